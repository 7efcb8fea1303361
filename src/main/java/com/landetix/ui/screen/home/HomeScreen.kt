/*
 * Renders the home dashboard from HomeViewModel's uiState: a spinner while loading, otherwise a
 * Scaffold with a faded background image, a TopStats block of status counts and a StatsGrid of
 * per-branch and per-brand cards. The three status counts are computed here from state.etchings,
 * while the branch and brand totals arrive as maps in the state. initViewModel runs when the
 * screen enters composition, and a lifecycle-bound refresh runs each time the screen is started.
 * Offline and pending-maintenance footers are overlaid along the bottom edge, and each card
 * delegates its tap to a navigation lambda built from navController.
 */
package com.landetix.ui.screen.home

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Assessment
import androidx.compose.material.icons.outlined.CarCrash
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.landetix.R
import com.landetix.domain.model.Etching
import com.landetix.domain.model.EtchingStatus
import com.landetix.ui.components.ConnectivityFooterHost
import com.landetix.ui.components.StatusFooterBar
import com.landetix.utils.ConnectivityObserver

@Composable
fun HomeScreen(
    navController: NavController,
    viewModel: HomeViewModel = hiltViewModel()
) {
    // The context feeds both the ConnectivityObserver and the error toast, and the lifecycle owner
    // keys the refresh effect below.
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Every emission of uiState triggers recomposition, and all reads below go through this one
    // snapshot.
    val state by viewModel.uiState.collectAsState()
    // remember keeps a single observer across recompositions, so a new observer and flow are not
    // built on every frame.
    val connectivityObserver = remember { ConnectivityObserver(context) }
    // Starting from true keeps the offline footer hidden until the observer's first real value
    // arrives.
    val isOnline by connectivityObserver.isOnline().collectAsState(initial = true)

    val maintenancePending = state.maintenancePending

    // The Unit key makes this run once when HomeScreen enters composition, and not again on
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.initViewModel()
    }

    LaunchedEffect(lifecycleOwner) {
        // Runs each time the screen reaches STARTED and is cancelled when it drops below it, so
        // returning from the form or list refreshes from the backend.
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Builds a callable from the view model and invokes it at once inside the repeat
            // block, so it is cancelled together with that block.
            HomeRefreshEffect(viewModel)()
        }
    }

    // The early return skips everything else while loading, including the FAB and both footers.
    if (state.isLoading) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        return
    }

    // A non-null error is shown as a short toast and then handed to cleanError, so the same state
    // is not toasted again on the next pass.
    state.error?.let { err ->
        Toast.makeText(LocalContext.current, "Error: $err", Toast.LENGTH_SHORT).show()
        viewModel.cleanError()
    }

    // The FAB is the only entry to the new-etching flow from this screen; its click handler comes
    // from NavigateToNewEtching.
    Scaffold (
        floatingActionButton = {
            FloatingActionButton(
                onClick = NavigateToNewEtching(navController),
                containerColor = MaterialTheme.colorScheme.secondary,
                contentColor = MaterialTheme.colorScheme.onSecondary
            ) {
                // The text is the accessibility label of the add button; nothing is displayed next
                // to the icon.
                Icon(Icons.Outlined.Add, contentDescription = "+ Grabado")
            }
        }
    ){ padding ->
        Box(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()) {
            // matchParentSize sizes the image to the Box without affecting how the Box is
            // measured, and because it is declared first it is drawn behind the column.
            Image(
                painter = painterResource(id = R.drawable.etch_pos_home),
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.Crop,
                alpha = 0.5f // puedes ajustar transparencia
            )
            // The column holds the stats, and the footers declared after it are drawn on top of
            // it.
            Column(
                modifier = Modifier.fillMaxSize()
                    .padding(16.dp)
            ) {
                // Counts are recomputed from the in-memory list on each recomposition, and an
                // etching with any other status counts in none of them; for example, statuses
                // NUEVO, NUEVO, TERMINADO give 2, 0 and 1.
                val countNuevo = state.etchings.count { it.status == EtchingStatus.NUEVO }
                val countProceso = state.etchings.count { it.status == EtchingStatus.PROCESO }
                val countTerminado = state.etchings.count { it.status == EtchingStatus.TERMINADO }

                // Prefers the total from state.myTotal and falls back to the list size only when
                // it is null; for example, myTotal null with 5 etchings shows 5, while myTotal 12
                // shows 12 whatever the list holds.
                TopStats(
                    countMine = state.myTotal ?: state.etchings.size,
                    countNuevo = countNuevo,
                    countProceso = countProceso,
                    countTerminado = countTerminado,
                    onMyClick = NavigateToEtchingListAll(navController),
                    onNuevoClick = NavigateToEtchingListNuevo(navController),
                    onProcesoClick = NavigateToEtchingListProceso(navController),
                    onTerminadoClick = NavigateToEtchingListTerminado(navController)
                )

                Spacer(Modifier.height(16.dp))

                // Passes the precomputed maps, plus the etching list that StatsGrid searches for
                // brand logos.
                StatsGrid(
                    state.byBranch,
                    state.byBrand,
                    state.etchings,
                    onBranchClick = { },
                    onBrandClick = { }
                )

            }

            // The footer host is composed only while offline, so it is always passed false here.
            if (!isOnline) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = 8.dp),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    ConnectivityFooterHost(
                        isOnline = isOnline,
                    )
                }
            }

            // The flag comes from the view model state, and the error-colored bar asks the user to
            // find connectivity so the current month can be reset.
            if (maintenancePending) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = 8.dp),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    StatusFooterBar(
                        text = "No se ha podido reiniciar el mes actual. Busque conectividad para ejecutar la tarea",
                        color = MaterialTheme.colorScheme.error
                    )
                }
            }

        }
    }
}

