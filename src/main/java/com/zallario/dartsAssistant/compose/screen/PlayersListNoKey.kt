/*
 * A function that returns null for any argument; its Nothing? type allows no other result.
 */
package com.zallario.dartsAssistant.compose.screen

object PlayersListNoKey : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
