package com.landetix

import android.provider.Settings
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.room.Room
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest
import com.google.firebase.messaging.RemoteMessage
import com.landetix.data.local.entity.EtchingEntity
import com.landetix.data.remote.update.UpdateCheckWorker
import com.landetix.data.sync.ForceMonthlyMaintenanceWorker
import com.landetix.data.sync.SyncWorker
import com.landetix.notifications.EtchFirebaseMessagingService
import java.time.Duration
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.landetix.data.local.AppDatabase
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import java.nio.file.Paths
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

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
        runBlocking {
            db.etchingDao().insertEtching(EtchingEntity(userId = 10, plate = "CCDD34", vehicleType = "automovil",
                branchId = 1, brandId = 2, organizationId = 2, status = "Nuevo", createdAt = "2026-12-01 10:00:00"))
        }
        assertEquals(WorkInfo.State.SUCCEEDED, runWork(OneTimeWorkRequestBuilder<SyncWorker>().build()).state)
        assertNotNull(runBlocking { db.etchingDao().findByPlateCi("CCDD34") }?.remoteId)

        assertEquals(WorkInfo.State.SUCCEEDED, runWork(OneTimeWorkRequestBuilder<UpdateCheckWorker>().build()).state)
        assertEquals(listOf("Nueva versión disponible"), notificationTitles())
        assertEquals(WorkInfo.State.SUCCEEDED, runWork(OneTimeWorkRequestBuilder<ForceMonthlyMaintenanceWorker>().build()).state)

        Robolectric.setupService(EtchFirebaseMessagingService::class.java)
            .onMessageReceived(RemoteMessage.Builder("landetix").addData("title", "Aviso").addData("body", "Grabado listo").build())
        assertEquals(listOf("Aviso"), notificationTitles())
        compose.waitUntil(10_000) { runBlocking { db.notificationDao().getAllNotifications().first() }.any { it.title == "Aviso" } }
    }
}
