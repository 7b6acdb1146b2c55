// Stand-in: Play In-App Review (com.google.android.play.core.review). The flow completes at once and shows nothing.
package com.google.android.play.core.review

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task

class ReviewInfo internal constructor()

class ReviewManager internal constructor() {
    // One per manager, so repeated requests give the same info.
    private val reviewInfo = ReviewInfo()

    fun requestReviewFlow() = Task(reviewInfo)

    /**
     * Both arguments are ignored.
     */
    fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo) = Task<Void?>(null)
}

object ReviewManagerFactory {
    fun create(context: Context) = ReviewManager()
}
