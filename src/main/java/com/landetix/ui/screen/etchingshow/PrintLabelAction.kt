/*
 * Adapts the view model into a label-type callback that forwards each call to printLabel.
 */
package com.landetix.ui.screen.etchingshow

import com.landetix.domain.model.LabelType

internal class PrintLabelAction(
    private val viewModel: EtchingShowViewModel,
) : (LabelType) -> Unit {
    override fun invoke(label: LabelType) = viewModel.printLabel(label)
}
