package com.zallario.dartsAssistant.compose.screen

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// Re-runs the home screen content that takes four lists when its scope recomposes.
class HomeScreenFourListsRestart(
    val firstList: List<*>,
    val secondList: List<*>,
    val thirdList: List<*>,
    val fourthList: List<*>,
    val firstText: String,
    val secondText: String,
    val thirdText: String,
    val fourthText: String,
    val fifthText: String,
    val firstCallback: Function1<*, *>,
    val secondCallback: Function1<*, *>,
    val thirdCallback: Function1<*, *>,
    val fourthCallback: Function1<*, *>,
    val fifthCallback: Function1<*, *>,
    val modifier: Modifier,
    val changed: Int,
    val changed1: Int,
    val defaults: Int
) : Function2<Any?, Any?, Any> {
    /**
     * Compose calls this with the composer and a changed mask. Every captured argument is passed
     * back unchanged, so the restarted call sees the same inputs as the one that scheduled it.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        // The two trailing arguments are cast to Composer and Int. Any other argument types throw
        // ClassCastException here.
        return HomeScreenKt.restartFourListsContent(
            firstList,
            secondList,
            thirdList,
            fourthList,
            firstText,
            secondText,
            thirdText,
            fourthText,
            fifthText,
            firstCallback,
            secondCallback,
            thirdCallback,
            fourthCallback,
            fifthCallback,
            modifier,
            changed,
            changed1,
            defaults,
            p1 as Composer,
            p2 as Int)
    }
}
