package com.landetix

import android.provider.Settings
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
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

    companion object {
        lateinit var server: HttpServer

        @JvmStatic @BeforeClass fun startBackend() { server = stubs.BackendStub.start(0, Paths.get("stubs/seed.json")) }

        @JvmStatic @AfterClass fun stopBackend() = server.stop(0)
    }
}
