/*
 * Runs three launches of MainActivity after setUpDevice, each starting from what the previous one
 * stored. The first checks that leaving the recovery screen by its back arrow and pressing back
 * once more finishes the activity. The second checks the disabled login button with empty fields,
 * a reset request, a wrong password and then a good one. The third, already logged in, changes the
 * password, logs out and logs in with the new one.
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
import androidx.compose.ui.test.onNodeWithContentDescription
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
import org.junit.Assert.assertTrue
import java.nio.file.Paths
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Settings and device setup, login (empty, wrong and good password) and logout. */
class SetupLoginTest : AppFlowTest() {
    @Test
    fun setupLoginAndLogout() {
        setUpDevice()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            // The recovery screen's back arrow returns to the login it came from, so one more back leaves the app.
            waitFor("Ingrese credenciales de usuario:")
            compose.onNodeWithText("¿Olvidaste tu contraseña?").performClick()
            waitFor("Solicitar restablecimiento")
            compose.onNodeWithContentDescription("Volver").performClick()
            waitFor("Ingrese credenciales de usuario:")
            // Sends the back press through the dispatcher, as the device back key would, and idles
            // the looper so it is handled before isFinishing is read.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            shadowOf(Looper.getMainLooper()).idle()
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Ingrese credenciales de usuario:")
            // Both fields are empty on this fresh Login, so the button must be disabled.
            compose.onNodeWithText("Iniciar Sesión").assertIsNotEnabled()
            compose.onNodeWithText("¿Olvidaste tu contraseña?").performClick()
            type("RUT o Email", "11111111-1")
            compose.onNodeWithText("Solicitar restablecimiento").performClick()
            waitFor("Solicitud registrada. Revisa tu correo.")
            // After the request message, the flow must return to Login on its own before the next
            // step.
            waitFor("Ingrese credenciales de usuario:")
            logIn("mala")
            // A wrong password keeps the user on Login with this error, and the next logIn retypes
            // both fields there.
            waitFor("Credenciales inválidas")
            logIn("clave123")
            waitFor("Mis tareas del mes")
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            // No login here: the session from the previous launch must still be active.
            waitFor("Mis tareas del mes")
            compose.onNodeWithText("Configuración").performClick()
            compose.onNodeWithText("Usuario").performClick()
            // This match must be the single node with that text at this point; tapping it opens
            // the form, after scrolling it into view.
            compose.onNodeWithText("Cambiar contraseña").performScrollTo().performClick()
            type("Contraseña actual", "clave123")
            type("Nueva contraseña", "nueva1234")
            type("Confirmar nueva contraseña", "nueva1234")
            // Requiring a click action separates the submit button from the other node that also
            // says Cambiar contraseña.
            compose.onNode(hasText("Cambiar contraseña") and hasClickAction()).performClick()
            waitFor("Contraseña actualizada.")
            compose.onNodeWithText("Cerrar sesión").performClick()
            waitFor("Ingrese credenciales de usuario:")
            // Logging in with the new password proves the change was stored where login checks it.
            logIn("nueva1234")
            waitFor("Mis tareas del mes")
        }
    }
}
