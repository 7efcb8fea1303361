/*
 * Shows one etching record in a scrollable info card. When the status is PROCESO or TERMINADO it
 * adds a label preview with a print action, and for PROCESO outside search mode a button that asks
 * for confirmation before finishing the record. All data comes from EtchingShowViewModel.uiState,
 * which is collected as Compose state, so every emission recomposes the screen and every read goes
 * through uiState.value. Loading starts once in a LaunchedEffect, either from the object left in
 * NavRoutes.EtchingShow.etching or from etchingId. The fromSearch flag, fixed on first composition
 * from whether that object exists, chooses which header fields, vehicle type, logo and label types
 * are shown.
 */
package com.landetix.ui.screen.etchingshow

import android.graphics.Bitmap
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.landetix.domain.model.EtchingStatus
import com.landetix.domain.model.LabelType
import com.landetix.ui.components.VehicleTypeChip
import com.landetix.ui.navigation.NavRoutes
import com.landetix.ui.screen.etchinglist.StatusChip
import com.landetix.ui.screen.printpreview.LabelPreview
import com.landetix.ui.state.errorMessage
import com.landetix.ui.state.etching
import com.landetix.ui.state.showLogo
import com.landetix.ui.state.showOrder
import com.landetix.ui.state.showVin
import com.landetix.utils.ObserveBranchChange

/* -------------------------------------------------------
 * ETIQUETA + TAG DE MÓDULO
 * ----------------------------------------------------- */
private const val TAG = "EtchingShowScreen"

/**
 * Entry composable for the screen; onFinish is handed only to the finish button inside the
 * confirmation dialog, and onBranchChangedNavigateHome is not used by this body, since the
 * branch-mismatch callback only logs.
 */
