package com.landetix.data.repository

import com.landetix.data.local.entity.EtchingEntity

// Newest createdAt first; a missing createdAt sorts as an empty string.
class CreatedAtDescending : Comparator<EtchingEntity> {
    /**
     * Compares createdAt strings lexically, so newest-first holds only while all values share one
     * sortable format.
     */
    override fun compare(a: EtchingEntity, b: EtchingEntity): Int {
        val ac = a.createdAt ?: ""
        val bc = b.createdAt ?: ""
        return compareValues(bc, ac)
    }
}
