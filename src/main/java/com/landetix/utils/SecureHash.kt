/*
 * Derives PBKDF2-HMAC-SHA256 keys from a password and salt, creates random salts, and converts
 * byte arrays to and from single-line Base64.
 */
package com.landetix.utils

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

object SecureHash {
    private const val ITER = 120_000
    /**
     * Key length in bits, so pbkdf2 returns 256 / 8 = 32 bytes.
     */
    private const val KEY_LEN = 256

    fun randomSalt(bytes: Int = 16): ByteArray = SecureRandom().generateSeed(bytes)
    fun pbkdf2(password: CharArray, salt: ByteArray): ByteArray {
        val spec = PBEKeySpec(password, salt, ITER, KEY_LEN)
        val f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        return f.generateSecret(spec).encoded
    }
    /**
     * NO_WRAP keeps the output on one line; b64d decodes with the same flag, so the two
     * round-trip.
     */
    fun b64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
    fun b64d(str: String): ByteArray = Base64.decode(str, Base64.NO_WRAP)
}
