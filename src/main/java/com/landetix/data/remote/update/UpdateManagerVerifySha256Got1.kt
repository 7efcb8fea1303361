package com.landetix.data.remote.update

internal object UpdateManagerVerifySha256Got1 : (Byte) -> CharSequence {
    override fun invoke(it: Byte) = "%02x".format(it)
}
