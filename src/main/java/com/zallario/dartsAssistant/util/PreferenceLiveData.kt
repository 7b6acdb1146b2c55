package com.zallario.dartsAssistant.util

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

/**
 * A preference as LiveData: while observed it follows changes to its key, read through
 * getPreferencesValue. notifyInitValue hands the current value to the first observer.
 */
abstract class PreferenceLiveData<T>(
    private val sharedPreferences: SharedPreferences,
    private val key: String,
    private val notifyInitValue: Boolean
) : LiveData<T>() {

    abstract fun getPreferencesValue(): T

    /**
     * Held in a field because SharedPreferences keeps its listeners only weakly.
     */
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
        if (changedKey == key) setValue(getPreferencesValue())
    }

    override fun onActive() {
        if (notifyInitValue) setValue(getPreferencesValue())
        // Listens only while observed; with notifyInitValue false, changes made while inactive are
        // not replayed.
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
