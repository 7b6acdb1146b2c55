/*
 * Sorts FinishPlayer items by setsWin in descending order, because the arguments to compareValues
 * are swapped.
 */
package com.zallario.dartsAssistant.viewmodel

import com.zallario.dartsAssistant.model.FinishPlayer
import java.util.Comparator

class BySetsWinDescending3<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (b as FinishPlayer).setsWin,
        (a as FinishPlayer).setsWin
    )
}
