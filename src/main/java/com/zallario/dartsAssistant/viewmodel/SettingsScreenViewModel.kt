/*
 * Exposes two boolean flags kept in SharedPreferences as LiveData and holds a nullable purchase
 * value. The LiveData and the writes use the same key strings and the same default of true.
 */
package com.zallario.dartsAssistant.viewmodel

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zallario.dartsAssistant.model.PurchaseUi
import com.zallario.dartsAssistant.util.asLiveData
import com.zallario.dartsAssistant.util.liveData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SettingsScreenViewModel @Inject constructor(
    private val appConfig: SharedPreferences
) : ViewModel() {
    val isAudioOn: LiveData<Boolean> = appConfig.liveData("IS_AUDIO_ON", true)
    val isAdEnabled: LiveData<Boolean> = appConfig.liveData("IS_AD_ENABLED", true)

    /**
     * Starts at null, and only updatePurchaseUi changes it.
     */
    private val _purchase: MutableLiveData<PurchaseUi?> = MutableLiveData<PurchaseUi?>().apply { value = null }
    val purchase = _purchase.asLiveData()

    /**
     * The edit extension applies the change without committing synchronously.
     */
    fun onAudioStateChanged(isAudioOn: Boolean) {
        appConfig.edit {
            putBoolean("IS_AUDIO_ON", isAudioOn)
        }
    }

    /**
     * Reads the stored flag, using true when it is unset, and writes its negation. With no key
     * stored, the first toggle therefore saves false.
     */
    fun toggleAudio() {
        val isAudioOn = appConfig.getBoolean("IS_AUDIO_ON", true)
        appConfig.edit {
            putBoolean("IS_AUDIO_ON", !isAudioOn)
        }
    }

    fun onAdStateChanged(isAdEnabled: Boolean) {
        appConfig.edit {
            putBoolean("IS_AD_ENABLED", isAdEnabled)
        }
    }

    fun updatePurchaseUi(purchase: PurchaseUi?){
        _purchase.value = purchase
    }

}
