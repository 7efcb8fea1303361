package com.landetix.ui.state

/**
 * The default sync interval of 60 minutes is one sync per hour. The update feed URL defaults to
 * empty.
 */
data class MaintenanceParams(
    val syncIntervalMinutes: Int           = 60,
    val updateCheckPeriod  : UpdateCheckPeriod = UpdateCheckPeriod.WEEKLY,
    val updateFeedUrl      : String        = ""   // URL del feed de actualizaciones
)
