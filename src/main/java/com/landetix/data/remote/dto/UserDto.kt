package com.landetix.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Usuario que viene de la API.
 */
data class UserDto(
    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: String,

    @SerializedName("rut")
    val rut: String,

    @SerializedName("email")
    val email: String?
)
