/*
 * Runs one long session through MainActivity. Two etchings are created, then the Home counters,
 * history, reports and the plate search in the etchings list are checked. After that one etching
 * is edited, its tags are generated and printed, and it is marked finished. Assertions mix UI
 * texts, the latest toast and rows read from Room through database().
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
import androidx.compose.ui.test.performImeAction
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

/** New etching (plate hint first), history, reports, list, edit, tags, printing without a printer, finish. */
class EtchingFlowTest : AppFlowTest() {
    @Test
    fun newEtchingIsStoredAndListed() {
        setUpDevice()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitFor("Ingrese credenciales de usuario:")
            logIn("clave123")
            waitFor("Mis tareas del mes")
            createEtching("BBC12")
            createEtching("CCD12")
            val stored = runBlocking { database().etchingDao().findByPlateCi("BBC12") }
            // 3 is the remote id the seeded server gives the first etching created in this test.
            assertEquals(3, stored?.remoteId)
            compose.onNodeWithText("INICIO").performClick()
            compose.waitUntil(15_000) {
                var texts = emptyList<String>()
                // Reads texts from the real view tree through screenTexts, because a counter's
                // label and its number are separate texts that must sit next to each other in
                // screen order.
                scenario.onActivity { texts = screenTexts(it.window.decorView) }
                // windowed(2) pairs each text with the next one, so this needs the counter Nuevos
                // followed directly by 2, one for each etching created above.
                texts.windowed(2).contains(listOf("Nuevos", "2"))
            }
            compose.onNodeWithText("HISTORIAL").performClick()
            waitFor("Marca: Toyota")
            compose.onNodeWithText("REPORTES").performClick()
            waitFor("Total del período")
            compose.onNodeWithText("GRABADOS").performClick()
            waitFor("Grabados actuales")
            type("Patente", "BBC12")
            // The IME action submits the search typed in the Patente field.
            compose.onNodeWithText("Patente").performImeAction()
            waitFor("Marca: Toyota")
            compose.onNodeWithText("Marca: Toyota").performClick()
            waitFor("Generar etiquetas")
            // Changes the plate on the edit screen; the finish check at the end looks the etching
            // up by this new plate.
            type("Placa", "BBD12")
            compose.onNodeWithText("Guardar").performClick()
            // runCatching turns the failing assertion into false, so waitUntil retries it until
            // the button is enabled or 10 seconds pass.
            compose.waitUntil(10_000) { runCatching { compose.onNodeWithText("Generar etiquetas").assertIsEnabled() }.isSuccess }
            compose.onNodeWithText("Generar etiquetas").performClick()
            compose.onNodeWithText("Generar").performClick()
            waitFor("Marcar Terminado")
            // No printer is paired: tapping the label preview gives the printing code's own error.
            compose.onNodeWithText("Selecciona el tipo de etiqueta:").onParent().onChildren().filter(hasClickAction()).onFirst().performClick()
            compose.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "Error: No se pudo conectar al impresora Bluetooth" }
            compose.onNodeWithText("Marcar Terminado").performClick()
            // Matches only the clickable Confirmar, so a non-clickable node with the same text
            // cannot be picked.
            compose.onNode(hasText("Confirmar") and hasClickAction()).performClick()
            compose.waitUntil(10_000) { runBlocking { database().etchingDao().findByPlateCi("BBD12") }?.status == "Terminado" }
        }
    }
}
