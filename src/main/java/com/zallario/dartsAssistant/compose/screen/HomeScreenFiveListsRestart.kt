package com.zallario.dartsAssistant.compose.screen

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// Re-runs the home screen content that takes five lists when its scope recomposes.
class HomeScreenFiveListsRestart(
    val firstList: List<*>,
    val secondList: List<*>,
    val thirdList: List<*>,
    val fourthList: List<*>,
    val fifthList: List<*>,
    val firstText: String,
    val secondText: String,
    val thirdText: String,
    val fourthText: String,
    val fifthText: String,
    val sixthText: String,
    val firstCallback: Function1<*, *>,
    val secondCallback: Function1<*, *>,
    val thirdCallback: Function1<*, *>,
    val fourthCallback: Function1<*, *>,
    val fifthCallback: Function1<*, *>,
    val sixthCallback: Function1<*, *>,
    val modifier: Modifier,
    val changed: Int,
    val changed1: Int,
    val defaults: Int
) : Function2<Any?, Any?, Any> {
    /**
     * The shape matches the four-list restart, with one more list, text and callback, and the same
     * order of captured arguments.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        // The argument order must match restartFiveListsContent exactly. Swapping two lists or two
        // callbacks of the same type still compiles but passes the wrong data.
        return HomeScreenKt.restartFiveListsContent(
            firstList,
            secondList,
            thirdList,
            fourthList,
            fifthList,
            firstText,
            secondText,
            thirdText,
            fourthText,
            fifthText,
            sixthText,
            firstCallback,
            secondCallback,
            thirdCallback,
            fourthCallback,
            fifthCallback,
            sixthCallback,
            modifier,
            changed,
            changed1,
            defaults,
            p1 as Composer,
            p2 as Int
        )
    }
}
