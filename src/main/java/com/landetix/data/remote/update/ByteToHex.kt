/*
 * Formats one byte as two lowercase hex digits.
 */
package com.landetix.data.remote.update

internal object ByteToHex : (Byte) -> CharSequence {
    override fun invoke(byte: Byte) = "%02x".format(byte)
}
