/*
 * Returns the Boolean stored under key when present, otherwise defaultValue.
 */
package com.zallario.dartsAssistant.viewmodel

import android.content.SharedPreferences
import com.zallario.dartsAssistant.util.PreferenceLiveData

class CricketPreferenceLiveData(private val sharedPreferences: SharedPreferences, private val key: String, private val notifyOnChange: Boolean, private val defaultValue: Any?): PreferenceLiveData<Any>(sharedPreferences, key, notifyOnChange) {

    override fun getPreferencesValue(): Any {
        // Checking contains first means getBoolean's false fallback is never used; a missing key
        // with a null defaultValue throws NullPointerException.
        return if (sharedPreferences.contains(key)) {
            sharedPreferences.getBoolean(key, false)!!
        } else {
            defaultValue!!
        }
    }
}
