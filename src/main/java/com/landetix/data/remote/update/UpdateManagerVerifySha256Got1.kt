package com.landetix.data.remote.update

private object UpdateManagerVerifySha256Got1 : (Byte) -> CharSequence {
    override fun invoke(it: Byte) = "%02x".format(it)
}
