/*
 * Index-to-content-type function that gives null for every index.
 */
package com.zallario.dartsAssistant.compose.screen

class NullContentType : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null
}