@Composable
fun EtchingShowScreen(
    etchingId: Int?,
    onFinish: () -> Unit,
    onBranchChangedNavigateHome: () -> Unit = {},
    viewModel: EtchingShowViewModel = hiltViewModel()
) {
    val uiState = viewModel.uiState.collectAsState()
    val ctx = LocalContext.current
    // remember without keys evaluates this once per composition lifetime, so clearing or setting
    // NavRoutes.EtchingShow.etching later does not switch the screen between search mode and Home
    // mode.
    val fromSearch = remember { NavRoutes.EtchingShow.etching != null }

    // Monitor branch changes
    ObserveBranchChange(
        viewModel.activeBranchIdFlow,
        uiState.value.etching.branchId,
        { activeBranchId ->
            Log.w(TAG, "Branch mismatch detected. Active: $activeBranchId, Item: ${uiState.value.etching.branchId}")
        }
    )

    // Cargar configuración mostrarMotos
    val showBike = uiState.value.common.config.showBike
    // Runs on every recomposition, so this trace repeats each time uiState emits.
    Log.d(TAG, "Config • showBike=$showBike")

    // Inicialización SOLO al entrar la pantalla
    LaunchedEffect(etchingId) {
        // The object passed through NavRoutes.EtchingShow wins over the id; when both are null
        // nothing is loaded and the screen shows whatever default etching the view model holds.
        val shared = NavRoutes.EtchingShow.etching
        // Keyed on etchingId, so this block reruns only if the id argument changes, not when
        // uiState changes.
        Log.d(TAG, "LaunchedEffect(init) • etchingId=$etchingId • EtchingShow.etching=${shared != null}")
        if (shared != null) {
            Log.d(TAG, "Init with object • plate=${shared.plate} • status=${shared.status} • branchId=${shared.branchId}")
            // Object path: a non-null shared etching is used even if etchingId is also set.
            viewModel.initViewModel(shared)
        } else if (etchingId != null) {
            Log.d(TAG, "Init with ID • id=$etchingId")
            // Id path, reached only when no shared object exists.
            viewModel.initViewModel(etchingId)
        }
    }

    // Keyed on Unit, so this is set up once when the screen enters composition, and the cleanup
    // returned by EtchingShowDisposeEffect runs once when it leaves.
    DisposableEffect(Unit) { EtchingShowDisposeEffect(this) }

    // The Toast is raised during composition; cleanError must follow, otherwise every later
    // recomposition with the same errorMessage would show the Toast again.
    if(uiState.value.errorMessage!=null){
        Log.e(TAG, "UI Error • ${uiState.value.errorMessage}")
        Toast.makeText(ctx,"Error: ${uiState.value.errorMessage}",Toast.LENGTH_SHORT).show()
        viewModel.cleanError()
    }

    // LOGs de estado relevante en cada recomposición
    val isProcesoOTerminado = uiState.value.etching.status == EtchingStatus.PROCESO || uiState.value.etching.status == EtchingStatus.TERMINADO
    // isProcesoOTerminado gates both the label preview and the finish button; PENDIENTE-like or
    // any other status shows only the info card.
    Log.d(
        TAG,
        "State • status=${uiState.value.etching.status} • isProcesoOTerminado=$isProcesoOTerminado • plate=${uiState.value.etching.plate} • itemBranchId=${uiState.value.etching.branchId}"
    )

    // The inner column takes weight(1f) and scrolls, so the finish button placed after it stays
    // pinned at the bottom while the card and preview scroll above it.
    Surface {
        // Layout base con scroll
        Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
            // Scrollable content
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                /* ---- EtchingInfoCard ---- */
                // Cargar preferencia
                val showOrder = if (fromSearch) false else uiState.value.showOrder
                // In search mode the order number and VIN rows are always hidden, whatever the
                // stored preferences say.
                val showVin = if (fromSearch) false else uiState.value.showVin

                // Si proviene de búsqueda, NO ocultes por permiso de motos:
                val vehicleTypeRaw = when {
                    // Only search mode uses the record's own vehicle type; in Home mode the chip
                    // follows the showBike config, e.g. showBike=false gives "automovil" even for
                    // a motorcycle record.
                    fromSearch -> uiState.value.etching.vehicleType
                    !showBike -> "automovil"
                    else -> "motocicleta"
                }

                Log.d(
                    TAG,
                    "Header • showOrder=$showOrder • showVin=$showVin • vehicleTypeRaw=$vehicleTypeRaw • brand=${uiState.value.etching.brand.name}"
                )

                // A null plate is shown as an empty title rather than failing.
                EtchingInfoCard(
                    status = uiState.value.etching.status,
                    plate = uiState.value.etching.plate ?: "",
                    order = uiState.value.etching.order,
                    brandName = uiState.value.etching.brand.name,
                    vin = uiState.value.etching.vin,
                    showOrder = showOrder,
                    showVin = showVin,
                    vehicleTypeRaw = vehicleTypeRaw
                )

                HorizontalDivider(
                    modifier = Modifier.padding(horizontal = 0.dp, vertical = 8.dp),
                    thickness = 1.dp,
                    color = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)
                )

                // ---- Preview sólo si está PROCESO o TERMINADO ----
                if (isProcesoOTerminado) {
                    // Same context as the outer ctx, read again inside this branch for the logo
                    // loader.
                    val ctx = LocalContext.current

                    // Cargar LOGO sólo si NO viene de búsqueda (Home sí)
                    val logoState = remember { mutableStateOf<Bitmap?>(null) }
                    // The logo is loaded only in Home mode; the effect is keyed on the brand's
                    // logoUrl, so a new URL triggers a new load into logoState, and logoState is
                    // remembered inside this branch, so it starts empty again if the status leaves
                    // PROCESO/TERMINADO and comes back.
                    if (!fromSearch) {
                        LaunchedEffect(uiState.value.etching.brand.logoUrl) {
                            loadEtchingShowLogo(ctx, uiState, logoState)
                        }
                    } else {
                        Log.d(TAG, "Logo • skipped (fromSearch=true)")
                    }

                    // ---- Lógica de etiquetas visibles (REGLAS REQUERIDAS) ----
                    val vtype = (uiState.value.etching.vehicleType ?: "").uppercase()
                    // uppercase makes the match case-insensitive, e.g. "Motocicleta" becomes
                    // "MOTOCICLETA" and counts as a motorcycle; a null type becomes "" and counts
                    // as not a motorcycle.
                    val isMoto = vtype == "MOTOCICLETA" || vtype == "MOTORCYCLE"
                    // Brand "OTRAS" in any letter case blocks the logo label.
                    val brandIsOtras = uiState.value.etching.brand.name.equals("OTRAS", ignoreCase = true)

                    // Mostrar GLASS_LOGO sólo si:
                    // - NO viene de búsqueda
                    // - Setting activo
                    // - NO es moto
                    // - Marca NO es "OTRAS"
                    // - Tenemos bitmap cargado
                    val allowLogo =
                        !fromSearch &&
                                uiState.value.showLogo &&
                                !isMoto &&
                                !brandIsOtras &&
                                (logoState.value != null)

                    // Example: Home mode, a car, showLogo on, brand not OTRAS gives [MIRROR,
                    // GLASS] until the bitmap arrives, then [MIRROR, GLASS, GLASS_LOGO] on the
                    // next recomposition. Search mode ignores isMoto, so a motorcycle found by
                    // search still gets MIRROR and GLASS.
                    val visibleTypes: List<LabelType> = when {
                        // Búsqueda: siempre MIRROR + GLASS
                        fromSearch -> listOf(LabelType.MIRROR, LabelType.GLASS)
                        // Moto (Home): solo MOTORCYCLE
                        isMoto -> listOf(LabelType.MOTORCYCLE)
                        // Normal (Home): MIRROR + GLASS [+ GLASS_LOGO si allowLogo]
                        else -> buildList {
                            add(LabelType.MIRROR)
                            add(LabelType.GLASS)
                            // allowLogo already requires Home mode and a non-motorcycle, so
                            // GLASS_LOGO is added only here.
                            if (allowLogo) add(LabelType.GLASS_LOGO)
                        }
                    }

                    Log.d(
                        TAG,
                        "Preview • vtype=$vtype • isMoto=$isMoto • brandIsOtras=$brandIsOtras • allowLogo=$allowLogo • visibleTypes=$visibleTypes"
                    )

                    // LabelPreview receives both the bitmap and allowLogo; in Home mode the bitmap
                    // can be non-null while showLogo is false, e.g. for brand OTRAS.
                    LabelPreview(
                        plate = uiState.value.etching.plate ?: "",
                        // Si viene de búsqueda no pasamos logo; en Home sí (respetando reglas)
                        logoBitmap = if (fromSearch) null else logoState.value,
                        showLogo = allowLogo,
                        printedCount = uiState.value.printedCount,
                        onPrintPressed = PrintLabelAction(viewModel),
                        visibleTypes = visibleTypes
                    )
                }
            }

            // Botón para mostrar opciones (solo en modo normal)
            if (isProcesoOTerminado && !fromSearch) {
                // Estados de confirmación
                val showConfirm = remember { mutableStateOf(false) }
                // Only PROCESO gets the finish button; a TERMINADO record shows the preview with
                // no action here. showConfirm is remembered inside this branch, so it resets if
                // the branch leaves composition.
                if (uiState.value.etching.status == EtchingStatus.PROCESO) {
                    // Botón para marcar terminado
                    Button(
                        onClick = { showConfirm.value = true },
                        modifier = Modifier.fillMaxWidth(),
                        shape = MaterialTheme.shapes.medium
                    ) {
                        Text("Marcar Terminado")
                    }
                    // Diálogo de confirmación
                    if (showConfirm.value) {
                        // Dismissing the dialog or tapping outside it only resets showConfirm; the
                        // status changes only through EtchingShowFinishButton.
                        AlertDialog(
                            onDismissRequest = { showConfirm.value = false },
                            title = { Text("Confirmar") },
                            text = { Text("¿Desea marcar el proceso como terminado?") },
                            icon = {},
                            confirmButton = { EtchingShowFinishButton(viewModel, onFinish, showConfirm) { Text("Confirmar") } },
                            dismissButton = { EtchingShowCancelButton(showConfirm) { Text("Cancelar") } }
                        )
                    }
                }
            }
        }
    }
}

