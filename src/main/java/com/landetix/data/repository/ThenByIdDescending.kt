/*
 * Orders etchings by a given comparator and breaks its ties by descending id.
 */
package com.landetix.data.repository

import com.landetix.data.local.entity.EtchingEntity

class ThenByIdDescending(private val previous: Comparator<EtchingEntity>) : Comparator<EtchingEntity> {
    override fun compare(a: EtchingEntity, b: EtchingEntity): Int {
        val primary = previous.compare(a, b)
        // Passing b before a makes larger ids sort first.
        return if (primary != 0) primary else compareValues(b.id, a.id)
    }
}
