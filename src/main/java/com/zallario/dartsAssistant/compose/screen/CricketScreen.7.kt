package com.zallario.dartsAssistant.compose.screen

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.model.CricketPlayer

// Draws the hit marker of one cricket section for a player; greyed out once the section is closed.
@Composable
fun PlayerSectionBox(cricketPlayer: CricketPlayer, section: Int, isSmallScreen: Boolean, modifier: Modifier) {
	// Both values are assigned exactly once in every branch of the when below, which lets them
	// stay vals.
	val isSectionClosed: Boolean
	val image: Int
	
	when (section) {
		15 -> {
			isSectionClosed = cricketPlayer.isSection15Closed()
			// Hit marks map to a stroke for one hit, a cross for two, and a circled cross for
			// three or more, so extra hits past closing still show the closed mark.
			image = when (cricketPlayer.getHits15Sum()) {
				0 -> 0 // empty
				1 -> R.drawable.pen_size_2_24px
				2 -> R.drawable.ic_baseline_close_24
				else -> R.drawable.ic_outline_cancel_24
			}
		}
		16 -> {
			isSectionClosed = cricketPlayer.isSection16Closed()
			image = when (cricketPlayer.getHits16Sum()) {
				0 -> 0 // empty
				1 -> R.drawable.pen_size_2_24px
				2 -> R.drawable.ic_baseline_close_24
				else -> R.drawable.ic_outline_cancel_24
			}
		}
		17 -> {
			isSectionClosed = cricketPlayer.isSection17Closed()
			image = when (cricketPlayer.getHits17Sum()) {
				0 -> 0 // empty
				1 -> R.drawable.pen_size_2_24px
				2 -> R.drawable.ic_baseline_close_24
				else -> R.drawable.ic_outline_cancel_24
			}
		}
		18 -> {
			isSectionClosed = cricketPlayer.isSection18Closed()
			image = when (cricketPlayer.getHits18Sum()) {
				0 -> 0 // empty
				1 -> R.drawable.pen_size_2_24px
				2 -> R.drawable.ic_baseline_close_24
				else -> R.drawable.ic_outline_cancel_24
			}
		}
		19 -> {
			isSectionClosed = cricketPlayer.isSection19Closed()
			image = when (cricketPlayer.getHits19Sum()) {
				0 -> 0 // empty
				1 -> R.drawable.pen_size_2_24px
				2 -> R.drawable.ic_baseline_close_24
				else -> R.drawable.ic_outline_cancel_24
			}
		}
		20 -> {
			isSectionClosed = cricketPlayer.isSection20Closed()
			image = when (cricketPlayer.getHits20Sum()) {
				0 -> 0 // empty
				1 -> R.drawable.pen_size_2_24px
				2 -> R.drawable.ic_baseline_close_24
				else -> R.drawable.ic_outline_cancel_24
			}
		}
		25 -> {
			isSectionClosed = cricketPlayer.isSection25Closed()
			image = when (cricketPlayer.getHits25Sum()) {
				0 -> 0 // empty
				1 -> R.drawable.pen_size_2_24px
				2 -> R.drawable.ic_baseline_close_24
				else -> R.drawable.ic_outline_cancel_24
			}
		}
		else -> {
			// Sections outside 15-20 and 25 fall through here and draw an empty, never-closed
			// cell.
			isSectionClosed = false
			image = 0
		}
	}
	// This logs on every recomposition of every cell, so it can fire often during a game.
	Log.d("isSectionClosed", isSectionClosed.toString())
	Box(
		modifier = modifier
			.fillMaxSize()
			.border(1.dp, AppTheme.colors.systemGray6)
			.background(AppTheme.colors.background),
		contentAlignment = Alignment.Center
	) {
		// Resource id 0 marks "no hits yet" (and any section other than 15-20 or 25), so no image
		// is drawn and only the bordered empty cell shows.
		if (image != 0) {
			Image(
				painter = painterResource(image),
				contentDescription = "Cricket Throw Image",
				modifier = Modifier
					.fillMaxSize()
					.padding(if (isSmallScreen) 0.dp else 8.dp),
				contentScale = ContentScale.Fit,
				colorFilter = ColorFilter.tint(
					if (isSectionClosed) AppTheme.colors.systemGray5
					else AppTheme.colors.pointsColor
				)
			)
		}
		
	}
}
@Composable
fun PointsSectionBox(text: String, color: Color, isSectionClosed: Boolean, modifier: Modifier) {
	Box(
		modifier = modifier
			.fillMaxSize()
			.padding(0.5.dp)
			.background(color),
		contentAlignment = Alignment.Center
	) {
		// Closed sections show the label struck through instead of the bold white text.
		if (isSectionClosed) {
			TextWithLineThroughExample(text)
		} else {
			Text(
				text = text,
				color = AppTheme.colors.white,
				fontSize = 17.sp,
				fontWeight = FontWeight.Bold,
				textAlign = TextAlign.Center
			)
		}
	}
}
