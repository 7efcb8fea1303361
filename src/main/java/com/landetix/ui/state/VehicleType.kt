/*
 * Maps vehicle kinds to display labels; parse reverses toString.
 */
package com.landetix.ui.state

enum class VehicleType {
    AUTOMOVIL,
    MOTOCICLETA;

    override fun toString(): String = when (this) {
        AUTOMOVIL -> "Automovil"
        MOTOCICLETA -> "Motocicleta"
    }

    companion object {
        /**
         * Unrecognized strings, including other casings, fall back to AUTOMOVIL.
         */
        fun parse(type: String): VehicleType = when (type) {
            "Automovil" -> AUTOMOVIL
            "Motocicleta" -> MOTOCICLETA
            else -> AUTOMOVIL
        }
    }
}
