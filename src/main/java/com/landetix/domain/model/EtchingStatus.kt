/*
 * Maps the three etching stages to and from their Spanish display text.
 */
package com.landetix.domain.model

enum class EtchingStatus {
    NUEVO,
    PROCESO,
    TERMINADO;

    override fun toString(): String = when (this) {
        NUEVO -> "Nuevo"
        PROCESO -> "En Proceso"
        TERMINADO -> "Terminado"
    }

    companion object {
        /**
         * Unmatched text, even text differing only in case, yields NUEVO rather than throwing.
         */
        fun parse(status: String): EtchingStatus = when (status) {
            "Nuevo" -> NUEVO
            "En Proceso" -> PROCESO
            "Terminado" -> TERMINADO
            else -> NUEVO // default case
        }
    }
}
