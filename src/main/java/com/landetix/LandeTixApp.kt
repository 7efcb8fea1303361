/*
 * Sets up the app-wide dependency component and WorkManager, then schedules background work. The
 * singleton component is built by ApplicationComponentManager when it is first requested. onCreate
 * injects the app from that component, and the injected HiltWorkerFactory reaches WorkManager
 * through workManagerConfiguration.
 */
package com.landetix

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.landetix.utils.SyncScheduler
import dagger.hilt.android.HiltAndroidApp
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import javax.inject.Inject

@HiltAndroidApp
class LandeTixApp : Application(), GeneratedComponentManagerHolder, Configuration.Provider {

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    private val componentManager: ApplicationComponentManager = ApplicationComponentManager {
        DaggerLandeTixApp_HiltComponents_SingletonC.builder()
            .applicationContextModule(ApplicationContextModule(this))
            .build()
    }

    override fun componentManager(): GeneratedComponentManager<*> = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()

    /**
     * Injection runs before super.onCreate and before the scheduling calls, so workerFactory is
     * set before anything reads workManagerConfiguration. Reading that lateinit field any earlier
     * throws UninitializedPropertyAccessException.
     */
    override fun onCreate() {
        (generatedComponent() as LandeTixApp_GeneratedInjector).injectLandeTixApp(this)
        super.onCreate()
        SyncScheduler.scheduleSync(this)
        SyncScheduler.scheduleWeeklyUpdateCheck(this)
    }
}
