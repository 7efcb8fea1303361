package com.landetix.ui.screen.etchingshow

/**
 * Log tag for the view model, kept separate from the screen tag.
 */
private const val TAG_VM = "EtchingShowVM"
