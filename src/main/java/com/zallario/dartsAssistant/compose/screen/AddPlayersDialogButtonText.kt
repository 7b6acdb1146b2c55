package com.zallario.dartsAssistant.compose.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.res.StringResources_androidKt
import com.zallario.dartsAssistant.R
import com.zallario.dartsAssistant.model.Player
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * The list is read through an ObjectRef, so the label follows whatever list the enclosing code
 * last stored in the ref.
 */
internal class AddPlayersDialogButtonText(val notAddedPlayersList: Ref.ObjectRef<List<Player>>) :
    Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(rowScope: RowScope, composer: Composer, i: Int) {
        // Bit 16 set with bit 1 clear means the parameters are unchanged. If the composer may
        // skip, the whole body is skipped.
        if ((i and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -960778496,
                    i,
                    -1,
                    "com.zallario.dartsAssistant.compose.screen.AddPlayersDialog.<anonymous>.<anonymous>.<anonymous> (HomeScreen.kt:1171)"
                )
            }
            // A non-empty list shows the add label. An empty list means there is no one left to
            // add, so the label offers to create a player.
            if (!notAddedPlayersList.element.isEmpty()) {
                // Each branch has its own replace group key so that switching labels replaces the
                // group instead of reusing the other one's slots.
                composer.startReplaceGroup(1937860641)
                // The mask 131070 leaves every optional Text parameter at its default. Only the
                // upper-cased string is really passed.
                TextKt.Text__4IGK_g_2(
                    StringResources_androidKt.stringResource(
                        R.string.ADD,
                        composer,
                        6
                    ).uppercase(Locale.ROOT),
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    0,
                    0,
                    131070
                )
                composer.endReplaceGroup()
            } else {
                // This key differs from the add branch, which keeps the two branches' slot tables
                // apart.
                composer.startReplaceGroup(1937965111)
                TextKt.Text__4IGK_g_2(
                    StringResources_androidKt.stringResource(
                        R.string.CREATE_PLAYER,
                        composer,
                        6
                    ).uppercase(Locale.ROOT),
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    0,
                    0,
                    131070
                )
                composer.endReplaceGroup()
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
    }
}
