/*
 * Shows the etchings for one route status and lets the user search them by plate. The status from
 * the route goes into the view model, and the view model's uiState flow then drives the error line
 * and a switch between spinner, empty message and list. The typed search text is kept in saveable
 * local state. That text, the focus manager, the keyboard, the coroutine scope, the view model and
 * the uiState holder are all passed to the search, clear and row handlers, so each handler works
 * on the same state the screen shows. Each ON_RESUME of the lifecycle owner asks the view model to
 * invalidate.
 */
package com.landetix.ui.screen.etchinglist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController
import com.landetix.R
import com.landetix.domain.model.EtchingStatus

/**
 * Etchings of the active branch, filtered by the status of the route, with a plate search.
 */
@Composable
fun EtchingListScreen(
    navController: NavController,
    status: EtchingStatus? = null,
    branchId: Int? = null,
    viewModel: EtchingListViewModel = hiltViewModel()
) {
    // The State holder is kept instead of its value. The handlers and rows below get the holder
    // and read the current value when they run, not a value fixed at composition.
    val uiState = viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    val scope = rememberCoroutineScope()
    // rememberSaveable keeps the typed plate across configuration changes. It is a MutableState so
    // the change handler and the clear action can write back to it.
    val searchText = rememberSaveable { mutableStateOf("") }
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on status, so the filter is set on first composition and set again whenever the route
    // gives a different status. A null status is passed on unchanged.
    LaunchedEffect(status) {
        viewModel.setStatusFilter(status)
    }

    // Coming back from the detail or edit screen reloads the local list.
    DisposableEffect(lifecycleOwner) {
        // Adding an observer to a lifecycle that is already resumed replays ON_CREATE, ON_START
        // and ON_RESUME to it. So this also runs once when the screen first appears, not only when
        // returning to it.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.invalidateAfterChildUpdate()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Whatever this returns is the effect's dispose result. Compose runs it when
        // lifecycleOwner changes or the screen leaves composition.
        ObserverDisposable(lifecycleOwner, observer)
    }

    Scaffold(
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = NavigateToNewEtching(navController),
                icon = { Icon(Icons.Outlined.Add, contentDescription = null) },
                text = { Text(stringResource(R.string.nuevo_etching)) },
                containerColor = MaterialTheme.colorScheme.secondary,
                contentColor = MaterialTheme.colorScheme.onSecondary
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = stringResource(R.string.etchings_actuales),
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.height(8.dp))

            // Characters capitalization and ImeAction.Search make the keyboard show a search key,
            // and that key fires the onSearch action below.
            OutlinedTextField(
                value = searchText.value,
                onValueChange = SearchTextChangeHandler(searchText),
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.placa)) },
                singleLine = true,
                leadingIcon = { SearchIcon(focusManager, keyboard, scope, searchText, uiState, viewModel) },
                trailingIcon = {
                    if (searchText.value.isNotEmpty()) {
                        // The clear button exists only while the field has text. An empty field
                        // shows no trailing icon.
                        IconButton(onClick = ClearSearchAction(focusManager, keyboard, scope, searchText, viewModel)) {
                            Icon(Icons.Filled.Clear, contentDescription = "Limpiar")
                        }
                    }
                },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Characters,
                    imeAction = ImeAction.Search
                ),
                keyboardActions = KeyboardActions(
                    onSearch = ImeSearchAction(focusManager, keyboard, scope, searchText, uiState, viewModel)
                )
            )
            Spacer(Modifier.height(8.dp))

            // The error line sits above the when branches, so an error can show together with the
            // spinner, the empty message or the list.
            uiState.value.error?.let {
                Text(text = it, color = MaterialTheme.colorScheme.error)
            }

            when {
                // Loading is checked first, so an empty list during a load shows the spinner
                // instead of the empty message.
                uiState.value.isLoading -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                // Reached only when not loading, so this message means a finished load that
                // returned no rows.
                uiState.value.items.isEmpty() -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(
                            text = "No se encontraron grabados.",
                            style = MaterialTheme.typography.titleMedium
                        )
                    }
                }
                else -> {
                    // Rows are built from the items read at this composition. The uiState holder
                    // is also passed so row actions can read later state.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        content = EtchingListRows(
                            uiState.value.items,
                            context,
                            focusManager,
                            keyboard,
                            scope,
                            uiState,
                            viewModel,
                            navController
                        )
                    )
                }
            }
        }
    }
}
