/*
 * Deep-link builder configuration that sets one fixed HTTPS URI pattern, without placeholders, to
 * match.
 */
package com.landetix.ui.navigation

import androidx.navigation.NavDeepLinkDslBuilder

internal object PasswordResetDoneDeepLink : (NavDeepLinkDslBuilder) -> Unit {
    override fun invoke(builder: NavDeepLinkDslBuilder) {
        builder.uriPattern = "https://app.example/password/reset/done"
    }
}
