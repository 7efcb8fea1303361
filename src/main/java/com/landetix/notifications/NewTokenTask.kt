package com.landetix.notifications

import kotlinx.coroutines.CoroutineScope

/** Hands a new messaging token to the repository. */
internal class NewTokenTask(
    private val service: EtchFirebaseMessagingService,
    private val token: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        service.repository.saveFcmToken(token)
    }
}
