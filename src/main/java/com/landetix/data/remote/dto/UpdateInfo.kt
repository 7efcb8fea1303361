/*
 * Describes an available app build and where to download its APK.
 */
package com.landetix.data.remote.dto

/**
 * sha256, minSdk and notes may be null but have no default.
 */
data class UpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val sha256: String?,
    val minSdk: Int?,
    val notes: String?
)
