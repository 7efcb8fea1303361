/*
 * A permission-result callback that ignores whether the permission was granted.
 */
package com.landetix.ui.screen.setup

internal object AboutTabIgnorePermissionResult : (Boolean) -> Unit { override fun invoke(granted: Boolean) {} }
