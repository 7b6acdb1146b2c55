package com.zallario.dartsAssistant.constants

import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.compose.model.OtherApp
import com.zallario.dartsAssistant.compose.screen.CheckInMode

/**
 * Screens pick from these lists by position, so order matters: the statistics screen maps its date
 * segment index through STATISTIC_DATES. SECTOR_NAMES holds 63 names: 22 singles (0, 1 to 20, 25),
 * 21 doubles and 20 triples.
 */
object Constants {
    /**
     * Sector names of the hits chart: a number is a single (0 a miss), D and T prefix doubles and
     * triples.
     */
    val SECTOR_NAMES: List<String> =
        (listOf("0") + (1..20).map { "$it" } + listOf("25")) +
            ((1..20).map { "D$it" } + listOf("D25")) +
            (1..20).map { "T$it" }

    /** Check-in titles; the first one needs no special dart to start scoring. */
    val CHECK_IN: List<String> = listOf(CheckInMode.STRAIGHT_IN.title, CheckInMode.DOUBLE_IN.title, CheckInMode.MASTER_IN.title)

    /** Segment titles of the statistics screen, in the order its mode mapping uses. */
    val GAME_MODES: List<Int> = listOf(R.string.X01, R.string.CRICKET)

    /** Date ranges of the statistics screen: today, last 7 days, last 30 days, lifetime. */
    val STATISTIC_DATES: List<Int> = listOf(R.string.TODAY, R.string.LAST7DAYS, R.string.LAST30DAYS, R.string.LIFETIME)

    /**
     * Same modes as GAME_MODES with an "all games" entry first, so X01 is index 1 here but index 0
     * there.
     */
    val all_GAMES_SEGMENT_MODES: List<Int> = listOf(R.string.ALL_GAMES, R.string.X01, R.string.CRICKET)

    /** Settings sections: a title and the rows shown under it. */
    val settingsList: List<Pair<Int, List<Int>>> = listOf(
        R.string.AUDIO to listOf(R.string.ENABLE_SOUNDS),
        R.string.ADVERTISEMENTS to listOf(R.string.REMOVE_ADS)
    )

    /** The other apps, each linked to a store search that the screens complete with the app's shown name. */
    val allOtherApps: List<OtherApp> = listOf(
        R.string.BIATHLON_ADS_NAME to R.drawable.biat_120,
        R.string.CHAMPIONS_LEAGUE_ADS_NAME to R.drawable.cl_120,
        R.string.DENMARK_NAME to R.drawable.denmark_120,
        R.string.POLAND_NAME to R.drawable.ekstraklasa_120,
        R.string.NORWAY_NAME to R.drawable.eliteserien_120,
        R.string.PREMIER_LEAGUE_NAME to R.drawable.en_pl_120,
        R.string.EREDIVISIE_NAME to R.drawable.eredivisie_120,
        R.string.FRANCE_LIGA_NAME to R.drawable.france_120,
        R.string.BUNDESLIGA_NAME to R.drawable.germany_120,
        R.string.SERIEA_NAME to R.drawable.italy_120,
        R.string.LALIGA_NAME to R.drawable.laliga_120,
        R.string.PORTUGAL_NAME to R.drawable.portugal_120,
        R.string.ROMANIA_NAME to R.drawable.romania_120,
        R.string.TURKEY_NAME to R.drawable.turkey_120,
        R.string.UKRAINE_NAME to R.drawable.ukraine_120
    ).map { (name, image) -> OtherApp(name, image, "https://play.google.com/store/search?q=") }
}
