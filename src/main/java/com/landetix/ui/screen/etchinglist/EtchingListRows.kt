/*
 * Builds the rows of a LazyColumn for the etchings list, one EtchingListItem followed by an 8dp
 * spacer per etching. Each click first checks the vehicle type against the branch's showBike
 * setting and shows a toast instead of navigating when they don't match. Otherwise it clears focus
 * and hides the keyboard, then in a coroutine asks the view model for a local id, registers that
 * id as a search shadow when the list is a remote search result, and navigates to edit for NUEVO
 * or to show for PROCESO and TERMINADO. Before navigating it sets the route objects' shared
 * etching field: the item itself for remote results, null for local ones.
 */
package com.landetix.ui.screen.etchinglist

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.landetix.domain.model.Etching
import com.landetix.domain.model.EtchingStatus
import com.landetix.ui.state.EtchingListUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * EtchingListRows.kt
 * Construye el cuerpo (LazyColumn items) del listado de grabados con acciones clickables.
 */
internal class EtchingListRows(
    private val items: List<Etching>,
    private val context: Context,
    private val focusManager: FocusManager,
    private val keyboard: SoftwareKeyboardController?,
    private val scope: CoroutineScope,
    private val uiStateDelegate: State<EtchingListUiState>,
    private val viewModel: EtchingListViewModel,
    private val navController: NavController,
) : (LazyListScope) -> Unit {
    /**
     * Implementing (LazyListScope) -> Unit lets an instance be passed wherever LazyColumn expects
     * its content lambda.
     */
    override fun invoke(lazyScope: LazyListScope) {
        // The click handler reads uiStateDelegate.value when tapped, not when the list is
        // composed, so the branch check uses the current config.
        lazyScope.items(items) { etching ->
            EtchingListItem(
                etching = etching,
                onClick = {
                    Log.d("NAV_DEBUG", "=== CLICK DETECTADO ===")
                    Log.d("NAV_DEBUG", "Plate: ${etching.plate}, Status: ${etching.status}")

                    val uiState = uiStateDelegate.value
                    val vt = etching.vehicleType?.lowercase().orEmpty()
                    val isMoto = vt == "motocicleta" || vt == "moto"

                    when {
                        // Sucursal solo motocicletas: bloquear autos
                        uiState.config.showBike && !isMoto -> {
                            // Reached when the branch is motorcycle-only and the lowercased type
                            // is neither "motocicleta" nor "moto". A type "MOTO" passes, but a
                            // null type becomes "" and counts as a car, so it is blocked here.
                            Log.d("NAV_DEBUG", "Bloqueado: Auto no permitido")
                            Toast.makeText(
                                context,
                                "Esta sucursal está habilitada solo para Motocicletas",
                                Toast.LENGTH_SHORT
                            ).show()
                            // The labelled return leaves only the click lambda, so focus, keyboard
                            // and navigation are left untouched.
                            return@EtchingListItem
                        }
                        // Sucursal sin motocicletas: bloquear motos
                        !uiState.config.showBike && isMoto -> {
                            Log.d("NAV_DEBUG", "Bloqueado: Moto no permitida")
                            Toast.makeText(
                                context,
                                "Esta sucursal no tiene permitido trabajar con Motocicletas",
                                Toast.LENGTH_SHORT
                            ).show()
                            return@EtchingListItem
                        }
                    }
                    Log.d("NAV_DEBUG", "Validaciones pasadas - procediendo con navegación")

                    // Cerrar teclado y foco
                    focusManager.clearFocus(force = true)
                    keyboard?.hide()

                    // Navegar desde una corrutina
                    scope.launch {
                        try {
                            Log.d("NAV_DEBUG", "Dentro de corrutina - inicio")

                            // Asegurar que tenga localId
                            val localId = viewModel.ensureLocalIdFor(etching)
                            // Routes and the shadow id set take Int, so the Long returned by
                            // ensureLocalIdFor is narrowed once here and reused.
                            val localIdInt = localId.toInt()
                            Log.d("NAV_DEBUG", "Local ID obtenido: $localId")

                            // Read again inside the coroutine, after the suspending id lookup, so
                            // it reflects the list mode at that moment.
                            val isSearchRemote = uiStateDelegate.value.networkList
                            Log.d("NAV_DEBUG", "Es búsqueda remota: $isSearchRemote")

                            if (isSearchRemote) {
                                // Recording the id lets purgeSearchShadows delete this row when
                                // the search is cleared.
                                viewModel.registerSearchShadowId(localIdInt)
                                Log.d("NAV_DEBUG", "Shadow ID registrado")

                                when (etching.status) {
                                    EtchingStatus.NUEVO -> {
                                        // Remote results pass the whole Etching through the route
                                        // object's etching field, and the route carries only the
                                        // local id.
                                        com.landetix.ui.navigation.NavRoutes.EtchingEdit.etching = etching
                                        val route = com.landetix.ui.navigation.NavRoutes.EtchingEdit.createRoute(localIdInt)
                                        Log.d("NAV_DEBUG", "Navegando a EDIT: $route")
                                        // launchSingleTop keeps a repeated tap from stacking a
                                        // second copy of the destination on top of itself.
                                        navController.navigate(route) { launchSingleTop = true }
                                    }
                                    EtchingStatus.PROCESO, EtchingStatus.TERMINADO -> {
                                        com.landetix.ui.navigation.NavRoutes.EtchingShow.etching = etching
                                        val route = com.landetix.ui.navigation.NavRoutes.EtchingShow.createRoute(localIdInt)
                                        Log.d("NAV_DEBUG", "Navegando a SHOW: $route")
                                        navController.navigate(route) { launchSingleTop = true }
                                    }
                                }
                            } else {
                                Log.d("NAV_DEBUG", "Procesando lista local")
                                // Used as an expression, so Kotlin requires the when to cover
                                // every EtchingStatus value to yield a route.
                                val route = when (etching.status) {
                                    EtchingStatus.NUEVO -> {
                                        // Clearing the field means an etching left there by an
                                        // earlier remote search cannot reach the destination
                                        // opened from the local list.
                                        com.landetix.ui.navigation.NavRoutes.EtchingEdit.etching = null
                                        com.landetix.ui.navigation.NavRoutes.EtchingEdit.createRoute(localIdInt)
                                    }
                                    EtchingStatus.PROCESO, EtchingStatus.TERMINADO -> {
                                        com.landetix.ui.navigation.NavRoutes.EtchingShow.etching = null
                                        com.landetix.ui.navigation.NavRoutes.EtchingShow.createRoute(localIdInt)
                                    }
                                }
                                Log.d("NAV_DEBUG", "Navegando a: $route")
                                navController.navigate(route) { launchSingleTop = true }
                            }

                            Log.d("NAV_DEBUG", "Navegación completada")

                        } catch (e: Exception) {
                            // Any exception from resolving the id, registering the shadow or
                            // navigating ends here. It is logged and its message is shown in a
                            // toast, so the tap fails without crashing.
                            Log.e("NAV_DEBUG", "Error en navegación: ${e.message}", e)
                            Toast.makeText(
                                context,
                                "Error al navegar: ${e.message}",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            )
            // The spacer is emitted inside each item, so an 8dp gap follows every row, the last
            // one included.
            Spacer(Modifier.height(8.dp))
        }
    }
}
