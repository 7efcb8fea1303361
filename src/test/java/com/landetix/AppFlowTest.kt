package com.landetix

import android.provider.Settings
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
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

/** Jobs run from MainActivity through the NavHost, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class AppFlowTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text, substring = substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun type(label: String, value: String) = compose.onNodeWithText(label).performTextReplacement(value)

    /** Fresh install: settings, where the admin saves the device against the stand-in; the next start opens Login. */
    private fun setUpDevice() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708")
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Base URL")
            type("RUT administrador", "22222222-2")
            type("Contraseña administrador", "admin123")
            type("Base URL", "http://127.0.0.1:${server.address.port}/")
            type("Serial", "SN0000000001")
            type("IMEI", "356938035643809")
            compose.onNodeWithText("Guardar").performScrollTo().performClick()
            waitFor("Datos guardados")
        }
    }

    private fun logIn(password: String) {
        type("RUT", "11111111-1")
        type("Contraseña", password)
        compose.onNodeWithText("Iniciar Sesión").performClick()
    }

    @Test
    fun setupLoginAndLogout() {
        setUpDevice()
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Ingrese credenciales de usuario:")
            compose.onNodeWithText("Iniciar Sesión").assertIsNotEnabled()
            logIn("mala")
            waitFor("Credenciales inválidas")
            logIn("clave123")
            waitFor("Mis tareas del mes")
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Mis tareas del mes")
            compose.onNodeWithText("Cerrar sesión").performClick()
            waitFor("Ingrese credenciales de usuario:")
        }
    }

    @Test
    fun newEtchingIsStoredAndListed() {
        setUpDevice()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitFor("Ingrese credenciales de usuario:")
            logIn("clave123")
            waitFor("Mis tareas del mes")
            compose.onNodeWithText("NUEVO").performClick()
            waitFor("Patente")
            compose.onNodeWithText("Marca").performClick()
            waitFor("Toyota")
            compose.onNodeWithText("Toyota").performClick()
            type("Patente", "AB12")
            waitFor("Formato moto: AA999 o AAA99")
            type("Patente", "BBC12")
            compose.onNodeWithText("Registrar autograbado de identificación").performClick()
            waitFor("Generar etiquetas")
            val stored = runBlocking { database().etchingDao().findByPlateCi("BBC12") }
            assertEquals(3, stored?.remoteId)
            compose.onNodeWithText("HISTORIAL").performClick()
            waitFor("Marca: Toyota")
            compose.onNodeWithText("REPORTES").performClick()
            waitFor("Total del período")
            compose.onNodeWithText("GRABADOS").performClick()
            waitFor("BBC12")
            compose.onNodeWithText("BBC12").performClick()
            waitFor("Generar etiquetas")
            type("Placa", "BBD12")
            compose.onNodeWithText("Guardar").performClick()
            compose.waitUntil(10_000) { runCatching { compose.onNodeWithText("Generar etiquetas").assertIsEnabled() }.isSuccess }
            compose.onNodeWithText("Generar etiquetas").performClick()
            compose.onNodeWithText("Generar").performClick()
            waitFor("Marcar Terminado")
            compose.onNodeWithText("Marcar Terminado").performClick()
            compose.onNode(hasText("Confirmar") and hasClickAction()).performClick()
            compose.waitUntil(10_000) { runBlocking { database().etchingDao().findByPlateCi("BBD12") }?.status == "Terminado" }
        }
    }

    private fun runWork(request: WorkRequest): WorkInfo {
        val workManager = WorkManager.getInstance(ApplicationProvider.getApplicationContext())
        workManager.enqueue(request)
        var info = workManager.getWorkInfoById(request.id).get()
        while (info?.state?.isFinished != true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            info = workManager.getWorkInfoById(request.id).get()
        }
        return info
    }

    private fun notificationTitles() = shadowOf(ApplicationProvider.getApplicationContext<android.content.Context>()
        .getSystemService(NotificationManager::class.java)).allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) }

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

    companion object {
        lateinit var server: HttpServer

        fun database(): AppDatabase = Room.databaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java, "landetix.db").build()

        @JvmStatic @BeforeClass fun startBackend() { server = stubs.BackendStub.start(0, Paths.get("stubs/seed.json")) }

        @JvmStatic @AfterClass fun stopBackend() = server.stop(0)
    }
}
