// Stand-in: the Firebase entry object, only as the receiver of Firebase.analytics.
package com.google.firebase.ktx

object Firebase
