/*
 * Takes an etching id, clears NavRoutes.EtchingEdit.etching, and then navigates to the EtchingShow
 * route built from that id.
 */
package com.landetix.ui.screen.etchingedit

import com.landetix.ui.navigation.NavRoutes

internal class EtchingShowNavigator(
    private val onNavigateTo: (String) -> Unit,
) : (Int) -> Unit {
    override fun invoke(id: Int) {
        NavRoutes.EtchingEdit.etching = null
        onNavigateTo(NavRoutes.EtchingShow.createRoute(id))
    }
}
