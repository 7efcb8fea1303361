/*
 * Passes each entered SIM card string unchanged to the view model's updateSimCard.
 */
package com.landetix.ui.screen.setup

internal class SimCardUpdater(
    private val viewModel: SetupViewModel,
) : (String) -> Unit {
    override fun invoke(simCard: String) {
        viewModel.updateSimCard(simCard)
    }
}
