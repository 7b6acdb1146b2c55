package com.zallario.dartsAssistant.compose.screen

import android.content.Context

import androidx.compose.material.ScaffoldState

import com.zallario.dartsAssistant.R

/**
 * Suspends until the snackbar is dismissed or times out; shows the same string resource as
 * ShowNoSelectedPlayersSnackbar.
 */
private suspend fun ShowNoSelectedPlayersSnackbarSecond(
    scaffoldState: ScaffoldState,
    context: Context,
) {
    scaffoldState.snackbarHostState.showSnackbar(context.resources.getString(R.string.NO_SELECTED_PLAYERS))
}
