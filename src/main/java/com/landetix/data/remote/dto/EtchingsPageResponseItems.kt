package com.landetix.data.remote.dto

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Devuelve la lista de items sin importar si el backend mandó `data` o `etchings`.
 * Si no hay ninguno, retorna lista vacía.
 */
fun EtchingsPageResponse.items(): List<EtchingDto> {
    // 1) Si viene estándar (data: [])
    data?.let { return it }

    // 2) Si viene como etchings: {...}
    etchingsRaw?.let { el ->
        val gson = Gson()

        // etchings: [ {...}, {...} ]
        if (el.isJsonArray) {
            val arr = el.asJsonArray
            // The TypeToken keeps the generic element type, so each item is parsed as an
            // EtchingDto rather than a map.
            return gson.fromJson<List<EtchingDto>>(
                arr, object : TypeToken<List<EtchingDto>>() {}.type
            ) ?: emptyList()
        }

        // etchings: { "clave": [..], ... }
        if (el.isJsonObject) {
            val obj = el.asJsonObject
            // busca el primer array hijo
            val firstArray = obj.entrySet()
                .firstOrNull { it.value.isJsonArray }
                ?.value
            // When the object holds no array, control falls through to the empty list.
            if (firstArray != null) {
                // Only the first array in the object is read; any other arrays in it are ignored.
                return gson.fromJson<List<EtchingDto>>(
                    firstArray.asJsonArray, object : TypeToken<List<EtchingDto>>() {}.type
                ) ?: emptyList()
            }
        }
    }

    // 3) Nada
    return emptyList()
}
