/*
 * Starts an asynchronous Glide load of the logo URL of the brand attached to the current etching.
 * Once decoded, the image is converted to monochrome and written into the caller's bitmap state.
 * The function returns once the request is started; the bitmap arrives later through the target
 * callback.
 */
package com.landetix.ui.screen.etchingshow

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.landetix.ui.state.EtchingShowUiState
import com.landetix.ui.state.etching
import com.landetix.utils.convertBitmapMonochrome

@SuppressLint("CheckResult")
internal suspend fun loadEtchingShowLogo(
    context: Context,
    uiState: State<EtchingShowUiState>,
    bitmap: MutableState<Bitmap?>,
) {
    Log.d("EtchingShowScreen", "Logo • loading: ${uiState.value.etching.brand.logoUrl}")
    Glide.with(context)
        .asBitmap()
        .apply(
            RequestOptions()
                .override(500, 500)
                .disallowHardwareConfig()
                .fitCenter()
        )
        .load(uiState.value.etching.brand.logoUrl)
        .into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                bitmap.value = convertBitmapMonochrome(resource)
                Log.d("EtchingShowScreen", "Logo • loaded & converted (monochrome) • hasBitmap=${bitmap.value != null}")
            }

            // Clearing only logs; the bitmap state keeps whatever value it already had.
            override fun onLoadCleared(placeholder: Drawable?) {
                Log.d("EtchingShowScreen", "Logo • onLoadCleared")
            }
        })
}
