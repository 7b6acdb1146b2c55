/*
 * Supplies two app-wide singletons to Hilt: a private SharedPreferences store named AppConfig and
 * the Firebase Analytics instance.
 */
package com.zallario.dartsAssistant.di

import android.content.Context
import android.content.SharedPreferences

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

        @Provides
    @Singleton
    fun provideAppConfig(@ApplicationContext context: Context): SharedPreferences {
        // Building this from the application context keeps the singleton from holding on to an
        // activity; MODE_PRIVATE limits the preferences file to this app.
        return context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE)
    }
    @Provides
    @Singleton
    fun provideFirebaseAnalytics(): FirebaseAnalytics {
        return Firebase.analytics
    }
}
