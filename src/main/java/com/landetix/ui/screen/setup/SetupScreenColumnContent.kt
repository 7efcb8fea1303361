/*
 * Builds the settings screen inside the caller's column: a header with back and info buttons, a
 * scrollable row of five tabs, the body of the selected tab, and two dialogs. The selected tab
 * index is kept with rememberSaveable. The reset dialog is driven by the caller's showConfirm
 * state, which the device tab opens. The log dialog uses a flag local to this composable, which
 * the maintenance tab sets. Each tab's callbacks come from small factory objects that wrap the
 * view model, the navigation controller or a dialog flag. The log dialog collects Tracer.flow,
 * formats each entry with a local timestamp, scrolls to the newest line whenever the count
 * changes, and can share Tracer's text dump through a send intent.
 */
package com.landetix.ui.screen.setup

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.landetix.debug.Tracer
import com.landetix.ui.screen.printersettings.PrinterSettingsScreen
import com.landetix.ui.state.SetupUiState
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope

/**
 * Declared as a ColumnScope extension, so it can only be called from inside a caller's Column. ui
 * and syncing are read through .value during composition, so a change in either state recomposes
 * the parts that read it.
 */
@Composable
internal fun ColumnScope.SetupScreenColumnContent(
    navController: NavController,
    androidIdCurrent: String,
    viewModel: SetupViewModel,
    ui: State<SetupUiState>,
    showConfirm: MutableState<Boolean>,
    syncing: State<Boolean>,
    coroutineScope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
) {
    Column(modifier = Modifier.padding(16.dp)) {
        // This is recomputed on every recomposition from the back stack. It is true only when a
        // previous entry exists, and it is handed together with ui to SetupBackOrRouteAction,
        // which builds the back button's handler.
        val canGoBack = navController.previousBackStackEntry != null

        // Encabezado centrado
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 4.dp)
        ) {
            // Botón atrás a la izquierda
            IconButton(
                onClick = SetupBackOrRouteAction(canGoBack, navController, ui),
                modifier = Modifier.align(Alignment.CenterStart),
            ) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Atrás",
                    tint = MaterialTheme.colorScheme.primary,
                )
            }

            // Título centrado
            Text(
                text = "Ajustes",
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colorScheme.onSurface,
            )

            IconButton(
                onClick = {},
                modifier = Modifier.align(Alignment.CenterEnd),
            ) {
                Icon(
                    Icons.Filled.Info,
                    contentDescription = "Acerca de",
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }

        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f),
        )

        Spacer(Modifier.height(8.dp))

        // TABS
        var selectedTab by rememberSaveable { mutableStateOf(0) }
        // The order of this list fixes the tab indices that the when below switches on: 0 device,
        // 1 maintenance, 2 user, 3 printer, 4 about. Reordering entries here without changing the
        // when would pair labels with the wrong bodies.
        val tabs =
            listOf(
                "Dispositivo" to Icons.Default.Settings,
                "Mantenimiento" to Icons.Default.Storage,
                "Usuario" to Icons.Default.Person,
                "Impresora" to Icons.Default.Print,
                "Acerca de" to Icons.Default.Info,
            )

        // The indicator indexes tabPositions with selectedTab, so selectedTab must stay within
        // 0..4. The empty divider lambda drops the row's own bottom line; the HorizontalDivider
        // above already separates the header.
        ScrollableTabRow(
            selectedTabIndex = selectedTab,
            containerColor = Color.Transparent,
            contentColor = MaterialTheme.colorScheme.primary,
            edgePadding = 8.dp,
            indicator = { tabPositions ->
                TabRowDefaults.SecondaryIndicator(
                    Modifier.tabIndicatorOffset(tabPositions[selectedTab]),
                    color = MaterialTheme.colorScheme.primary,
                )
            },
            divider = {},
        ) {
            // Each Pair is destructured into title and icon. The title serves both as the tab
            // label and as the icon's content description.
            tabs.forEachIndexed { index, (title, icon) ->
                Tab(
                    selected = selectedTab == index,
                    onClick = { selectedTab = index },
                    selectedContentColor = MaterialTheme.colorScheme.primary,
                    unselectedContentColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.6f),
                    text = { Text(title) },
                    icon = {
                        Icon(
                            icon,
                            contentDescription = title,
                            tint = MaterialTheme.colorScheme.primary,
                        )
                    },
                )
            }
        }

        // Estado local del diálogo de log
        val showLog = remember { mutableStateOf(false) }

        // This when has no else branch, so an index outside 0..4 renders no tab body. The dialogs
        // below depend on their flags, not on the selected tab.
        when (selectedTab) {
            // The device tab gets a snapshot of ui.value plus action objects built from the view
            // model. androidIdCurrent goes in as display data and is also passed into the save
            // action and the admin login action. The last argument only opens the reset
            // confirmation by way of showConfirm.
            0 -> DeviceTab(
                ui.value,
                androidIdCurrent,
                BaseUrlUpdater(viewModel),
                SerialNumberUpdater(viewModel),
                AdminRutUpdater(viewModel),
                AdminPasswordUpdater(viewModel),
                SaveDeviceInfoAction(viewModel, androidIdCurrent),
                ImeiUpdater(viewModel),
                SimCardUpdater(viewModel),
                AdminLoginAction(viewModel, androidIdCurrent),
                OpenConfirmAction(showConfirm),
            )

            // syncing.value is read here, so this tab recomposes whenever the syncing state
            // changes. The third argument only raises the local showLog flag, which opens the log
            // dialog below.
            1 -> MaintenanceTab(
                SyncNowAction(viewModel),
                syncing.value,
                { showLog.value = true },
            )

            // The user tab receives separate fields from the current state and a navigation action
            // for changing the password, not the whole SetupUiState.
            2 -> UserTab(
                ui.value.userName,
                ui.value.organizationName,
                ui.value.currentBranchName,
                ui.value.branchNames,
                ui.value.backendSettings,
                ChangePasswordNavAction(navController),
            )

            // The printer tab composes its own screen with no arguments, so it shares no state
            // with this composable.
            3 -> PrinterSettingsScreen()

            4 -> AboutTab(viewModel)
        }

        // Diálogo confirmación Reset (estado implícito del tab 0)
        if (showConfirm.value) {
            // Dismissing the dialog and pressing Cancelar both just clear showConfirm. Confirmar
            // hands the scope, the flag, the view model and the snackbar host to
            // ConfirmClearAction, which builds the handler that runs the reset.
            AlertDialog(
                onDismissRequest = { showConfirm.value = false },
                title = { Text("Confirmar reset") },
                text = {
                    Text(
                        "¿Seguro que quieres borrar todo y resincronizar todo desde el servidor?",
                    )
                },
                confirmButton = {
                    TextButton(
                        onClick = ConfirmClearAction(coroutineScope, showConfirm, viewModel, snackbarHostState),
                    ) { Text("Confirmar", color = MaterialTheme.colorScheme.primary) }
                },
                dismissButton = {
                    TextButton(onClick = { showConfirm.value = false }) {
                        Text("Cancelar", color = MaterialTheme.colorScheme.primary)
                    }
                },
                icon = { Icon(Icons.Default.Warning, contentDescription = null) },
            )
        }

        // Diálogo de log (estado implícito del tab 1)
        if (showLog.value) {
            // Suscribirse a los eventos
            val flow = Tracer.flow
            // The flow's current value is captured once for each time the dialog enters
            // composition. It is used only as the initial state for collectAsState, so the list
            // already has entries on the first frame, before collection delivers anything.
            val entries = remember { flow.value }
            val logEntries = flow.collectAsState(initial = entries)

            val context = LocalContext.current
            val listState = rememberLazyListState()

            // Auto-scroll al final cuando se detectan nuevos elementos
            LaunchedEffect(logEntries.value.size) {
                // The effect is keyed on the entry count, so it restarts each time the count
                // changes. The guard avoids scrolling to lastIndex -1 when the list is empty. For
                // example, growing from 10 to 11 entries scrolls to index 10.
                if (logEntries.value.isNotEmpty()) {
                    listState.animateScrollToItem(logEntries.value.lastIndex)
                }
            }

            // showLog is created with remember rather than rememberSaveable, so this dialog starts
            // closed again after the composition is recreated, for example on rotation.
            AlertDialog(
                onDismissRequest = { showLog.value = false },
                title = { Text("Log de la app") },
                text = {
                    Column {
                        // Scroll interno del recuadro (no del diálogo completo)
                        LazyColumn(
                            state = listState,
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight(0.7f)
                                .background(
                                    MaterialTheme.colorScheme.surfaceVariant,
                                    RoundedCornerShape(8.dp),
                                )
                                .border(
                                    1.dp,
                                    MaterialTheme.colorScheme.outline.copy(alpha = 0.2f),
                                    RoundedCornerShape(8.dp),
                                ),
                        ) {
                            // Every entry is reformatted whenever this lazy content recomposes.
                            // Each line is a local-time timestamp, the tag and the message,
                            // separated by two spaces. For example, ts 0 in a UTC system zone
                            // gives "1970-01-01 00:00:00  tag  msg".
                            val lines = logEntries.value.map { e ->
                                val pretty = Instant.ofEpochMilli(e.ts)
                                    .atZone(ZoneId.systemDefault())
                                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                                "$pretty  ${e.tag}  ${e.msg}"
                            }
                            // Item keys are list positions. Each row remembers the text it was
                            // first given at its position, so a row with key 3 keeps showing the
                            // text it first got at index 3.
                            items(count = lines.count(), key = { idx -> idx }) { i ->
                                val line = remember { lines[i] }
                                // A monospace font gives every timestamp the same width, so the
                                // tag and message columns line up from row to row.
                                Text(
                                    text = line,
                                    style = MaterialTheme.typography.bodySmall.copy(
                                        fontFamily = FontFamily.Monospace,
                                    ),
                                    color = MaterialTheme.colorScheme.onSurface,
                                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                                )
                            }
                        }

                        // The shared text comes from Tracer.dumpText(), not from the formatted
                        // lines shown above. The chooser is started from the composition's
                        // context, so the user picks the receiving app.
                        TextButton(
                            onClick = {
                                val dump = Tracer.dumpText()
                                val send = Intent(Intent.ACTION_SEND).apply {
                                    // The plain-text MIME type limits the chooser to apps that
                                    // accept text. The subject and body go in the standard send
                                    // extras.
                                    type = "text/plain"
                                    putExtra(Intent.EXTRA_SUBJECT, "Log LandeTix")
                                    putExtra(Intent.EXTRA_TEXT, dump)
                                }
                                context.startActivity(Intent.createChooser(send, "Compartir log"))
                            },
                            colors = ButtonDefaults.textButtonColors(
                                contentColor = MaterialTheme.colorScheme.primary,
                            ),
                        ) { Text("Compartir") }
                    }
                },
                confirmButton = {
                    TextButton(
                        onClick = { showLog.value = false },
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = MaterialTheme.colorScheme.primary,
                        ),
                    ) { Text("Cerrar") }
                },
            )
        }
    }
}
