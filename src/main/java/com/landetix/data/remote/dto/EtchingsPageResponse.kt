package com.landetix.data.remote.dto

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/** success, from, to, meta? + posibles formas de lista (data o etchings) */
data class EtchingsPageResponse(
    val success: Boolean,
    val message: String? = null,
    val from: String? = null,
    val to: String? = null,
    val meta: Meta? = null,

    // forma estándar
    val data: List<EtchingDto>? = null,

    // forma alternativa con clave "etchings"
    @SerializedName("etchings")
    val etchingsRaw: JsonElement? = null
)
