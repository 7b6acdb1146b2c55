/*
 * Keeps a cached list of all games from the repository, exposes the voice-caller preference as
 * LiveData, and deletes games. Init starts collecting games, so deleteAllGames removes only the
 * games the collector has delivered so far. Callers must set gameId before deleteLastGame can
 * delete anything.
 */
package com.zallario.dartsAssistant.viewmodel

import android.content.SharedPreferences
import android.util.Log

import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zallario.dartsAssistant.model.Game
import com.zallario.dartsAssistant.repository.GamesRepoInterface
import com.zallario.dartsAssistant.util.PreferenceLiveData
import com.zallario.dartsAssistant.util.logThis

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class MainGameThrowsModel @Inject constructor(
    private val gamesRepository: GamesRepoInterface,
    private val appConfig: SharedPreferences
) : ViewModel() {

    val isVoiceCallerOn: LiveData<Boolean> =
        object : PreferenceLiveData<Boolean>(appConfig, IS_VOICE_CALLER_ON, true) {
            // Stored value if present, otherwise the default (on)
            override fun getPreferencesValue(): Boolean =
                if (appConfig.contains(IS_VOICE_CALLER_ON)) appConfig.getBoolean(IS_VOICE_CALLER_ON, false) else true
        }

    /**
     * Held as text and parsed to a Long only when deleting.
     */
    var gameId = ""

    /**
     * Empty until the first emission arrives, then replaced whole on each emission.
     */
    private var allGames = listOf<Game>()

    init {
        "MainGameThrowsModel init $this".logThis()
        getAllGames()
    }

    private fun getAllGames() {
        viewModelScope.launch {
            // Collection runs until viewModelScope is cancelled.
            gamesRepository.getAllGames().collect {
                allGames = it.map { Game(id = it.id, players = it.players, sets = it.sets, legs = it.legs, checkOutMode = it.checkOutMode, checkInMode = it.checkInMode, gameMode = it.gameMode, points = it.points, setLegMode = it.setLegMode, status = it.status, date = it.date)}
                Log.d("allGames", allGames.size.toString())
            }
        }
    }

    fun deleteAllGames() {
        viewModelScope.launch {
            // Skips the repository call when nothing has been collected yet.
            if (allGames.isNotEmpty()) {
                gamesRepository.deleteGameByIds(allGames.map { it.id })
            }
        }
    }

    fun deleteLastGame() {
        viewModelScope.launch {
            // The local value shadows the property. For example, "42" deletes game 42, while "" or
            // "abc" becomes 0 and deletes nothing.
            val gameId = gameId.toLongOrNull() ?: 0L
            if (gameId > 0) {
                gamesRepository.deleteGameById(gameId)
            }
        }
    }

    fun toggleVoiceCaller() {
        // Default true matches the LiveData's default, so the first toggle with nothing stored
        // writes false.
        val state = appConfig.getBoolean(IS_VOICE_CALLER_ON, true)
        appConfig.edit { putBoolean(IS_VOICE_CALLER_ON, !state) }
    }

    companion object {
        private const val IS_VOICE_CALLER_ON = "IS_VOICE_CALLER_ON"
    }

}
