/*
 * Wraps a Kotlin function as a LiveData Observer and passes each changed value to it.
 */
package com.zallario.dartsAssistant

import androidx.lifecycle.Observer

internal class ObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }
}