/* ---------------- EtchingInfoCard interna ---------------- */
@Composable
private fun EtchingInfoCard(
    status: EtchingStatus,
    plate: String,
    order: String?,
    brandName: String,
    vin: String?,
    showOrder: Boolean,
    showVin: Boolean,
    vehicleTypeRaw: String?
) {
    // traza completa de inputs clave
    Log.d(
        TAG,
        "InfoCard • status=$status • plate=$plate • brand=$brandName • showOrder=$showOrder • showVin=$showVin • vehicleTypeRaw=$vehicleTypeRaw"
    )

    // The card stacks a padded header column, a full-width divider and a padded body column, so
    // the divider runs edge to edge while the text keeps 16dp side padding.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
            contentColor = MaterialTheme.colorScheme.onSurface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.12f))
    ) {
        // Bottom padding is 0 because the divider below supplies the spacing.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 0.dp)
        ) {
            // === CABECERA: Chips de estado y vehículo ===
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The status chip and the vehicle chip sit at opposite ends through SpaceBetween.
                StatusChip(status)
                // vehicleTypeRaw may come from config rather than from the record, as decided by
                // the caller.
                VehicleTypeChip(vehicleTypeRaw)
            }

            // === PLACA: título grande ===
            Text(
                text = plate,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                style = MaterialTheme.typography.headlineMedium.copy(
                    color = MaterialTheme.colorScheme.error,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center
                )
            )
        }

        // === DIVISOR ===
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 4.dp),
            thickness = 1.dp,
            color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f)
        )

        // === CUERPO: datos clave con JERARQUÍA VISUAL MEJORADA ===
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Transparent)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Pre-cálculos: VIN vacío o "null" se trata como ausente
            val vinValue = vin?.takeIf { it.isNotBlank() && !it.equals("null", ignoreCase = true) }

            // Data class para campos inline
            data class InlineField(val label: String, val value: String, val color: Color)

            // Lista de campos dinámica
            val fields = mutableListOf<InlineField>().apply {
                /**
                 * Fields are built in a fixed order (Número OT, Marca, VIN). A null order shows as
                 * an empty value, not as a dash.
                 */
                if (showOrder) add(
                    InlineField(
                        "Número OT",
                        order.orEmpty(),
                        MaterialTheme.colorScheme.secondary
                    )
                )
                /**
                 * The brand row is always present, so the body never renders empty.
                 */
                add(InlineField("Marca", brandName, MaterialTheme.colorScheme.primary))
                /**
                 * vinValue treats a blank VIN or the literal text "null" in any case as absent,
                 * e.g. vin="NULL" shows "—", while order has no such placeholder.
                 */
                if (showVin) add(
                    InlineField(
                        "VIN",
                        vinValue ?: "—",
                        MaterialTheme.colorScheme.onSurface
                    )
                )
            }

            // === RENDERIZADO DE CAMPOS INLINE ===
            fields.forEach { field ->
                InlineInfoRow(field.label, field.value, field.color)
            }
        }
    }
}

/**
 * Single label/value line used by the info card body: label on the left in a muted colour, value
 * on the right in the caller's colour.
 */
@Composable
private fun InlineInfoRow(
    label: String,
    value: String,
    valueColor: Color
) {
    // SpaceBetween pushes the value to the right edge, and the label's 12dp end padding keeps a
    // minimum gap when the value is long.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.Transparent),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Label izquierda
        Text(
            text = label,
            modifier = Modifier.padding(end = 12.dp),
            style = MaterialTheme.typography.labelLarge.copy(
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontWeight = FontWeight.Medium
            )
        )
        // Valor derecha
        Text(
            text = value,
            style = MaterialTheme.typography.titleMedium.copy(
                color = valueColor,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.End
            )
        )
    }
}
