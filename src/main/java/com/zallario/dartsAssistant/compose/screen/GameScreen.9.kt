package com.zallario.dartsAssistant.compose.screen

import android.content.Context
import android.preference.PreferenceManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.model.Throw

@Composable
fun ScoresTextLabel(text : String, fontSize: TextUnit, width : Dp, backgroundColor : Color){
    // A 1:1 aspect ratio makes the label a square with side `width`.
    Box(
        modifier = Modifier.background(backgroundColor)
            .width(width)
            .aspectRatio(1f),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = AppTheme.colors.scoresTextColor,
            fontSize = fontSize,
            fontWeight = FontWeight.SemiBold
        )
    }
}

@Composable
fun TopGameSettingsLabel(settingsText: String, modifier: Modifier = Modifier){
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(30.dp)
            .background(AppTheme.colors.appBarBackground),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = settingsText,
            modifier = Modifier.fillMaxWidth()
                .padding(start = 20.dp)
                .alpha(0.8f),
            color = AppTheme.colors.appBarText,
            fontSize = 16.sp
        )
    }
}

@Composable
fun TripleButton(pressed : Boolean, onTripleButtonClick : (Boolean) -> Unit, modifier : Modifier = Modifier){
    Card(shape = RoundedCornerShape(0.dp),
        modifier = modifier.fillMaxSize()
            .padding(3.dp)
            .clickable{onTripleButtonClick(!pressed)},
        backgroundColor = if (pressed) AppTheme.colors.pressedDoubleTripleButtonsColor else AppTheme.colors.tripleButtonColor,
        elevation = 1.dp
    ) {
        Box(contentAlignment = Alignment.Center) {
            Text("TRIPLE", style = MaterialTheme.typography.h4)
        }
    }
}

/*
* LOGIQUE DE GOOGLE POUR AUTORISER L'AFFICHAGE DE BANNIERE
* */
fun canShowAds(context : Context): Boolean {
    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    // A missing key falls back to an empty string, which hasAttribute treats as no consent for
    // every position.
    val purposeConsent = prefs.getString("IABTCF_PurposeConsents", "") ?: ""
    val vendorConsent = prefs.getString("IABTCF_VendorConsents", "") ?: ""
    val vendorLI = prefs.getString("IABTCF_VendorLegitimateInterests", "") ?: ""
    val purposeLI = prefs.getString("IABTCF_PurposeLegitimateInterests", "") ?: ""

    // Vendor position checked in both vendor strings. It must be at least 1, because hasAttribute
    // reads at index - 1.
    val googleId = 755

    val hasGoogleVendorConsent = hasAttribute(vendorConsent, index = googleId)
    val hasGoogleVendorLI = hasAttribute(vendorLI, index = googleId)

    // Purpose 1 must have real consent. Legitimate interest is not accepted for it, unlike the
    // purposes in the second list.
    return hasConsentFor(listOf(1), purposeConsent, hasGoogleVendorConsent) &&
            hasConsentOrLegitimateInterestFor(
                listOf(2, 7, 9, 10),
                purposeConsent,
                purposeLI,
                hasGoogleVendorConsent,
                hasGoogleVendorLI
            )

}
/**
 *
 * Check if the preferences string contains the attribute index
 */
private fun hasAttribute(input: String, index: Int): Boolean {
    // Position index is 1-based, so index N reads character N-1. An empty or shorter string means
    // no consent, and the length check keeps the read in bounds.
    return input.length >= index && input[index - 1] == '1'
}

/**
 *
 * Check if user has consented to the minimum required purposes for the app
 */
private fun hasConsentFor(
    purposes: List<Int>,
    purposeConsent: String,
    hasVendorConsent: Boolean
): Boolean {
    // All listed purposes must pass. An empty list would return true.
    return purposes.all {
        hasAttribute(purposeConsent, it) && hasVendorConsent
    }
}

/**
 *
 * Check if user has given consent or legitimate interest for the minimum required purposes
 */
private fun hasConsentOrLegitimateInterestFor(
    purposes: List<Int>,
    purposeConsent: String,
    purposeLI: String,
    hasVendorConsent: Boolean,
    hasVendorLI: Boolean
): Boolean {
    // Each purpose passes if its legitimate-interest bit is set together with the vendor's
    // legitimate-interest bit, or its consent bit is set together with vendor consent. The two
    // pairs are never mixed.
    return purposes.all {
        ((hasAttribute(purposeLI, it) && hasVendorLI) || (hasAttribute(purposeConsent, it) && hasVendorConsent))
    }
}

@Composable
private fun MultiThrowFab(
    backgroundColor : Color, iconSrc : Int,
    labelText : String, labelBackgroundColor: Color,
    textColor: Color, width: Int,
    onClick : () -> Unit){

    // The FAB and its label are emitted as siblings, so the caller's layout decides how they sit
    // next to each other.
    Card(
        backgroundColor = backgroundColor,
        modifier = Modifier.size(65.dp)
            .clickable{onClick()},
        elevation = 2.dp
    ) {
        Box(contentAlignment = Alignment.Center) {
            Image(
                painter = painterResource(iconSrc),
                contentDescription = null,
                colorFilter = ColorFilter.tint(Color.White),
                modifier = Modifier.size(32.dp)
            )
        }
    }
    Box(
        modifier = Modifier.width(width.dp)
            .fillMaxHeight()
            .background(labelBackgroundColor)
            .border(1.dp, Color.White),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = labelText,
            style = MaterialTheme.typography.body1,
            color = textColor,
            fontWeight = FontWeight.Bold,
            fontSize = 20.sp,
            modifier = Modifier.padding(start = 10.dp)
        )
    }
}
