/*
 * Pairs a rut and password with device identifiers under explicit JSON keys; only simCard is
 * nullable, and it defaults to null.
 */
package com.landetix.data.remote.dto

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("rut") val rut: String,
    @SerializedName("password") val password: String,
    // Datos del dispositivo enviados junto con las credenciales
    @SerializedName("serial_number") val serialNumber: String,
    @SerializedName("imei") val imei: String,
    @SerializedName("sim_card") val simCard: String? = null,
    @SerializedName("android_id") val androidId: String
)
