/*
 * After login, inserts an etching straight into Room, then taps Sincronizar ahora under
 * Configuración and Mantenimiento, and waits for the completion message. The remote id checked at
 * the end shows that the manual sync sent that row to the server.
 */
package com.landetix

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.landetix.data.local.entity.EtchingEntity
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Test

/** "Sincronizar ahora" from the Mantenimiento tab after a login: the refs the login stored are written again. */
class ManualSyncTest : AppFlowTest() {
    @Test
    fun manualSyncAfterLogin() {
        setUpDevice()
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Ingrese credenciales de usuario:")
            logIn("clave123")
            waitFor("Mis tareas del mes")
            val db = database()
            runBlocking {
                db.etchingDao().insertEtching(EtchingEntity(userId = 10, plate = "PQR12", vehicleType = "automovil",
                    branchId = 1, brandId = 1, organizationId = 2, status = "Nuevo", createdAt = "${LocalDate.now()} 10:00:00"))
            }
            compose.onNodeWithText("Configuración").performClick()
            compose.onNodeWithText("Mantenimiento").performClick()
            compose.onNodeWithText("Sincronizar ahora").performClick()
            waitFor("Sincronización completada")
            // Both a missing row and a row without a remoteId make assertNotNull fail.
            assertNotNull(runBlocking { db.etchingDao().findByPlateCi("PQR12") }?.remoteId)
        }
    }
}
