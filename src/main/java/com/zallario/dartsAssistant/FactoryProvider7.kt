/*
 * A function object that returns the activity's default view-model factory, read each time it is
 * invoked rather than at construction.
 */
package com.zallario.dartsAssistant

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

 class FactoryProvider7(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
