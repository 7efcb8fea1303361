package com.landetix.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.flow.Flow

/**
 * Watches the active branch while the screen is shown and compares it with the branch of the
 * shown item.
 */
@Composable
fun ObserveBranchChange(
    activeBranchId: Flow<Int?>,
    referenceBranchId: Int?,
    onBranchMismatch: (Int) -> Unit,
    onSameBranch: () -> Unit = {}
) {
    LaunchedEffect(activeBranchId, referenceBranchId) {
        activeBranchId.collect { active ->
            if (active == null) return@collect
            if (active != referenceBranchId) onBranchMismatch(active) else onSameBranch()
        }
    }
}
