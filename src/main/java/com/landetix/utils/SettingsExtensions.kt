/*
 * True only when the key's list holds branchId; a null branchId or a missing key gives false.
 */
package com.landetix.utils

fun Map<String, List<Int>>.enabled(key: String, branchId: Int?): Boolean =
    this[key]?.contains(branchId) == true
