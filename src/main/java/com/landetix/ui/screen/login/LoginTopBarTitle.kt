package com.landetix.ui.screen.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.landetix.R

/**
 * App logo shown as the title of the login top bar.
 */
@Composable
fun TopBarTitle() {
    Image(
        painter = painterResource(id = R.drawable.logo_landetix_color),
        contentDescription = null,
        modifier = Modifier.height(32.dp)
    )
}
