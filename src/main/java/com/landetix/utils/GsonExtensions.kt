package com.landetix.utils

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.Strictness
import com.google.gson.stream.JsonReader
import java.io.StringReader
import retrofit2.Response

/**
 * Extensión para parsear un errorBody devolviendo un [ErrorResponse],
 * con seguimiento explícito a la estrategia / modo lenient del JsonReader
 * para diferentes versiones de Gson y evitar problemas de parsing.
 */
fun <T> Response<T>.parseErrorBody(): ErrorResponse? {
    // errorBody can be read only once, so raw is kept for logging; a null body returns null
    // without parsing.
    val raw = errorBody()?.string() ?: return null
    return try {
        // A bare JsonReader is passed so its lenient mode applies to this parse.
        val reader = JsonReader(StringReader(raw))
        // Asegurar lectura lenient.
        try {
            // API moderna
            reader.strictness = Strictness.LENIENT
        } catch (e: NoSuchMethodError) {
            // Fallback para versiones antiguas de Gson
            @Suppress("DEPRECATION")
            reader.isLenient = true
        }

        // Yields null when raw is empty, so callers must handle null even without an exception.
        Gson().fromJson(reader, ErrorResponse::class.java)
    } catch (e: JsonSyntaxException) {
        // Logs the full raw body; malformed JSON lands here.
        Log.e("NetworkExtensions", "Failed to parse error body: $raw", e)
        null
    } catch (e: IllegalStateException) {
        // Gson can raise this for a top-level value that is not an object.
        Log.e("NetworkExtensions", "Failed to read error body string: ${e.message}", e)
        null
    } catch (e: Exception) {
        // Catch-all so a bad error body never crashes the caller; every failure returns null.
        Log.e("NetworkExtensions", "Failed to parse error body: $raw", e)
        null
    }
}
