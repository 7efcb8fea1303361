package com.landetix.ui.screen.setup

/**
 * Log tag for this view model.
 */
private const val TAG_SETUP = "SetupVM"
