/*
 * Declares four plate-label print operations; the logo variant also takes a URL.
 */
package com.landetix.print

interface IEtchingPrinter {
    fun printMirror(plate: String)
    fun printMainCristal(plate: String)
    fun printMotorcycle(plate: String)
    fun printPlateWithLogo(
        plate: String,
        logoUrl: String
    )
}
