package com.landetix.ui.screen.home

/**
 * Efecto: refresca desde backend si hay conexión.
 */
class HomeRefreshEffect(private val viewModel: HomeViewModel) {
    /**
     * Suspends until the view model's refresh returns, so it must run in a coroutine.
     */
    suspend operator fun invoke() {
        viewModel.refreshFromBackendIfOnline()
    }
}
