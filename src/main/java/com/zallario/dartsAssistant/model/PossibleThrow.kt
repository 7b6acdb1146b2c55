/*
 * Immutable pairing of a dart's multiplier with its thrown number.
 */
package com.zallario.dartsAssistant.model

data class PossibleThrow(val multiplier: Int, val dartThrow: Int)
