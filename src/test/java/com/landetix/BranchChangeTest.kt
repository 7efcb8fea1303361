/*
 * Drives one path through the UI: login, the top-bar branch picker, then createEtching with Honda.
 * Selecting Honda also proves that the new branch's brand list offers it. The final check reads
 * the stored row from Room, where Sucursal Norte must be branch id 2.
 */
package com.landetix

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** Branch changed from the top bar: the dialog closes, the new branch shows, offers its brands and gets the etching. */
class BranchChangeTest : AppFlowTest() {
    @Test
    fun branchChangedFromTopBar() {
        setUpDevice()
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Ingrese credenciales de usuario:")
            logIn("clave123")
            waitFor("Mis tareas del mes")
            waitFor("Casa Matriz")
            compose.onNodeWithContentDescription("Cambiar sucursal", useUnmergedTree = true).performClick()
            waitFor("Seleccione una sucursal")
            compose.onNodeWithText("Sucursal Norte").performClick()
            // Waits for the dialog title to disappear, since Sucursal Norte is also a visible text
            // while the list is open.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Seleccione una sucursal").fetchSemanticsNodes().isEmpty() }
            waitFor("Sucursal Norte")
            createEtching("HHJ12", "Honda")
            assertEquals(2, runBlocking { database().etchingDao().findByPlateCi("HHJ12") }?.branchId)
        }
    }
}
