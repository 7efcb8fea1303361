/*
 * Renders the sales reports screen from the state of ReportsViewModel. It starts the first load
 * once and then shows a loading box, an error text, a single-period summary or a multi-month range
 * breakdown, checked in that order. The period picker and the email button only forward calls to
 * the view model. A successful send comes back as a snackbar message and a failed one as a dialog
 * flag. Both sections place their cards with TwoColGrid, give branch cards colours from a
 * five-entry palette by rank, and look up brand logos by uppercased name.
 */
package com.landetix.ui.screen.reports

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Assessment
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.landetix.R
import com.landetix.data.remote.dto.ReportsRangeResponse
import com.landetix.data.remote.dto.ReportsSummaryResponse
import com.landetix.ui.components.BarChartMini
import com.landetix.ui.components.ConfirmationDialog
import com.landetix.ui.components.PeriodPicker
import com.landetix.ui.components.StatCard
import com.landetix.ui.components.BrandStatCard
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

// -------- helpers UI --------
private fun monthNameShortEs(isoDay: String): String =
    runCatching {
        // Parses the key as an ISO date and returns the short Spanish month name with its first
        // letter capitalised. A key without a day part fails LocalDate.parse, and runCatching then
        // returns the key's last two characters instead of throwing.
        LocalDate.parse(isoDay).month.getDisplayName(TextStyle.SHORT, Locale("es"))
            .replaceFirstChar { it.uppercase() }
    }.getOrElse { isoDay.takeLast(2) }

/**
 * Splits the items into pairs and gives each item in a row weight 1, so two cards share the width
 * equally. For five items the rows hold 2, 2 and 1 items.
 */
@Composable
private fun <T> TwoColGrid(
    items: List<T>,
    itemContent: @Composable (T) -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        items.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                row.forEach { item ->
                    Box(modifier = Modifier.weight(1f)) { itemContent(item) }
                }
                // On the odd last row, this spacer takes the second half of the width, so the
                // single card stays the same width as the cards above it.
                if (row.size == 1) {
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}

@Composable
fun ReportsScreen(
    navController: NavController,
    vm: ReportsViewModel = hiltViewModel()
) {
    // Recomposes on every new state. Copying summary and range into local vals lets the null
    // checks below smart-cast them.
    val ui by vm.ui.collectAsState()
    val summary = ui.summary
    val range = ui.range

    // Keyed on Unit, so the load runs when the screen enters composition and not on each
    // recomposition.
    LaunchedEffect(Unit) { vm.loadInitial() }

    val snackbarHostState = remember { SnackbarHostState() }
    // The effect is keyed by the message text, so each distinct text shows one snackbar. The same
    // text arriving again does not change the key and shows nothing new.
    ui.emailOk?.let { msg ->
        LaunchedEffect(msg) { snackbarHostState.showSnackbar(msg) }
    }
    // Both buttons only dismiss the dialog. A null errorMessage is shown as an empty message.
    if (ui.showErrorDialog) {
        ConfirmationDialog(
            title = "Error de envío",
            message = ui.errorMessage ?: "",
            onDismissRequest = { vm.dismissErrorDialog() },
            onConfirm = { vm.dismissErrorDialog() },
            icon = Icons.Outlined.ErrorOutline,
            confirmButtonColors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
        )
    }

    // Children are drawn in declaration order: background, scrolling content, snackbar, then the
    // button on top.
    Box(modifier = Modifier.fillMaxSize()) {
        // Fondo del POS
        Image(
            painter = painterResource(id = R.drawable.etch_pos_home),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.Crop,
            alpha = 0.45f
        )

        // Scrolls the whole column. The trailing 80dp spacer keeps the last cards from ending
        // under the floating button.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Controles de periodo
            PeriodPicker(
                onMonthCurrent = { vm.setMonthCurrent() },
                onMonthPrev = { vm.setMonthPrev() },
                onRange = { from, to -> vm.setRange(from, to) }
            )

            // Loading wins over error, error over summary, and summary over range. If all four are
            // absent or false, only the picker and spacer are shown.
            if (ui.isLoading) {
                Box(Modifier.fillMaxWidth().height(200.dp), contentAlignment = Alignment.Center) {
                    Text("Cargando reportes...")
                }
            } else if (ui.error != null) {
                Box(Modifier.fillMaxWidth().height(200.dp), contentAlignment = Alignment.Center) {
                    Text("Error: ${ui.error}", color = MaterialTheme.colorScheme.error)
                }
            } else if (summary != null) {
                SummarySection(summary, ui.brandLogosByName)
            } else if (range != null) {
                RangeSection(range, ui.brandLogosByName)
            }
            // espacio para el FAB
            Spacer(Modifier.height(80.dp))
        }

        // Snackbar para resultado de email
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(16.dp)
        )

        // Sends the current report. The outcome returns through the view model's state as emailOk
        // or showErrorDialog.
        FloatingActionButton(
            onClick = { vm.sendByEmail() },
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(16.dp)
        ) {
            Icon(Icons.Outlined.Email, contentDescription = null)
        }
    }
}