/**
 * A bordered row with an info icon and a "no etchings" message; its border and text are fixed
 * black and do not follow the theme.
 */
@Composable
private fun EmptyState() {
    Row(
        modifier = Modifier
            .height(40.dp)
            .border(1.dp, Color.Black, shape = RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Outlined.Info, contentDescription = "")
        Spacer(Modifier.width(8.dp))
        Text(
            text = "No hay grabados",
            style = MaterialTheme.typography.titleMedium.copy(
                color = Color.Black,
                textAlign = TextAlign.Center
            )
        )
    }
}

/**
 * The branch section needs at least two branches, so a single-branch map shows nothing, and the
 * brand section needs at least one brand. Brand cards look up logos in the etching list because
 * byBrand holds only names and counts.
 */
@Composable
private fun StatsGrid(
    byBranch: Map<Int, Int>,
    byBrand: Map<String, Int>,
    etchingsForLogos: List<Etching>,
    onBranchClick: (Int) -> Unit = {},
    onBrandClick: (String) -> Unit = {}, // usamos brandName como key
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {

        // -------- Por Sucursal (2 columnas) --------
        if (byBranch.size > 1) {
            // The heading sits inside the same condition, so it disappears together with the
            // branch cards.
            Text(text = "Por sucursal", style = MaterialTheme.typography.titleMedium)

            // Cards follow the map's own iteration order, and each card title is built from the
            // numeric branch key.
            TwoColGrid(
                items = byBranch.entries.toList(),
            ) { e ->
                StatCard(
                    title = "Sucursal ${e.key}",
                    value = e.value,
                    icon = Icons.Outlined.Assessment,
                    container = MaterialTheme.colorScheme.tertiary.copy(alpha = 0.92f),
                    contentColor = MaterialTheme.colorScheme.onTertiary,
                    onClick = { onBranchClick(e.key) }
                )
            }
        }

        // -------- Por Marca (2 columnas) --------
        if (byBrand.isNotEmpty()) {
            // Shown for any non-empty brand map, even one with a single entry.
            Text(text = "Por marca", style = MaterialTheme.typography.titleMedium)

            // For each brand the first etching with a case-insensitive name match supplies the
            // logo, so brand key "abc" matches an etching brand named "ABC"; a brand with no
            // matching etching gets a null logo and falls back to the icon.
            TwoColGrid(
                items = byBrand.entries.toList(),
            ) { entry ->
                val brandName = entry.key

                // Buscar un etching cuyo brandName coincida (case-insensitive)
                val brandMatch = etchingsForLogos.firstOrNull { e ->
                    e.brand.name.equals(brandName, ignoreCase = true)
                }

                // Si existe, tomamos su logoUrl (puede ser null)
                val logo = brandMatch?.brand?.logoUrl

                // The click handler passes the raw map key, not the matched etching's brand name.
                BrandStatCard(
                    brandName = brandName,
                    logoUrl = logo,
                    value = entry.value,
                    container = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.9f),
                    contentColor = MaterialTheme.colorScheme.onSurface,
                    onClick = { onBrandClick(brandName) },
                )
            }
        }
    }
}

