/*
 * Takes the MutablePreferences of a DataStore edit and writes four device identifiers, each under
 * its own UserPreferencesImpl key, replacing any value already stored there.
 */
package com.landetix.data.local.datastore

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Operador invocable para guardar información técnica del dispositivo.
 */
class SaveDeviceInfoEdit(
    private val serial: String,
    private val imei: String,
    private val sim: String,
    private val androidId: String
) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        prefs[UserPreferencesImpl.KEY_SERIAL] = serial
        prefs[UserPreferencesImpl.KEY_IMEI] = imei
        prefs[UserPreferencesImpl.KEY_simCard] = sim
        prefs[UserPreferencesImpl.KEY_androidId] = androidId
    }
}
