/*
 * Returns the creation extras from the given producer when one is supplied, and otherwise the
 * activity's default view-model creation extras.
 */
package com.zallario.dartsAssistant

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

 class ExtrasProvider3(private val extrasProducer: (() -> CreationExtras)?, private val activity: ComponentActivity) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer ?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
