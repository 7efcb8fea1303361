/*
 * Same lookup as the enabled extension, but branchId cannot be null; a missing key gives false.
 */
package com.landetix.utils

object SettingsResolver {
    fun isEnabledForBranch(settings: Map<String, List<Int>>, key: String, branchId: Int): Boolean =
        settings[key]?.contains(branchId) == true
}
