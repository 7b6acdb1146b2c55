/*
 * A function object that returns the activity's ViewModelStore, read each time it is invoked.
 */
package com.zallario.dartsAssistant

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

 class StoreProvider5(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
