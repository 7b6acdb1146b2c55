package com.zallario.dartsAssistant.compose.screen

import android.content.Context
import android.preference.PreferenceManager
import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.constants.Constants
import com.zallario.dartsAssistant.db.model.Player
import com.zallario.dartsAssistant.model.CricketPlayer
import com.zallario.dartsAssistant.model.Game
import com.zallario.dartsAssistant.model.PossibleThrow
import com.zallario.dartsAssistant.model.Throw

fun getLegsWinInSetForPlayer(
    playerId: Int,
    set: Int,
    throwsList: List<Throw>,
    points: Int
): Int {
    val throwsForPlayer = throwsList.filter { it.playerId == playerId && it.currentSet == set }
    val legs = throwsForPlayer.map { it.currentLeg }.distinct()

    var legsWinCounter = 0
    for (leg in legs) {
        val throwsForLeg =
            throwsForPlayer.filter { it.playerId == playerId && it.currentLeg == leg }
        val totalThrowScore = throwsForLeg.sumOf { it.throwInt * it.multiplier }
        val totalOverthrowScore = throwsForLeg.sumOf { it.throwOverthrow }
        val totalCheckInOverthrowScore =
            throwsForLeg.sumOf { it.throwCheckInOverthrow * it.multiplier }
        // A leg counts as won only when its net score equals points exactly. Example: 501 points,
        // throws total 561 with 60 overthrow gives 501, a win.
        if (totalThrowScore - totalOverthrowScore - totalCheckInOverthrowScore == points) legsWinCounter++
    }
    return legsWinCounter
}

fun getPlaceForPlayerForCricket(
    playerId: Int,
    cricketPlayers: List<CricketPlayer>,
    throwsList: List<Throw>
): Int {
    val lastThrowIdsForPlayers = mutableListOf<Throw>()

    for (player in cricketPlayers) {
        if (player.gameWin) {
            // A winner with no throws in throwsList is skipped, so it takes no place.
            lastThrowIdsForPlayers.add(throwsList.filter { it.playerId == player.player.id }.lastOrNull() ?: continue)
        }
    }
    // Lower throw id means the winner finished earlier, so list position plus one is the place.
    // Example: last throw ids 40 and 25 sort to 25, 40, so the player with 40 is second.
    val lastThrowIdsForPlayersSorted =  lastThrowIdsForPlayers.sortedBy { it.id }


    val lastThrowOfPlayer = lastThrowIdsForPlayersSorted.filter { it.playerId == playerId }
    if (lastThrowOfPlayer.isNotEmpty()) {
        val lastThrow = lastThrowOfPlayer.first()
        // Returns 0 when playerId has not won.
        return if(lastThrowIdsForPlayersSorted.contains(lastThrow)) lastThrowIdsForPlayersSorted.indexOf(lastThrow) + 1 else 0
    }

    return 0
}

fun getPlaceForPlayerX01(
    playerId: Int,
    throwsList: List<Throw>,
    playersList: List<Player>,
    sets: Int,
    legs: Int,
    points: Int,
    setLegMode: String
): Int {
    val lastThrowIdsForPlayers = mutableListOf<Throw>()

    for (player in playersList) {
        if(checkIfPlayerWinGame(player.id, sets, legs, points, setLegMode, throwsList))
            lastThrowIdsForPlayers.add(throwsList.filter { it.playerId == player.id }.lastOrNull() ?: continue)
    }
    val lastThrowIdsForPlayersSorted =  lastThrowIdsForPlayers.sortedBy { it.id }

    val lastThrowOfPlayer = lastThrowIdsForPlayersSorted.filter { it.playerId == playerId }
    if (lastThrowOfPlayer.isNotEmpty()) {
        val lastThrow = lastThrowOfPlayer.first()
        return if(lastThrowIdsForPlayersSorted.contains(lastThrow)) lastThrowIdsForPlayersSorted.indexOf(lastThrow) + 1 else 0
    }

    return 0
}

fun checkIfPlayerWinGame(playerId : Int, sets : Int, legs : Int, points : Int, setLegMode : String, throwsList : List<Throw>) : Boolean {
    // The `points` argument is passed along, but the set count shown depends only on the player,
    // the legs, the mode and the throws.
    val setsWinForPlayer = getSetsWinForPlayer(playerId, legs, throwsList, points, setLegMode)

    // First-to wins when the set count equals `sets`. Best-of wins on a strict majority, so sets =
    // 3 needs 2. Any other mode string never wins.
    return (setsWinForPlayer == sets && setLegMode == SetLegMode.FIRST_TO.title) || (setsWinForPlayer > ((sets * 1.0) / 2.0) && setLegMode == SetLegMode.BEST_OF.title)
}