/**
 * chunked(2) splits the items into rows of two, so 5 items give 3 rows and the last row holds one
 * item; an empty list composes no rows at all.
 */
@Composable
private fun <T> TwoColGrid(
    items: List<T>,
    itemContent: @Composable (T) -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        items.chunked(2).forEach { rowItems ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each item gets weight 1f, so the two cards in a row split the width equally
                // after the 12dp gap.
                rowItems.forEach { item ->
                    Box(Modifier.weight(1f)) { itemContent(item) }
                }
                // si row tiene 1 item, metemos un espaciador para mantener el ancho igual
                if (rowItems.size == 1) {
                    // Taking the other half keeps a lone last card at half width, matching the
                    // cards above it.
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * The whole surface is the tap target; the title is drawn at 90% alpha, the value large, and the
 * icon at 75% alpha on the right.
 */
@Composable
private fun StatCard(
    title: String,
    value: Int,
    icon: ImageVector,
    container: Color,
    contentColor: Color,
    onClick: () -> Unit,
) {
    // fillMaxWidth lets the card take whatever width its caller's weighted Box gives it.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                onClick = onClick
            ),
        shape = MaterialTheme.shapes.large,
        color = container,
        tonalElevation = 2.dp
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(title, color = contentColor.copy(alpha = 0.90f))
                Text(value.toString(), color = contentColor, style = MaterialTheme.typography.headlineMedium)
            }
            Icon(icon, null, modifier = Modifier.size(28.dp), tint = contentColor.copy(alpha = 0.75f))
        }
    }
}

