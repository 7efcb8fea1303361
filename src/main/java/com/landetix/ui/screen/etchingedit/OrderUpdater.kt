/*
 * Forwards each new order text unchanged to viewModel.updateOrder.
 */
package com.landetix.ui.screen.etchingedit

private class OrderUpdater(
    private val viewModel: EtchingEditViewModel,
) : (String) -> Unit {
    override fun invoke(order: String) {
        viewModel.updateOrder(order)
    }
}
