package com.zallario.dartsAssistant.compose.menu.top

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.compose.AppTheme

// Back arrow shown as the navigation icon of the top bar
val backArrowIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.ArrowBack,
        contentDescription = stringResource(R.string.BACK_BUTTON_CONTENTDESCRIPTION),
        tint = AppTheme.colors.selectedItemColor
    )
}
