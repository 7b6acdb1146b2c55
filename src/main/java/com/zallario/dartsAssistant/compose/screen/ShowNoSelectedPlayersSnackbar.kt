package com.zallario.dartsAssistant.compose.screen

import android.content.Context

import androidx.compose.material.ScaffoldState

import com.zallario.dartsAssistant.R

/**
 * Suspends until the snackbar is dismissed or times out, so callers wait before continuing.
 */
private suspend fun ShowNoSelectedPlayersSnackbar(
    scaffoldState: ScaffoldState,
    context: Context,
) {
    scaffoldState.snackbarHostState.showSnackbar(context.resources.getString(R.string.NO_SELECTED_PLAYERS))
}
