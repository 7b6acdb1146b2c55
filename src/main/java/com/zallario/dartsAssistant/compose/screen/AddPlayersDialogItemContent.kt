package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.CheckboxKt
import androidx.compose.material.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import com.zallario.dartsAssistant.compose.AppTheme
import com.zallario.dartsAssistant.model.Player

/**
 * This draws one row of the add-players list: a checkbox, a spacer and the player name. Tapping
 * the row toggles selection.
 */
class AddPlayersDialogItemContent(
    private val items: List<Player>,
    private val onCheckedChange: (Player) -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        i: Int
    ) {
        var composer2 = composer

        ComposerKt.sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var i2 = i
        // If the caller gave no change state for the scope, it is compared here: 4 means changed,
        // 2 means the same.
        if ((i2 and 6) == 0) {
            i2 = i2 or if (composer2.changed(lazyItemScope)) 4 else 2
        }
        // The index is handled the same way in bits 4 and 5: 32 means changed, 16 means the same.
        if ((i2 and 48) == 0) {
            i2 = i2 or if (composer2.changed(index)) 32 else 16
        }
        // 146 means both inputs are the same and the force bit is clear. In that case the item is
        // skipped when allowed.
        if ((i2 and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -632812321,
                    i2,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }
            // An index outside items throws, so items must be the same list the lazy layout
            // counted.
            val player = items.get(index)
            composer2.startReplaceGroup(1934317621)
            val companion: Modifier.Companion = Modifier.Companion
            val heightModifier: Modifier = SizeKt.height_3ABfNKs(companion, Dp.constructor_impl(
                40f
            ))
            composer2.startReplaceGroup(-491786278)
            // The click handler is built again when the callback or the player changes. Otherwise
            // the remembered one is reused, so the row does not get a new lambda on every
            // recomposition.
            val invalid: Boolean =
                (composer2.changed(onCheckedChange)) or (composer2.changed(player))
            var it: Any? = composer2.rememberedValue()
            if (invalid || it === Composer.Empty) {
                it =
                    AddPlayersDialogToggleOnClick(onCheckedChange, player)
                composer2.updateRememberedValue(it)
            }
            val addPlayersDialogToggleOnClick: () -> Unit =
                it as () -> Unit
            composer.endReplaceGroup()
            // The click has no ripple, and the whole 40 dp row is the tap target.
            val clickableModifier: Modifier =
                HomeScreenKt.noRippleClickable(
                    heightModifier,
                    addPlayersDialogToggleOnClick
                )
            val center: Alignment.Vertical = Alignment.CenterVertically
            ComposerKt.sourceInformationMarkerStart(
                composer, 693286680, "CC(Row)P(2,1,3)99@5018L58,100@5081L130:Row.kt#2w3rfo"
            )
            val measurePolicy: MeasurePolicy = RowKt.rowMeasurePolicy(
                Arrangement.Start,
                center,
                composer,
                48
            )
            ComposerKt.sourceInformationMarkerStart(
                composer,
                -1323940314,
                "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh"
            )
            val currentCompositeKeyHash: Int = ComposablesKt.getCurrentCompositeKeyHash(
                composer2,
                0
            )
            val currentCompositionLocalMap: CompositionLocalMap =
                composer.currentCompositionLocalMap
            val materializedModifier: Modifier =
                ComposedModifierKt.materializeModifier(composer, clickableModifier)
            val constructor: Function0<ComposeUiNode> =
                ComposeUiNode.Constructor
            ComposerKt.sourceInformationMarkerStart(
                composer,
                -692256719,
                "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp"
            )
            // The row node can only be built under a UI applier. Any other applier fails here.
            if (!(composer.applier is Applier<*>)) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            // On first composition a new node is created. Later compositions reuse the existing
            // one.
            if (composer.inserting) {
                composer2.createNode(constructor)
            } else {
                composer.useNode()
            }
            val nodeComposer: Composer = Updater.constructor_impl<ComposeUiNode>(
                composer
            )
            Updater.set_impl_2(
                nodeComposer,
                measurePolicy,
                ComposeUiNode.SetMeasurePolicy
            )
            Updater.set_impl_2(
                nodeComposer,
                currentCompositionLocalMap,
                ComposeUiNode.SetResolvedCompositionLocals
            )
            val setCompositeKeyHash: Function2<ComposeUiNode, Int, Unit> =
                ComposeUiNode.SetCompositeKeyHash
            // The key hash is written only when inserting or when it has changed, which avoids a
            // node update on every pass.
            if (nodeComposer.inserting ||
                nodeComposer.rememberedValue() != currentCompositeKeyHash
            ) {
                nodeComposer.updateRememberedValue(
                    currentCompositeKeyHash
                )
                nodeComposer.apply(
                    currentCompositeKeyHash,
                    setCompositeKeyHash
                )
            }
            Updater.set_impl_2(
                nodeComposer,
                materializedModifier,
                ComposeUiNode.SetModifier
            )
            ComposerKt.sourceInformationMarkerStart(
                composer, -407840262, "C101@5126L9:Row.kt#2w3rfo"
            )
            val rowScope: RowScope = RowScopeInstance
            // The checkbox has no handler of its own, so taps reach it only through the row click.
            CheckboxKt.Checkbox(
                player.selected,
                null,
                null,
                false,
                null,
                CheckboxDefaults.colors_zjMxDiM(
                    AppTheme.getColors(composer, 6).getSystemGreen_0d7_KjU(),
                    AppTheme.getColors(composer, 6).getDarkGraySystemGray_0d7_KjU(),
                    0L,
                    0L,
                    0L,
                    composer2,
                    CheckboxDefaults.`$stable` shl 15,
                    28
                ),
                composer2,
                48,
                28
            )
            SpacerKt.Spacer(SizeKt.width_3ABfNKs(companion, Dp.constructor_impl(8f)), composer2, 6)
            val username: String = player.username
            val center2: Int = TextAlign.Companion.getCenter_e0LSkKk()
            val level: Int = player.level
            val darkGrayWhite: Long
            // Levels 1, 2 and 3 map to green, orange and red. Level 0 and any other value fall
            // back to the default text colour.
            if (level != 0) {
                if (level != 1) {
                    if (level != 2) {
                        if (level != 3) {
                            // Every colour branch has its own group key, so changing a level swaps
                            // groups cleanly.
                            composer2.startReplaceGroup(-818731318)
                            darkGrayWhite = AppTheme.getColors(composer, 6).getDarkGrayWhite_0d7_KjU()
                            composer.endReplaceGroup()
                        } else {
                            composer2.startReplaceGroup(-818733562)
                            darkGrayWhite = AppTheme.getColors(composer, 6).getSystemRed_0d7_KjU()
                            composer.endReplaceGroup()
                        }
                    } else {
                        composer2.startReplaceGroup(-818735799)
                        darkGrayWhite = AppTheme.getColors(composer, 6).getSystemOrange_0d7_KjU()
                        composer.endReplaceGroup()
                    }
                } else {
                    composer2.startReplaceGroup(-818738008)
                    darkGrayWhite = AppTheme.getColors(composer, 6).getSystemGreen_0d7_KjU()
                    composer.endReplaceGroup()
                }
            } else {
                composer2.startReplaceGroup(-818740278)
                darkGrayWhite = AppTheme.getColors(composer, 6).getDarkGrayWhite_0d7_KjU()
                composer.endReplaceGroup()
            }
            // The name is limited to one line at 16 sp with medium weight and centred.
            TextKt.Text__4IGK_g_2(
                username,
                null,
                darkGrayWhite,
                TextUnitKt.getSp(
                    16
                ),
                null,
                FontWeight.Medium,
                null,
                0L,
                null,
                TextAlign.box_impl(
                    center2
                ),
                0L,
                0,
                false,
                1,
                0,
                null,
                null,
                composer,
                199680,
                3072,
                122322
            )
            ComposerKt.sourceInformationMarkerEnd(composer)
            // The end calls close the node and the three markers opened above, in reverse order.
            // Removing any one of them unbalances the slot table.
            composer.endNode()
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            composer.endReplaceGroup()
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
    }


}
