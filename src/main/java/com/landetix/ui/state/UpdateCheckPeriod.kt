/*
 * Lists the two allowed update-check periods, weekly and monthly.
 */
package com.landetix.ui.state

enum class UpdateCheckPeriod {
    WEEKLY,
    MONTHLY,
}
