/*
 * Shared base for the Robolectric end-to-end tests: each subclass drives MainActivity through the
 * Compose UI against a local HTTP server. The companion starts that server once per class from
 * stubs/seed.json and stops it afterwards. The helpers run in order: setUpDevice on a fresh
 * install, then a new launch that lands on Login for logIn, then screen helpers such as
 * createEtching. waitFor polls the semantics tree for a text, and runWork drives WorkManager by
 * idling the main looper. database and notificationTitles read the app's Room file and posted
 * notifications for assertions.
 */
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

/**
 * Jobs run from MainActivity through the NavHost, against the backend stand-in. Each test class runs in a
 * JVM of its own (surefire), as DataStore keeps one instance per process across Robolectric's fresh apps.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
abstract class AppFlowTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Polls for up to 15 seconds across the unmerged tree, so a text inside a merged button or row
     * still counts; on timeout waitUntil throws and the test fails.
     */
    protected fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text, substring = substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Replaces the whole text of the field rather than appending to it; onNodeWithText fails
     * unless exactly one node matches the label.
     */
    protected fun type(label: String, value: String) = compose.onNodeWithText(label).performTextReplacement(value)

    /** Fresh install: settings, where the admin saves the device against the stand-in; the next start opens Login. */
    protected fun setUpDevice() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Fixes the secure Android ID before the first launch, so the identity read from
        // ANDROID_ID is the same in every run.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708")
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Base URL")
            type("RUT administrador", "22222222-2")
            type("Contraseña administrador", "admin123")
            // Points the app at the companion's server, using the port it actually bound.
            type("Base URL", "http://127.0.0.1:${server.address.port}/")
            type("Serial", "SN0000000001")
            type("IMEI", "356938035643809")
            compose.onNodeWithText("Guardar").performScrollTo().performClick()
            waitFor("Datos guardados")
        }
    }

    /** New etching screen: a bad plate shows the hint first; saving opens the edit screen. */
    protected fun createEtching(plate: String, brand: String = "Toyota") {
        compose.onNodeWithText("NUEVO").performClick()
        waitFor("Patente")
        compose.onNodeWithText("Marca").performClick()
        waitFor(brand)
        compose.onNodeWithText(brand).performClick()
        // A four-character plate goes in first, to bring up the motorcycle format hint before the
        // valid plate replaces it.
        type("Patente", "AB12")
        waitFor("Formato moto: AA999 o AAA99")
        type("Patente", plate)
        compose.onNodeWithText("Registrar autograbado de identificación").performClick()
        waitFor("Generar etiquetas")
    }

    protected fun logIn(password: String) {
        type("RUT", "11111111-1")
        type("Contraseña", password)
        compose.onNodeWithText("Iniciar Sesión").performClick()
    }

    protected fun runWork(request: WorkRequest): WorkInfo {
        val workManager = WorkManager.getInstance(ApplicationProvider.getApplicationContext())
        workManager.enqueue(request)
        // get() blocks on WorkManager's future; the loop then advances the main looper 100 ms at a
        // time until the work is finished (succeeded, failed or cancelled), with no time limit.
        var info = workManager.getWorkInfoById(request.id).get()
        while (info?.state?.isFinished != true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            info = workManager.getWorkInfoById(request.id).get()
        }
        return info
    }

    /**
     * Titles of the notifications currently posted, as Robolectric's shadow NotificationManager
     * records them.
     */
    protected fun notificationTitles() = shadowOf(ApplicationProvider.getApplicationContext<android.content.Context>()
        .getSystemService(NotificationManager::class.java)).allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) }

    companion object {
        lateinit var server: HttpServer

        /**
         * Each call builds a new Room instance on the landetix.db file the app uses, so assertions
         * read the rows the app wrote.
         */
        fun database(): AppDatabase = Room.databaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java, "landetix.db").build()

        /**
         * Runs once per class, before any test, on a free port with the seed data; server is a
         * plain var so a test can restart it.
         */
        @JvmStatic @BeforeClass fun startBackend() { server = stubs.BackendStub.start(0, Paths.get("stubs/seed.json")) }

        @JvmStatic @AfterClass fun stopBackend() = server.stop(0)
    }
}
