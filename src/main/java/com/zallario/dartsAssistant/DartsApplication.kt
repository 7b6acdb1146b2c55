package com.zallario.dartsAssistant

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.zallario.dartsAssistant.di.AppModule_ProvideAppConfigFactory
import com.zallario.dartsAssistant.di.AppModule_ProvideFirebaseAnalyticsFactory
import com.zallario.dartsAssistant.di.DatabaseModule
import com.zallario.dartsAssistant.di.DatabaseModule_ProvideGameDaoFactory
import com.zallario.dartsAssistant.di.DatabaseModule_ProvideThrowDaoFactory
import com.zallario.dartsAssistant.di.RepositoryModule_ProvideGameRepositoryFactory
import com.zallario.dartsAssistant.di.RepositoryModule_ProvidePlayerRepositoryFactory
import com.zallario.dartsAssistant.di.RepositoryModule_ProvideThrowRepositoryFactory
import com.zallario.dartsAssistant.viewmodel.*
import dagger.hilt.android.HiltAndroidApp
import kotlin.reflect.KClass

/**
 * The app's container, in place of the one Hilt generates: the singletons are built once, on first
 * use, and the view models through their factories, by the class names their KeyModules register.
 */
@HiltAndroidApp
class DartsApplication : Application() {
    val appConfig by lazy { AppModule_ProvideAppConfigFactory.provideAppConfig(this) }
    val firebaseAnalytics by lazy { AppModule_ProvideFirebaseAnalyticsFactory.provideFirebaseAnalytics() }
    val database by lazy { DatabaseModule.provideDatabase(this) }
    private val gameDao by lazy { DatabaseModule_ProvideGameDaoFactory.provideGameDao(database) }
    private val throwDao by lazy { DatabaseModule_ProvideThrowDaoFactory.provideThrowDao(database) }
    private val playerDao by lazy { DatabaseModule.providePlayerDao(database) }
    val gamesRepository by lazy { RepositoryModule_ProvideGameRepositoryFactory.provideGameRepository(gameDao) }
    val throwsRepository by lazy { RepositoryModule_ProvideThrowRepositoryFactory.provideThrowRepository(throwDao) }
    val playersRepository by lazy { RepositoryModule_ProvidePlayerRepositoryFactory.providePlayerRepository(playerDao, gameDao) }

    private val viewModels: Map<String, (CreationExtras) -> ViewModel> = mapOf(
        MainAddPlayerModel_HiltModules.KeyModule.provide() to { _ -> MainAddPlayerModel_Factory.newInstance(playersRepository) },
        SettingsScreenViewModel_HiltModules.KeyModule.provide() to { _ -> SettingsScreenViewModel_Factory.newInstance(appConfig) },
        MainGameThrowsModel_HiltModules.KeyModule.provide() to { _ -> MainGameThrowsModel_Factory.newInstance(gamesRepository, appConfig) },
        PlayersScreenViewModel_HiltModules.KeyModule.provide() to { _ -> PlayersScreenViewModel_Factory.newInstance(playersRepository) },
        AllGamesScreenViewModel_HiltModules.KeyModule.provide() to { _ -> AllGamesScreenViewModel_Factory.newInstance(gamesRepository, throwsRepository) },
        HomeScreenViewModel_HiltModules.KeyModule.provide() to { _ -> HomeScreenViewModel_Factory.newInstance(playersRepository, gamesRepository, appConfig) },
        // vm2: CricketScreenViewModel, StatisticAfterGameScreenViewModel, StatisticsScreenViewModel
    )

    /** Hands out the view model of the asked class; the activity returns it as its default factory. */
    val viewModelFactory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
            modelClass.java.cast(viewModels[modelClass.java.name]?.invoke(extras)
                ?: throw IllegalArgumentException("Unknown view model: ${modelClass.java.name}"))
    }
}
