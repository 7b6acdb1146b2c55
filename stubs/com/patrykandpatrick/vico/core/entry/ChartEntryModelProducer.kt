// Stand-in: vico 1.x chart entries (com.patrykandpatrick.vico.core.entry), the data a Chart draws.
package com.patrykandpatrick.vico.core.entry

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class FloatEntry(val x: Float, val y: Float)

/** Holds one entry list per dataset; the Chart that reads them redraws when they are set. */
class ChartEntryModelProducer {
    var datasets by mutableStateOf<List<List<FloatEntry>>>(emptyList())
        private set

    fun setEntries(entries: List<List<FloatEntry>>) {
        datasets = entries.map { it.toList() }
    }
}
