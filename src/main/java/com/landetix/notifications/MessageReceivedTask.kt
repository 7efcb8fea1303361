/*
 * Suspend function object that, run in a coroutine, writes one NotificationEntity built from the
 * message's fields through the service's notificationDao.
 */
package com.landetix.notifications

import com.landetix.data.local.entity.NotificationEntity
import kotlinx.coroutines.CoroutineScope

/** Stores a received push message as a local notification entry. */
internal class MessageReceivedTask(
    private val service: EtchFirebaseMessagingService,
    private val title: String,
    private val body: String,
    private val type: String?,
    private val action: String?,
    private val etchingId: String?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The DAO insert uses the REPLACE conflict strategy, so a row that conflicts with an existing
     * one overwrites it.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        service.notificationDao.insert(
            NotificationEntity(title = title, body = body, type = type, action = action, etchingId = etchingId)
        )
    }
}
