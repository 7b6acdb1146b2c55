/*
 * Sorts FinishPlayer items by place in ascending order, so place 1 comes before place 2.
 */
package com.zallario.dartsAssistant.viewmodel

import com.zallario.dartsAssistant.model.FinishPlayer
import java.util.Comparator

class ByPlace2<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as FinishPlayer).place,
        (b as FinishPlayer).place
    )
}
