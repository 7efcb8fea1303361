package com.landetix.utils

import com.landetix.data.repository.EtchRepository

/**
 * Active branch of the session; fails when no branch can be resolved.
 */
suspend fun EtchRepository.requireActiveBranchId(): Int =
    getActiveBranchId() ?: throw IllegalStateException("No hay sucursal activa")
