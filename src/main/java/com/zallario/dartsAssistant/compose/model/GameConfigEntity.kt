/*
 * Models the settings of a darts game as a sealed family of variants, each holding its chosen
 * option as a text title with its own default. A setting is changed by cloning the variant with a
 * new title, which keeps its type.
 */
package com.zallario.dartsAssistant.compose.model

sealed class GameConfigEntity {

    abstract val title: String

    /**
     * Returns a new instance of the same variant with only the title replaced, leaving the
     * receiver unchanged.
     */
    abstract fun clone(newTitle: String): GameConfigEntity

    data class POINTS(override val title: String = "301") : GameConfigEntity() {
        override fun clone(newTitle: String) = copy(title = newTitle)
    }

    data class CRICKET_MODES(override val title: String = "Normal") : GameConfigEntity() {
        override fun clone(newTitle: String) = copy(title = newTitle)
    }

    data class CRICKET_POINTS(override val title: String = "On") : GameConfigEntity() {
        override fun clone(newTitle: String) = copy(title = newTitle)
    }

    data class CHECK_IN(override val title: String = "Straight In") : GameConfigEntity() {
        override fun clone(newTitle: String) = copy(title = newTitle)
    }

    data class CHECK_OUT(override val title: String = "Double Out") : GameConfigEntity() {
        override fun clone(newTitle: String) = copy(title = newTitle)
    }

    data class SET(override val title: String = "1") : GameConfigEntity() {
        override fun clone(newTitle: String) = copy(title = newTitle)
    }

    data class LEG(override val title: String = "1") : GameConfigEntity() {
        override fun clone(newTitle: String) = copy(title = newTitle)
    }

    data class SET_LEG_MODE(override val title: String = "First to") :
        GameConfigEntity() {
        override fun clone(newTitle: String) = copy(title = newTitle)

        /**
         * Compares the exact text, so any other title, even one differing only in case, counts as
         * not first to.
         */
        fun isFirstTo() =
            title == "First to"
    }
}
