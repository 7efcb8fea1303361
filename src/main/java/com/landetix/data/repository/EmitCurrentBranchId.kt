/*
 * Emits the selected branch id flow for username; a null username emits nothing and returns at
 * once via an empty flow.
 */
package com.landetix.data.repository

import com.landetix.data.local.dao.UserDao
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow

suspend fun FlowCollector<Int?>.emitCurrentBranchId(
    userDao: UserDao,
    username: String?
) {
    this@emitCurrentBranchId.emitAll(
        username?.let { userDao.getSelectedBranchId(it) } ?: emptyFlow<Int?>()
    )
}
