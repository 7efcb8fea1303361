/*
 * Pop-up option that makes popUpTo remove the named destination as well.
 */
package com.landetix.ui.screen.login

import androidx.navigation.PopUpToBuilder

object LoginPopUpToInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
