/*
 * Runs all three checks inside one runBlocking call against the store that the inherited
 * database() returns; the meta and etching checks write rows, while the organization check only
 * maps an in-memory entity and never touches the store.
 */
package com.landetix

import com.landetix.data.local.entity.AppMetaEntity
import com.landetix.data.local.entity.EtchingEntity
import com.landetix.data.local.entity.OrganizationEntity
import com.landetix.data.mappers.toDomain
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** Rules of the local store: a missing meta name, an upsert of a stored etching, a stored organization's rut. */
class StoreRulesTest : AppFlowTest() {
    @Test
    fun storedRowsReadBackAsWritten() = runBlocking {
        val db = database()
        assertEquals(0, db.appMetaDao().exists("meta_last_maintenance_month"))
        db.appMetaDao().upsert(AppMetaEntity(name = "meta_last_maintenance_month", value = "2026-01"))
        assertEquals(1, db.appMetaDao().exists("meta_last_maintenance_month"))

        val etching = EtchingEntity(userId = 10, plate = "UPS12", vehicleType = "automovil", branchId = 1, brandId = 1,
            organizationId = 2, status = "Nuevo", createdAt = "2026-12-01 10:00:00")
        // The first upsert stores a new row, and its returned value, narrowed to Int, becomes the
        // id that the second upsert and the lookup reuse.
        val id = db.etchingDao().upsert(etching).toInt()
        assertEquals(id.toLong(), db.etchingDao().upsert(etching.copy(id = id, status = "Proceso")))
        assertEquals("Proceso", db.etchingDao().getEtchingById(id)?.status)

        assertEquals("76543210-9", OrganizationEntity(id = 2, rut = "76543210-9", name = "Org").toDomain().rut)
    }
}
