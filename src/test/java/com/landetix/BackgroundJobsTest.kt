/*
 * Logs in through the UI, then runs the sync worker twice on etchings inserted straight into Room.
 * It checks that CCDD34 got a remote id, that no row stays unsynced and that no remote id repeats.
 * It then runs the update check, which posts one notification, then the forced monthly
 * maintenance, then a push message that must become both a notification and a stored row. Finally
 * it restarts the server with a seed whose update versionCode equals the installed build, and
 * checks that the update check posts nothing new.
 */
package com.landetix

import androidx.test.core.app.ActivityScenario
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.landetix.data.local.entity.EtchingEntity
import com.landetix.data.remote.update.UpdateCheckWorker
import com.landetix.data.sync.ForceMonthlyMaintenanceWorker
import com.landetix.data.sync.SyncWorker
import com.landetix.notifications.EtchFirebaseMessagingService
import java.nio.file.Files
import java.nio.file.Paths
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric

/** Sync, update check and maintenance workers from the app's Hilt worker factory; a push message. */
class BackgroundJobsTest : AppFlowTest() {
    @Test
    fun backgroundJobsAndPush() {
        setUpDevice()
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Ingrese credenciales de usuario:")
            logIn("clave123")
            waitFor("Mis tareas del mes")
        }
        val db = database()
        // The second run pulls CCDD34, pushed by the first, back from the stand-in.
        for (plate in listOf("CCDD34", "DDEE56")) {
            runBlocking {
                db.etchingDao().insertEtching(EtchingEntity(userId = 10, plate = plate, vehicleType = "automovil",
                    branchId = 1, brandId = 2, organizationId = 2, status = "Nuevo", createdAt = "${LocalDate.now()} 10:00:00"))
            }
            assertEquals(WorkInfo.State.SUCCEEDED, runWork(OneTimeWorkRequestBuilder<SyncWorker>().build()).state)
        }
        assertNotNull(runBlocking { db.etchingDao().findByPlateCi("CCDD34") }?.remoteId)
        assertEquals(emptyList<EtchingEntity>(), runBlocking { db.etchingDao().getUnsyncedEtchings() })
        val remoteIds = runBlocking { db.etchingDao().observeAllEtchings().first() }.map { it.remoteId }
        // A list equals its distinct version only when no two local rows share a remote id, so the
        // pulled CCDD34 must not be stored twice.
        assertEquals(remoteIds.distinct(), remoteIds)

        assertEquals(WorkInfo.State.SUCCEEDED, runWork(OneTimeWorkRequestBuilder<UpdateCheckWorker>().build()).state)
        // Exactly one notification at this point: the one from the update check.
        assertEquals(listOf("Nueva versión disponible"), notificationTitles())
        assertEquals(WorkInfo.State.SUCCEEDED, runWork(OneTimeWorkRequestBuilder<ForceMonthlyMaintenanceWorker>().build()).state)

        Robolectric.setupService(EtchFirebaseMessagingService::class.java)
            .onMessageReceived(RemoteMessage.Builder("landetix").addData("title", "Aviso").addData("body", "Grabado listo").build())
        assertEquals(listOf("Aviso"), notificationTitles())
        // Polls rather than asserting once, because the stored row may arrive after the
        // notification was posted.
        compose.waitUntil(10_000) { runBlocking { db.notificationDao().getAllNotifications().first() }.any { it.title == "Aviso" } }

        // The stand-in now publishes the installed version: no update, so no notification replaces the last one.
        val port = server.address.port
        // Stopped before it is restarted on the same port, since only one server can bind that
        // port.
        server.stop(0)
        val seed = JsonParser.parseString(Files.readString(Paths.get("stubs/seed.json"))).asJsonObject
        seed.getAsJsonObject("update").addProperty("versionCode", BuildConfig.VERSION_CODE)
        server = stubs.BackendStub.start(port, Files.writeString(Files.createTempFile("seed", ".json"), seed.toString()))
        assertEquals(WorkInfo.State.SUCCEEDED, runWork(OneTimeWorkRequestBuilder<UpdateCheckWorker>().build()).state)
        assertEquals(listOf("Aviso"), notificationTitles())
    }
}
