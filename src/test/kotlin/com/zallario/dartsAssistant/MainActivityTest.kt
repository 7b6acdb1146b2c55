/*
 * Robolectric UI tests that start the app through its launch intent and drive the Compose scene by
 * tapping labelled nodes. They then check texts, node positions, a pixel colour and the activity's
 * state. Each test launches a fresh activity. After onBackPressed the tests let frames pass, so
 * that back handling and recomposition finish before the assertions.
 */
package com.zallario.dartsAssistant

import android.os.SystemClock
import androidx.compose.ui.graphics.toArgb
import com.android.billingclient.api.BillingClient
import com.zallario.dartsAssistant.compose.theme.darkAppColors
import org.jetbrains.skia.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The fixed 360×640 dp xhdpi screen gives 2 px per dp, which the 112 px bound and the pixel
 * coordinates rely on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainActivityTest {
    /**
     * These are the bottom bar labels. Home comes first, so dropping one leaves the tabs that open
     * other routes.
     */
    private val tabs = listOf("Home", "Statistics", "Players", "Settings", "All games")

    /** The start: `mvn -B -o test -Dtest=MainActivityTest#startsOnLauncherWithBottomBar` writes target/start.png. */
    /** The bottom bar's item: the last node with its label, as the bar is laid out after the screen. */
    private fun MainActivity.clickTab(tab: String) = click(tab, index = nodesWithText(tab).lastIndex)

    @Test
    fun startsOnLauncherWithBottomBar() {
        val activity = launchApp()
        activity.savePng(File("target/start.png"))
        // A single node with the app title marks the home screen.
        assertEquals(1, activity.nodesWithText("Darts Assistant").size)
        tabs.forEach { assertTrue(it, activity.nodesWithText(it).isNotEmpty()) }
    }

    @Test
    fun eachBottomBarItemOpensItsRoute() {
        val activity = launchApp()
        tabs.drop(1).forEach { tab ->
            activity.clickTab(tab)
            // The app bar, 56 dp (112 px) tall, names the route's screen.
            assertTrue(activity.texts().toString(), activity.nodesWithText(tab).any { it.boundsInRoot.bottom < 112f })
        }
        activity.clickTab("Home")
        assertEquals(1, activity.nodesWithText("Darts Assistant").size)
    }

    @Test
    fun systemBackReturnsHomeThenFinishes() {
        val activity = launchApp()
        activity.clickTab("Players")
        // The first back from a tab goes home without finishing. Only the second back, from home,
        // finishes the activity.
        activity.onBackPressed()
        activity.frames()
        assertEquals(1, activity.nodesWithText("Darts Assistant").size)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun systemBackClosesAnOpenDialogFirst() {
        val activity = launchApp()
        // With no players, Add player opens a dialog, and its empty-list text shows that the
        // dialog is open.
        activity.click("Add player")
        assertEquals(1, activity.nodesWithText("No players created yet").size)
        activity.onBackPressed()
        activity.frames()
        assertEquals(0, activity.nodesWithText("No players created yet").size)
        assertFalse(activity.isFinishing)
        activity.click("301") // Home's Points menu, a popup
        // The popup lists the other point values, so a 501 node appears only while it is open.
        assertEquals(1, activity.nodesWithText("501").size)
        activity.onBackPressed()
        activity.frames()
        assertEquals(0, activity.nodesWithText("501").size)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(qualifiers = "+night")
    fun nightPagesPaintTheDarkPalettesBackground() {
        val activity = launchApp()
        activity.clickTab("Statistics")
        // render takes nanoseconds, hence uptime in milliseconds × 1,000,000.
        val screen = Bitmap.makeFromImage(activity.composeScene.render(SystemClock.uptimeMillis() * 1_000_000))
        // At 2 px per dp, y = 600 px is 300 dp down the page.
        assertEquals(darkAppColors().background.toArgb(), screen.getColor(4, 600)) // left of the cards
    }

    @Test
    fun onlyAPaidPurchaseTurnsAdsOff() {
        val activity = launchApp()
        activity.clickTab("Settings")
        activity.click("remove_ads") // the Settings row: the store's product and its price
        // Without a paid purchase, the tap leaves ads enabled, and showing an interstitial
        // replaces the loaded ad.
        assertEquals(true, activity.settingsScreenViewModel.isAdEnabled.value)
        val shown = activity.mInterstitialAd
        activity.showInterstitialAds()
        assertNotSame(shown, activity.mInterstitialAd)
        // After markNextPurchasePaid, the same tap turns ads off and the ADVERTISEMENTS section
        // disappears from Settings.
        BillingClient.markNextPurchasePaid()
        activity.click("remove_ads")
        assertEquals(false, activity.settingsScreenViewModel.isAdEnabled.value)
        assertEquals(0, activity.nodesWithText("ADVERTISEMENTS").size)
        val ad = activity.mInterstitialAd
        activity.showInterstitialAds() // a shown ad would be replaced by the next one loaded
        assertSame(ad, activity.mInterstitialAd)
    }
}
