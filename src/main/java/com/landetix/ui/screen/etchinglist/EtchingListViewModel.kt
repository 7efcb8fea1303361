package com.landetix.ui.screen.etchinglist

/**
 * Log tag for messages written from this view model file.
 */
private const val TAG = "EtchingListVM"
