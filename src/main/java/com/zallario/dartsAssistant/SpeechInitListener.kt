/*
 * Speaks the given text once the activity's text-to-speech engine reports that it started
 * successfully. It prefers the device's default locale and falls back to US English. It speaks
 * only if one of them could be set, at a slightly raised rate, and adds the text behind anything
 * already queued.
 */
package com.zallario.dartsAssistant

import android.speech.tts.TextToSpeech
import java.util.Locale

internal class SpeechInitListener(private val text: String, private val activity: MainActivity) : TextToSpeech.OnInitListener {
    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            val result: Int
            if (activity.textToSpeech != null) {
                result = if (activity.textToSpeech!!.isLanguageAvailable(Locale.getDefault()) >= TextToSpeech.LANG_AVAILABLE) {
                    activity.textToSpeech!!.setLanguage(Locale.getDefault())
                } else { //falls back to US English
                    val usAvailable = activity.textToSpeech!!.isLanguageAvailable(Locale.US)
                    if (usAvailable >= TextToSpeech.LANG_AVAILABLE) {
                        activity.textToSpeech!!.setLanguage(Locale.US)
                    } else
                        usAvailable
                }
                // result holds setLanguage's code or, when neither locale is available, the
                // negative availability code, and in that case nothing is spoken.
                if (result >= TextToSpeech.LANG_AVAILABLE) {
                    activity.textToSpeech?.setSpeechRate(1.05f)
                    activity.textToSpeech?.speak(
                        text,
                        TextToSpeech.QUEUE_ADD,
                        null,
                        null
                    )
                }
            }
        }
    }

}
