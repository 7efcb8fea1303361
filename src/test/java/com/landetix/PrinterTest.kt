/*
 * Opens a local server socket as the printer and points Wi-Fi printing at it with a decimal width.
 * It then restarts the activity and checks that the saved port and width come back. Next it
 * creates an etching, generates its tags, taps the label preview and reads every byte the app
 * sends until the connection closes. The bytes must hold an ESC/POS raster image and a cut, and
 * the raster's byte width must match the saved 576-dot width.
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
import org.junit.Assert.assertTrue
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
 * Printer settings saved and read back after a restart; an etching's label printed as ESC/POS to a stand-in network
 * printer (a socket of this test) through the Wi-Fi connection the printing code already has.
 */
class PrinterTest : AppFlowTest() {
    @Test
    fun settingsSurviveRestartAndLabelReachesPrinter() {
        // Port 0 lets the OS pick a free port, which is read back through localPort.
        val printer = java.net.ServerSocket(0)
        // Accepts one connection on another thread and reads until the app closes the stream, so
        // the future completes only after the whole job has been sent.
        val received = java.util.concurrent.CompletableFuture.supplyAsync { printer.accept().use { it.getInputStream().readBytes() } }
        setUpDevice()
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Ingrese credenciales de usuario:")
            logIn("clave123")
            waitFor("Mis tareas del mes")
            compose.onNodeWithText("Impresora").performClick()
            waitFor("Wi-Fi")
            compose.onNodeWithText("Wi-Fi").performClick()
            type("Dirección IP", "127.0.0.1")
            type("Puerto", printer.localPort.toString())
            // A decimal width passes the screen's check and is saved as whole dots.
            type("Ancho de impresión", "576.5")
            compose.onNodeWithText("Guardar").performClick()
            compose.waitForIdle()
            // Gives the save time to finish before the activity is closed and relaunched.
            Thread.sleep(500)
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Mis tareas del mes")
            compose.onNodeWithText("Impresora").performClick()
            // Waits for the port and width texts, which show only if the settings were read back
            // after the restart.
            waitFor(printer.localPort.toString())
            waitFor("576")
            createEtching("BBC12")
            compose.onNodeWithText("Generar etiquetas").performClick()
            compose.onNodeWithText("Generar").performClick()
            waitFor("Marcar Terminado")
            compose.onNodeWithText("Selecciona el tipo de etiqueta:").onParent().onChildren().filter(hasClickAction()).onFirst().performClick()
            // Fails with a timeout if no complete job reaches the socket within 20 seconds.
            val bytes = received.get(20, java.util.concurrent.TimeUnit.SECONDS)
            // GS v 0: the raster bit image that carries the rendered label; GS V: the cut.
            val text = String(bytes, Charsets.ISO_8859_1)
            assertTrue(bytes.size > 1000 && "\u001dv0" in text && "\u001dV" in text)
            // The raster is as wide as the saved width: 576 dots, 72 bytes (xL xH after GS v 0 m).
            val at = text.indexOf("\u001dv0")
            // GS v 0 takes three bytes and the mode m comes next, so xL and xH sit at at+4 and
            // at+5. 576 dots at 8 dots per byte gives 72, so xL must be 72 and xH 0.
            assertEquals(72, (bytes[at + 4].toInt() and 0xff) + 256 * bytes[at + 5].toInt())
        }
    }
}
