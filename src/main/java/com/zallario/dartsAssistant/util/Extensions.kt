/*
 * Extension helpers: a read-only view of MutableLiveData, a composable that collects a Flow, a
 * Flow that drops values while its collector is busy, typed SharedPreferences reads, a LiveData
 * built on PreferenceLiveData for one key, and debug logging of strings.
 */
package com.zallario.dartsAssistant.util

import android.content.SharedPreferences
import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Returns the same instance typed as LiveData, so callers see only the read API.
 */
fun <T> MutableLiveData<T>.asLiveData(): LiveData<T> = this

@Composable
fun <T> Flow<T>.collectAsEffect(
    context: CoroutineContext = EmptyCoroutineContext,
    block: (T) -> Unit
) {
    // The Unit key starts collection once when the composable enters and cancels it when it
    // leaves; a later flow or block is never picked up.
    LaunchedEffect(Unit) {
        onEach(block).flowOn(context).launchIn(this)
    }
}

// Values emitted while the downstream collector is still busy are dropped.
fun <T> Flow<T>.dropIfBusy(): Flow<T> = flow {
    coroutineScope {
        produce {
            this@dropIfBusy.collect {
                // produce defaults to a rendezvous channel, so trySend succeeds only while
                // consumeEach waits; a value arriving during emit fails and is discarded without
                // suspending upstream.
                trySend(it)
            }
        }.consumeEach { emit(it) }
    }
}

inline fun <reified T> SharedPreferences.get(key: String, defaultValue: T): T {
    // The fallback values passed to the getters below are never returned, because absence is
    // handled here; get("k", 3) gives 3 when "k" is missing.
    if (!contains(key)) return defaultValue

    val value = when (T::class) {
        Boolean::class -> getBoolean(key, false)
        Int::class -> getInt(key, 0)
        Long::class -> getLong(key, 0)
        Float::class -> getFloat(key, 0.0F)
        String::class -> getString(key, "")
        Set::class -> getStringSet(key, emptySet<String>())
        else -> throw RuntimeException("Not support type: ${T::class} for SharedPreferences.liveData")
    }

    // Unchecked cast; T picks the getter, so the stored type must match.
    return value as T
}

inline fun <reified T> SharedPreferences.liveData(
    key: String,
    defaultValue: T,
    notifyInitValue: Boolean = true
): LiveData<T> = object : PreferenceLiveData<T>(this, key, notifyInitValue) {
    override fun getPreferencesValue(): T {
        // A missing key yields defaultValue, as in get.
        var value: T = defaultValue
        if (this@liveData.contains(key)) {
            value = when (T::class) {
                Boolean::class -> this@liveData.getBoolean(key, false)
                Int::class -> this@liveData.getInt(key, 0)
                Long::class -> this@liveData.getLong(key, 0)
                Float::class -> this@liveData.getFloat(key, 0.0F)
                String::class -> this@liveData.getString(key, "")
                Set::class -> this@liveData.getStringSet(key, emptySet<String>())
                else -> throw RuntimeException("Not support type: ${T::class} for SharedPreferences.liveData")
            } as T
        }
        return value
    }
}

/**
 * The tag defaults to "DartsApp", which the top-level logThis also uses.
 */
fun String.logThis(tag: String = "DartsApp") {
    Log.d(tag, this)
}

fun logThis(message: String) {
    message.logThis()
}
