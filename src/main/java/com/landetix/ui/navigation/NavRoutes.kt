/*
 * Defines the app's navigation destinations as singleton route objects, each pairing a route
 * pattern with a display title. Screens build concrete routes through the createRoute helpers, and
 * fromRoute maps a route string back to its object. startDestination, together with the etching
 * fields on EtchingShow and EtchingEdit, is mutable state shared by all callers.
 */
package com.landetix.ui.navigation

import com.landetix.domain.model.Etching
import com.landetix.domain.model.EtchingStatus

sealed class NavRoutes(val route: String, val title: String? = null) {
    data object Home : NavRoutes("home", "INICIO")
    data object NewEtching : NavRoutes("new_etching", "NUEVO")
    data object EtchingShow : NavRoutes("etching_show/{id}", "IMPRESION") {
        fun createRoute(id: Int) = "etching_show/$id"
        /**
         * Because the object is a singleton, every caller reads and writes this same Etching,
         * which stays null until something assigns it.
         */
        var etching: Etching? = null
    }
    data object History : NavRoutes("history", "HISTORIAL")
    data object Reports : NavRoutes("reports", "REPORTES")
    data object EtchingList : NavRoutes("etching_list", "GRABADOS") {
        fun createRoute(
            status: EtchingStatus? = null,
            branchId: Int? = null
        ): String {
            // Each parameter is added only when non-null, so the query string contains just the
            // filters given.
            val params = buildList {
                status?.let { add("status=${it.name}") }
                branchId?.let { add("branchId=$it") }
            }
            // createRoute(branchId = 5) gives "etching_list?branchId=5", while calling it with no
            // arguments gives plain "etching_list".
            return if (params.isEmpty()) route else "$route?${params.joinToString("&")}"
        }
    }

    data object EtchingEdit : NavRoutes("etching_edit/{etchingId}", "EDICION") {
        fun createRoute(etchingId: Int) = "etching_edit/$etchingId"
        var etching: Etching? = null
    }
    data object Login : NavRoutes("login", "LOGIN")

    data object AppSettings : NavRoutes("settings", "Configuración")
    data object PrinterSettings : NavRoutes("printer_settings", "Impresora")

    object PasswordRecovery {
        const val route = "password/recovery"
        const val title = "Recuperar contraseña"
    }

    object ChangePassword {
        const val route = "password/change"
        const val title = "Cambiar contraseña"
    }

    companion object {
        // Ruta inicial por defecto
        var startDestination: NavRoutes = Home

        /**
         * A null route fails every comparison and falls through to null, as do Reports,
         * PasswordRecovery and ChangePassword, which have no branch here.
         */
        fun fromRoute(route: String?): NavRoutes? {
            return when {
                route == Login.route -> Login
                route == Home.route -> Home
                route == NewEtching.route -> NewEtching
                // Matches on the "etching_show" prefix, so both the "{id}" template and a concrete
                // route such as "etching_show/7" resolve to EtchingShow.
                route?.startsWith(EtchingShow.route.substringBefore("/{")) == true -> EtchingShow
                route == History.route -> History
                // The route has no "?", so substringBefore returns all of "etching_list", and
                // query-string variants like "etching_list?branchId=5" still match.
                route?.startsWith(EtchingList.route.substringBefore("?")) == true -> EtchingList
                route?.startsWith(EtchingEdit.route.substringBefore("/{")) == true -> EtchingEdit
                route == AppSettings.route -> AppSettings
                route == PrinterSettings.route -> PrinterSettings
                else -> null
            }
        }
    }
}
