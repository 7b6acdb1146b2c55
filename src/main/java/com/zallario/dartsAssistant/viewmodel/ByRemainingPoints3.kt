/*
 * Sorts FinishPlayer items by remainingPointsInLastLeg in ascending order, so the fewest points
 * left comes first.
 */
package com.zallario.dartsAssistant.viewmodel

import com.zallario.dartsAssistant.model.FinishPlayer
import java.util.Comparator

class ByRemainingPoints3<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as FinishPlayer).remainingPointsInLastLeg,
        (b as FinishPlayer).remainingPointsInLastLeg
    )
}
