// Stand-in: com.google.android.gms.tasks.Task. Every task is already complete and successful when handed out.
package com.google.android.gms.tasks

class Task<TResult>(val result: TResult) {
    /**
     * Fixed at true, though a real Task can fail.
     */
    val isSuccessful = true

    /** The task is complete, so the listener runs at once. */
    fun addOnCompleteListener(listener: OnCompleteListener<TResult>): Task<TResult> = apply { listener.onComplete(this) }
}

fun interface OnCompleteListener<TResult> {
    fun onComplete(task: Task<TResult>)
}
