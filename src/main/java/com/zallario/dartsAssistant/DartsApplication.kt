package com.zallario.dartsAssistant

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class DartsApplication : Application()
