package com.landetix.data.repository

import com.landetix.data.local.dao.UserDao
import com.landetix.data.remote.dto.ReportsSummaryResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow

suspend fun FlowCollector<ReportsSummaryResponse?>.emitReportsSummary(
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
            emptyFlow<ReportsSummaryResponse?>()
        } ?: emptyFlow<ReportsSummaryResponse?>()
    )
}
