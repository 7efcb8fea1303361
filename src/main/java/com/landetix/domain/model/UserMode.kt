/*
 * Maps the two user modes to and from the strings "normal" and "setup".
 */
package com.landetix.domain.model

enum class UserMode {
    USER,
    ADMIN;

    fun toApiString(): String {
        return when (this) {
            USER -> "normal"
            ADMIN -> "setup"
        }
    }

    companion object {
        /**
         * Null or any other text throws IllegalArgumentException; matching is case-sensitive.
         */
        fun fromString(value: String?): UserMode {
            return when (value) {
                "normal" -> USER
                "setup" -> ADMIN
                else -> throw IllegalArgumentException("Invalid UserType: $value")
            }
        }
    }
}
