/*
 * One chart entry, pairing a sector name with a mutable hit count.
 */
package com.zallario.dartsAssistant.model

data class HitsInSectorForChart(
    val sectorName: String,
    var sectorHits: Int
)
