/*
 * Renders the settings screen as a list of titled sections, each followed by its rows.
 * SettingsScreen observes three LiveData values of the view model as state, picks which sections
 * of Constants.settingsList to show, and maps each item string id to a row composable. Sound
 * toggles go back to the view model through onAudioStateChanged, while a tap on the purchase row
 * goes to the caller's onPurchaseClick. SectionItem, SwitchItem and TextItem hold only layout and
 * theme colours, and take all data and callbacks as parameters.
 */
package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.constants.Constants
import com.zallario.dartsAssistant.viewmodel.SettingsScreenViewModel

/**
 * Section header: the title is upper-cased and placed at the bottom of a 50 dp band, so the empty
 * space above it sets it apart from the previous section's rows.
 */
@Composable
fun SectionItem(title: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .background(AppTheme.colors.settingsSectionBackground),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        Text(title.uppercase(), color = AppTheme.colors.systemGray, modifier = Modifier.padding(start = 20.dp, bottom = 8.dp))
    }
}

@Composable
fun SettingsScreen(viewModel: SettingsScreenViewModel, onPurchaseClick: () -> Unit) {
    // observeAsState starts from the LiveData's current value, which is null until one is set.
    // Because of the !! uses below, isAdEnabled must hold a value before this screen composes, and
    // so must isAudioOn whenever the sound row is shown.
    val adEnabledState by viewModel.isAdEnabled.observeAsState()
    val audioOnState by viewModel.isAudioOn.observeAsState()
    val purchaseState by viewModel.purchase.observeAsState()

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The advertisements section is shown only when ads are enabled and a purchase is available
        val settingsList =
            if (adEnabledState!! && purchaseState != null) {
                Constants.settingsList
            } else {
                Constants.settingsList.filter { it.first != R.string.ADVERTISEMENTS }
            }

        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            // Each entry is destructured into a section title string id and the list of item
            // string ids shown under it; the index is ignored.
            itemsIndexed(settingsList) { _, (first, second) ->
                SectionItem(title = stringResource(first))
                second.forEach {
                    // Item ids other than the two matched here render no row, because this when
                    // has no else branch.
                    when (it) {
                        R.string.ENABLE_SOUNDS -> {
                            // The switch does not keep its own state: a toggle goes to the view
                            // model, and the new position appears only once isAudioOn emits
                            // again.
                            SwitchItem(
                                stringResource(R.string.ENABLE_SOUNDS),
                                audioOnState!!,
                                viewModel::onAudioStateChanged
                            )
                        }
                        R.string.REMOVE_ADS -> {
                            // With no purchase loaded, the REMOVE_ADS item renders nothing, even
                            // if its section stays in the list.
                            purchaseState?.let { purchase ->
                                TextItem(title = purchase.name, valueText = purchase.price, onClick = onPurchaseClick)
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun SwitchItem(title: String, checked: Boolean, onSwitchChanged: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(AppTheme.colors.settingsItemBackground),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(start = 20.dp),
            color = AppTheme.colors.darkGrayWhite
        )
        // The weighted spacer takes all leftover width, which pushes the switch to the end of the
        // row.
        Spacer(Modifier.weight(1f))
        // The thumb and track use one colour per state, so on and off differ only by green versus
        // gray and by where the thumb sits.
        Switch(
            checked = checked,
            onCheckedChange = onSwitchChanged,
            modifier = Modifier.padding(end = 15.dp),
            colors = SwitchDefaults.colors(
                checkedThumbColor = AppTheme.colors.systemGreen,
                checkedTrackColor = AppTheme.colors.systemGreen,
                uncheckedThumbColor = AppTheme.colors.systemGray,
                uncheckedTrackColor = AppTheme.colors.systemGray
            )
        )
    }
}

@Composable
fun TextItem(title: String, valueText: String, onClick: () -> Unit) {
    // clickable is set on the full-width Row, so a tap anywhere on the 40 dp row calls onClick,
    // not just a tap on the text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .background(AppTheme.colors.settingsItemBackground)
            .clickable { onClick() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(start = 20.dp),
            color = AppTheme.colors.darkGrayWhite
        )
        // As in SwitchItem, the spacer pushes the value text to the right edge, leaving the title
        // at the start.
        Spacer(Modifier.weight(1f))
        Text(
            text = valueText,
            modifier = Modifier.padding(end = 20.dp),
            color = AppTheme.colors.systemGray
        )
    }
}
