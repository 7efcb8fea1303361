/*
 * Logs in, cancels the unique works etch_monthly_kick and etch_monthly_daily, and writes 2000-01
 * to Room as the last maintenance month. On the next launch Home must show the maintenance notice.
 * After a branch change the notice must still show. Only the run of MonthlyMaintenanceWorker that
 * the test starts itself must make it disappear.
 */
package com.landetix

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.landetix.data.local.entity.AppMetaEntity
import com.landetix.data.sync.MonthlyMaintenanceWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** Monthly maintenance owed since an earlier month: Home keeps the notice when its list changes, the worker clears it. */
class MaintenanceTest : AppFlowTest() {
    private val notice = "No se ha podido reiniciar el mes actual"

    @Test
    fun maintenanceNoticeUntilTheWorkerRuns() {
        setUpDevice()
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Ingrese credenciales de usuario:")
            logIn("clave123")
            waitFor("Mis tareas del mes")
        }
        // Saving the device scheduled maintenance; the test runs it itself, with the last one done in 2000.
        val workManager = WorkManager.getInstance(ApplicationProvider.getApplicationContext())
        // result.get() blocks until each cancellation is done, so neither scheduled run can
        // overwrite the month written next.
        listOf("etch_monthly_kick", "etch_monthly_daily").forEach { workManager.cancelUniqueWork(it).result.get() }
        runBlocking { database().appMetaDao().upsert(AppMetaEntity(name = "meta_last_maintenance_month", value = "2000-01")) }
        ActivityScenario.launch(MainActivity::class.java).use {
            waitFor("Mis tareas del mes")
            waitFor(notice, substring = true)
            // Another branch gives Home a new list; the notice stays.
            compose.onNodeWithContentDescription("Cambiar sucursal", useUnmergedTree = true).performClick()
            waitFor("Seleccione una sucursal")
            compose.onNodeWithText("Sucursal Norte").performClick()
            waitFor("Sucursal Norte")
            // Gives Home a second to rebuild after the branch change, so the check below sees the
            // settled screen and not the old one.
            Thread.sleep(1000)
            compose.onNodeWithText(notice, substring = true).assertIsDisplayed()
            assertEquals(WorkInfo.State.SUCCEEDED, runWork(OneTimeWorkRequestBuilder<MonthlyMaintenanceWorker>().build()).state)
            // Polls for up to 10 seconds until no node shows the notice.
            compose.waitUntil(10_000) { compose.onAllNodesWithText(notice, substring = true).fetchSemanticsNodes().isEmpty() }
        }
    }
}
