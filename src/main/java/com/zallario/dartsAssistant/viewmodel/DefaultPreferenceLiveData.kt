/*
 * Reads a single SharedPreferences key as a typed value, picking the getter from the given KClass
 * and returning the supplied default while the key is absent. The superclass receives the same
 * preferences, key and flag.
 */
package com.zallario.dartsAssistant.viewmodel

import android.content.SharedPreferences

import com.zallario.dartsAssistant.util.PreferenceLiveData

import kotlin.reflect.KClass

class DefaultPreferenceLiveData<T : Any>(
    private val sharedPreferences: SharedPreferences,
    private val key: String,
    flag: Boolean,
    private val defValue: T,
    private val klass: KClass<*>,
) : PreferenceLiveData<T?>(sharedPreferences, key, flag) {
    override fun getPreferencesValue(): T {
        return getPreferencesValue(klass, defValue)
    }

    @Suppress("UNCHECKED_CAST", "IMPLICIT_CAST_TO_ANY")
    private fun getPreferencesValue(klass: KClass<*>, default: Any?): T {
        return with(sharedPreferences) {
            // The key is checked first, so the getters' fallbacks like 0 or false are never what a
            // missing key yields; a missing Int key returns defValue instead.
            if (contains(key)) {
                when (klass) {
                    Boolean::class -> getBoolean(key, false)
                    Int::class -> getInt(key, 0)
                    Long::class -> getLong(key, 0L)
                    Float::class -> getFloat(key, 0f)
                    String::class -> getString(key, "")
                    Set::class -> getStringSet(key, emptySet())
                    else -> {
                        // Any other class, such as Double, fails here when read rather than at
                        // construction.
                        throw RuntimeException("Not support type: $klass for SharedPreferences.liveData")
                    }
                }
            } else default
        } as T
    }
}