/* ========================= UI Sections ========================= */
@Composable
private fun SummarySection(
    data: ReportsSummaryResponse,
    brandLogosByName: Map<String, String> = emptyMap()
) {
    // With no totals, only the placeholder text is emitted and the return skips the rest of the
    // section.
    val totals = data.totals ?: run { Text("Sin datos para el período seleccionado"); return }
    val total = totals.user
    val byBranch = totals.by_branch
    val byBrand  = totals.by_brand

// Paleta automática p/ cartitas (misma lógica en ambas secciones)
    val palette = listOf(
        MaterialTheme.colorScheme.primary to MaterialTheme.colorScheme.onPrimary,
        MaterialTheme.colorScheme.secondary to MaterialTheme.colorScheme.onSecondary,
        MaterialTheme.colorScheme.tertiary to MaterialTheme.colorScheme.onTertiary,
        MaterialTheme.colorScheme.surfaceVariant to MaterialTheme.colorScheme.onSurface,
        MaterialTheme.colorScheme.inversePrimary to MaterialTheme.colorScheme.onPrimary
    )

// Total del período (ancho completo)
    StatCard(
        title = "Total del período",
        value = total,
        icon = Icons.Outlined.Assessment,
        container = MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.92f),
        contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
        onClick = {}
    )

// Chart: top marcas
    val topBrands = byBrand.sortedByDescending { it.total }.take(6)
    // The chart needs at least two brands. It takes the six largest totals, and a missing brand
    // name is labelled with an em dash.
    if (topBrands.size > 1) {
        Spacer(Modifier.height(8.dp))
        Text("Top marcas", style = MaterialTheme.typography.titleMedium)
        BarChartMini(topBrands.map { (it.brand_name ?: "—") to it.total })
    }

// ---- Por sucursal: grilla 2 columnas ----
    if (byBranch.isNotEmpty()) {
        Spacer(Modifier.height(12.dp))
        Text("Por sucursal", style = MaterialTheme.typography.titleMedium)

        // withIndex pairs each branch with its position, and the position picks the palette colour
        // modulo five. Index 6, for example, gives 6 % 5 = 1, the secondary pair.
        TwoColGrid(byBranch.withIndex().toList()) { (idx, row) ->
            val colors = palette[idx % palette.size]
            StatCard(
                title = row.branch_name ?: "Sucursal ${row.branch_id}",
                value = row.total,
                icon = Icons.Outlined.Assessment,
                container = colors.first.copy(alpha = 0.92f),
                contentColor = colors.second,
                onClick = {}
            )
        }
    }

// ---- Por marca: grilla 2 columnas con logo ----
    if (byBrand.isNotEmpty()) {
        Spacer(Modifier.height(12.dp))
        Text("Por marca", style = MaterialTheme.typography.titleMedium)

        // A null brand name becomes an empty string. The logo lookup uses the trimmed, uppercased
        // name, so it only finds map keys that are already stored in that form.
        TwoColGrid(byBrand) { row ->
            val brand = row.brand_name?.trim().orEmpty()
            val logo = brandLogosByName[brand.uppercase()]
            BrandStatCard(
                brandName = brand,
                logoUrl = logo,
                value = row.total,
                container = MaterialTheme.colorScheme.surfaceVariant,
                contentColor = MaterialTheme.colorScheme.onSurface,
                onClick = {}
            )
        }
    }
}


@Composable
private fun RangeSection(
    data: ReportsRangeResponse,
    brandLogosByName: Map<String, String> = emptyMap()
) {
    // A null months map is treated as empty. An empty map shows the placeholder and returns early.
    val months = data.months ?: emptyMap<String, ReportsRangeResponse.MonthBucket>()
    if (months.isEmpty()) { Text("Sin datos para el rango seleccionado"); return }

// Total del período (ancho completo)
    val totalSum = months.values.sumOf { it.total }
    // The period total is the sum of every month bucket's total.
    StatCard(
        title = "Total del período",
        value = totalSum,
        icon = Icons.Outlined.Assessment,
        container = MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.92f),
        contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
        onClick = {}
    )