fun getSetsWinForPlayer(
    playerId: Int,
    legs: Int,
    throwsList: List<Throw>,
    points: Int,
    setLegMode: String
): Int {
    val throwsForPlayer = throwsList.filter { it.playerId == playerId }
    val sets = throwsForPlayer.map { it.currentSet }.distinct()

    var setsWinCounter = 0
    for (set in sets) {
        val legsWin = getLegsWinInSetForPlayer(playerId, set, throwsList, points)

        // Parsed as (FIRST_TO and legsWin == legs) or (BEST_OF and legsWin > legs / 2). Example:
        // best of 5 needs 3 legs, since 5 / 2 is 2.
        if (legs == legsWin && setLegMode == SetLegMode.FIRST_TO.title || setLegMode == SetLegMode.BEST_OF.title && legsWin > legs / 2) {
            setsWinCounter++
        }
    }
    return setsWinCounter
}

private fun PossibleThrow.getStringNumberOfPossibleThrow(): String {
    return when(multiplier) {
        2 -> "D$dartThrow"
        3 -> "T$dartThrow"
        else -> "$dartThrow"
    }
}

private fun Throw.getStringNumberOfThrow(): String {
    return when(multiplier) {
        2 -> "D$throwInt"
        3 -> "T$throwInt"
        else -> "$throwInt"
    }
}

/**
 * Counts darts for an average, grouping by leg and then round. Each leg and round pair is counted
 * once through the id lists.
 */
fun getThrowsCounterForAverage(throwsListOfPlayer: List<Throw>): Int {
    val leadIdsAnalyzed = mutableListOf<Int>()
    var throwsCounter = 0

    for (throwData in throwsListOfPlayer) {
        if (!leadIdsAnalyzed.contains(throwData.currentLeg)) {
            leadIdsAnalyzed.add(throwData.currentLeg)

            // Filters only by leg, so throwsListOfPlayer is expected to hold a single player and
            // set.
            val leadThrows = throwsListOfPlayer.filter { it.currentLeg == throwData.currentLeg }

            val roundIdsAnalyzed = mutableListOf<Int>()
            for (throwLeadData in leadThrows) {
                if (!roundIdsAnalyzed.contains(throwLeadData.currentRound)) {
                    roundIdsAnalyzed.add(throwLeadData.currentRound)

                    val roundThrows = leadThrows.filter { it.currentRound == throwLeadData.currentRound }
                    // A round with an overthrow counts as all three darts thrown
                    throwsCounter += if(roundThrows.sumOf { it.throwOverthrow } > 0) 3 else roundThrows.size
                }
            }
        }
    }

    return throwsCounter
}

fun getTitleForGame(game: Game?, context: Context): String {
    if (game != null) {
        val sets = if (game.sets == "1") context.resources.getString(R.string.SET) else context.resources.getString(
            R.string.SETS
        )
        val legs = if (game.legs == "1") context.resources.getString(R.string.LEG) else context.resources.getString(
            R.string.LEGS
        )

        return if (game.checkInMode == Constants.CHECK_IN.first()) {
            "${game.points}, ${game.checkOutMode}, ${game.setLegMode} ${game.sets} $sets ${game.legs} $legs"
        } else {
            "${game.points}, ${game.checkOutMode}, ${game.setLegMode} ${game.sets} $sets ${game.legs} $legs, ${game.checkInMode}"
        }
    } else return ""
}

/**
 * index is 1-based, matching position index in the consent bit string. Example: "0110" with index
 * 2 is true.
 */
private fun hasAttribute(input: String, index: Int): Boolean {
    // An index of 0 or below passes this check and then fails on the lookup.
    return if (input.length >= index)
        input[index - 1] == '1'
    else
        false //if the string is too short then it's not possible to have attribute
}

private fun hasConsentFor(purposes: List<Int>, purposeConsent: String, hasVendorConsent: Boolean): Boolean {
    // Every purpose needs its consent bit, and vendor consent is also required.
    return purposes.all { hasAttribute(purposeConsent, it) } && hasVendorConsent
}

private fun hasConsentOrLegitimateInterestFor(purposes: List<Int>, purposeConsent: String, purposeLI: String, hasVendorConsent: Boolean, hasVendorLI: Boolean): Boolean {
    // Each purpose may be covered either by legitimate interest plus vendor legitimate interest or
    // by consent plus vendor consent.
    return purposes.all { (hasAttribute(purposeLI, it) && hasVendorLI) || (hasAttribute(purposeConsent, it) && hasVendorConsent) }
}

fun isGDPR(context: Context): Boolean {
    val  sp = PreferenceManager.getDefaultSharedPreferences(context)
    // Reads the IAB TCF key from default preferences. When the key is missing, the default 0 means
    // GDPR is treated as not applying.
    return sp.getInt("IABTCF_gdprApplies", 0) == 1
}
