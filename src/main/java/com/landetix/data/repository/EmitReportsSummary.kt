package com.landetix.data.repository

import com.landetix.data.local.dao.UserDao
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow

suspend fun FlowCollector<ReportsSummary?>.emitReportsSummary(
    userDao: UserDao,
    token: String?
) {
    // A null token emits nothing; the flow completes empty without touching the DAO.
    this@emitReportsSummary.emitAll(
        token?.let { rut: String ->
            // The user is looked up and the header built, but no summary is emitted yet.
            val user = userDao.getByRut(rut)
            // A missing user yields the text "Bearer null".
            val bearer = "Bearer " + user?.token
            emptyFlow<ReportsSummary?>()
        } ?: emptyFlow<ReportsSummary?>()
    )
}
