package com.landetix.ui.screen.setup

import com.landetix.data.local.entity.SettingEntity

/**
 * Converts settings list to a key-value map.
 */
fun List<SettingEntity>.toKeyValueMap(): Map<String, String> =
    associate { it.name to it.value }