/**
 * A brand card with a fixed 96dp height, logo or fallback icon on the left and the count on the
 * right.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun BrandStatCard(
    brandName: String,
    logoUrl: String?,
    value: Int,
    container: Color,
    contentColor: Color,
    onClick: () -> Unit,
) {
    // copy sets alpha outright rather than multiplying it, so the 0.9 alpha passed from StatsGrid
    // is replaced by 0.72.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(96.dp) // ✅ altura fija del layout
            .clickable(onClick = onClick),
        shape = MaterialTheme.shapes.large, // ✅ mismas esquinas que StatCard
        color = container.copy(alpha = 0.72f), // ✅ mismo tono translúcido
        tonalElevation = 2.dp,
    ) {
        // The 0.55 and 0.45 weights split the row so the logo side is slightly wider than the
        // number side.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp), // ✅ mismo padding interno
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Left: logo o icono
            Box(
                modifier = Modifier
                    .weight(0.55f)
                    .fillMaxHeight(),
                contentAlignment = Alignment.CenterStart
            ) {
                // Caso "OTRAS" o sin logo: icono genérico
                if (!brandName.trim().equals("OTRAS", ignoreCase = true) && !logoUrl.isNullOrBlank()) {
                    // The isNullOrBlank check above guarantees a non-null value for the !!
                    // assertion; the URL is trimmed, and the width is clamped to 72–140dp with Fit
                    // scaling so the whole logo stays visible.
                    GlideImage(
                        model = logoUrl!!.trim(),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxHeight()
                            .widthIn(min = 72.dp, max = 140.dp) // ✅ evita logos enormes o micro
                            .padding(end = 8.dp),
                        contentScale = ContentScale.Fit
                    )
                } else {
                    // Used both for the "OTRAS" bucket, matched after trimming and ignoring case,
                    // and for any brand without a usable logo URL.
                    Icon(
                        imageVector = Icons.Outlined.CarCrash,
                        contentDescription = null,
                        modifier = Modifier.size(30.dp),
                        tint = contentColor.copy(alpha = 0.6f),
                    )
                }
            }

            // Right: número (mismo estilo)
            Box(
                modifier = Modifier
                    .weight(0.45f)
                    .fillMaxHeight(),
                contentAlignment = Alignment.CenterEnd
            ) {
                // Right-aligned inside its box, in bold headlineMedium so brand counts read the
                // same as the other cards.
                Text(
                    text = value.toString(),
                    color = contentColor,
                    style = MaterialTheme.typography.headlineMedium.copy(
                        fontWeight = FontWeight.Bold
                    ),
                )
            }
        }
    }
}

/**
 * Month total on top, then the three status counts; each card navigates to the etching list,
 * filtered by that status.
 */
@Composable
private fun TopStats(
    countMine: Int,
    countNuevo: Int,
    countProceso: Int,
    countTerminado: Int,
    onMyClick: () -> Unit,
    onNuevoClick: () -> Unit,
    onProcesoClick: () -> Unit,
    onTerminadoClick: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Reads the system setting rather than MaterialTheme, so the month card's fixed colors
        // follow device dark mode even if the app theme differs.
        val isDark = isSystemInDarkTheme()

        // Mis tareas del mes
        val primaryMonthContainer = if (isDark) Color(0xFF8D4F00) else Color(0xFFFFE6C7)
        // Background and text colors are picked as a pair for each mode, so switching one without
        // the other could leave the text unreadable.
        val onPrimaryMonthContainer = if (isDark) Color(0xFFFFF3E0) else Color(0xFF6A3900)

        // The month card spans the full width above the status rows.
        StatCard(
            "Mis tareas del mes",
            countMine,
            Icons.Outlined.Assessment,
            container = primaryMonthContainer,
            contentColor = onPrimaryMonthContainer,
            onClick = onMyClick
        )

        // Both cards take weight 1f, so "Nuevos" and "En Proceso" share the row equally.
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            Box(Modifier.weight(1f)) {
                StatCard(
                    "Nuevos",
                    countNuevo,
                    Icons.Outlined.Info,
                    MaterialTheme.colorScheme.tertiary.copy(alpha = 0.92f),
                    MaterialTheme.colorScheme.onTertiary,
                    onNuevoClick
                )
            }
            Box(Modifier.weight(1f)) {
                StatCard(
                    "En Proceso",
                    countProceso,
                    Icons.Outlined.AccessTime,
                    MaterialTheme.colorScheme.secondary.copy(alpha = 0.92f),
                    MaterialTheme.colorScheme.onSecondary,
                    onProcesoClick
                )
            }
        }

        // This row has a single weighted Box and no spacer, so "Terminados" fills the full width
        // instead of half.
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            Box(Modifier.weight(1f)) {
                StatCard(
                    "Terminados",
                    countTerminado,
                    Icons.Outlined.CheckCircle,
                    MaterialTheme.colorScheme.primary.copy(alpha = 0.92f),
                    MaterialTheme.colorScheme.onPrimary,
                    onTerminadoClick
                )
            }
        }
    }
}
