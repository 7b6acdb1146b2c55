/*
 * Pairs string and drawable resource ids with the app's link text.
 */
package com.zallario.dartsAssistant.compose.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class OtherApp(@StringRes val name: Int, @DrawableRes val imageURL: Int, val appURL: String)
