/*
 * Sorts FinishPlayer items by remainingPointsInLastLeg in descending order, because the arguments
 * to compareValues are swapped.
 */
package com.zallario.dartsAssistant.viewmodel

import com.zallario.dartsAssistant.model.FinishPlayer
import java.util.Comparator

class ByRemainingPointsDescending1<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (b as FinishPlayer).remainingPointsInLastLeg,
        (a as FinishPlayer).remainingPointsInLastLeg
    )
}
