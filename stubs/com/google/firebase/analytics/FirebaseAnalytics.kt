// Stand-in: Firebase Analytics. The app only holds an instance; nothing is recorded or sent.
package com.google.firebase.analytics

/**
 * Has no logEvent, unlike Firebase's class.
 */
class FirebaseAnalytics