// Gráfico por mes (solo si hay más de una sucursal)
    val distinctBranches = months.values.flatMap { it.by_branch }
        .mapNotNull { it.branch_id }
        .toSet()
        .size
    // The monthly chart depends on the number of distinct non-null branch ids across all months,
    // not on the number of months. Sorting the ISO keys as strings puts them in calendar order.
    val showChart = distinctBranches > 1
    if (showChart) {
        Spacer(Modifier.height(12.dp))
        Text("Totales por mes", style = MaterialTheme.typography.titleMedium)
        val chartData = months.keys.sorted().map { k -> monthNameShortEs(k) to (months[k]?.total ?: 0) }
        BarChartMini(chartData)
    }

// Por sucursal (acumulado) ---- 2 columnas ----
    val aggBranches = mutableMapOf<String, Int>()
    // Totals are summed per display name across months, so one branch with 100 in one month and 50
    // in another shows 150. Two different ids that share a name merge into one card, and a null
    // name falls back to "Sucursal" plus the id or a dash.
    months.values.forEach { b ->
        b.by_branch.forEach { c ->
            val name = c.branch_name ?: "Sucursal ${c.branch_id ?: "-"}"
            aggBranches[name] = (aggBranches[name] ?: 0) + c.total
        }
    }
    if (aggBranches.isNotEmpty()) {
        Spacer(Modifier.height(12.dp))
        Text("Por sucursal (acumulado)", style = MaterialTheme.typography.titleMedium)

// Paleta
        val palette = listOf(
            MaterialTheme.colorScheme.primary to MaterialTheme.colorScheme.onPrimary,
            MaterialTheme.colorScheme.secondary to MaterialTheme.colorScheme.onSecondary,
            MaterialTheme.colorScheme.tertiary to MaterialTheme.colorScheme.onTertiary,
            MaterialTheme.colorScheme.surfaceVariant to MaterialTheme.colorScheme.onSurface,
            MaterialTheme.colorScheme.inversePrimary to MaterialTheme.colorScheme.onPrimary
        )

        // Entries are sorted by accumulated total before indexing, so the palette colour follows
        // rank rather than map order.
        TwoColGrid(aggBranches.entries.sortedByDescending { it.value }.withIndex().toList()) { (idx, entry) ->
            val colors = palette[idx % palette.size]
            StatCard(
                title = entry.key,
                value = entry.value,
                icon = Icons.Outlined.Assessment,
                container = colors.first.copy(alpha = 0.92f),
                contentColor = colors.second,
                onClick = {}
            )
        }
    }

// Por marca (acumulado) ---- 2 columnas con logo ----
    val aggBrands = mutableMapOf<String, Int>()
    // Brands are accumulated the same way as branches, with "Marca" plus the id or a dash when the
    // name is null.
    months.values.forEach { b ->
        b.by_brand.forEach { c ->
            val name = c.brand_name ?: "Marca ${c.brand_id ?: "-"}"
            aggBrands[name] = (aggBrands[name] ?: 0) + c.total
        }
    }
    if (aggBrands.isNotEmpty()) {
        Spacer(Modifier.height(12.dp))
        Text("Por marca (acumulado)", style = MaterialTheme.typography.titleMedium)

        // Normalises the logo keys to trimmed uppercase and recomputes them only when the map
        // instance changes. If two keys normalise to the same string, associate keeps the later
        // one.
        val logosUpper = remember(brandLogosByName) {
            brandLogosByName.entries.associate { (k, v) -> k.trim().uppercase() to v }
        }

        // Brand cards are ordered by accumulated total, highest first. Equal totals keep the
        // insertion order of the map.
        TwoColGrid(aggBrands.entries.sortedByDescending { it.value }.toList()) { entry ->
            val brand = entry.key.trim()
            val logo = logosUpper[brand.uppercase()]
            BrandStatCard(
                brandName = brand,
                logoUrl = logo,
                value = entry.value,
                container = MaterialTheme.colorScheme.surfaceVariant,
                contentColor = MaterialTheme.colorScheme.onSurface,
                onClick = {}
            )
        }
    }
}
