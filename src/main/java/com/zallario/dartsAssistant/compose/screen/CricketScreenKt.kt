package com.zallario.dartsAssistant.compose.screen

import android.content.Context
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.model.Game

/**
 * The line-through decoration is passed through style; colour, size, weight and alignment come
 * from the explicit parameters.
 */
@Composable
fun TextWithLineThroughExample(text: String) {
    Text(
        text,
        color = AppTheme.colors.white,
        fontSize = 17.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        style = TextStyle(textDecoration = TextDecoration.LineThrough)
    )
}

// Builds the "Points ..., mode, sets/legs" title; empty when there is no game.
fun getTitleForCricketGame(
    game: Game?,
    context: Context
): String {

    if (game == null) {
        return ""
    }

    // Singular label only when sets is exactly the string "1"; any other value, including "01" or
    // an empty string, takes the plural form.
    val setsLabel =
        context.resources.getString(
            if (game.sets == "1") {
                R.string.SET
            } else {
                R.string.SETS
            }
        )
    val legsLabel =
        context.resources.getString(
            if (game.legs == "1") {
                R.string.LEG
            } else {
                R.string.LEGS
            }
        )

    // The "Points" prefix is hard-coded in English while the set and leg labels come from
    // resources. For example, points 501 with 1 set and 3 legs gives "Points 501, <mode>,
    // <setLegMode> 1 <SET> 3 <LEGS>".
    return "Points ${game.points}, ${game.checkOutMode}, ${game.setLegMode} ${game.sets} $setsLabel ${game.legs} $legsLabel"
}
