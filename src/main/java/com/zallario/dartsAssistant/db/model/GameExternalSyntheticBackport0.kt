package com.zallario.dartsAssistant.db.model
