/*
 * Builds the singleton Dagger component through ApplicationComponentManager and injects its own
 * settingsRepository before super.onCreate. It then applies the saved language. applyLanguage sets
 * the JVM default locale and updates the application resources. localized, called from each
 * activity's attachBaseContext, copies a configuration carrying that default locale, so activities
 * follow whatever applyLanguage set last.
 */
package ru.cyrera.vibeplayer

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManagerHolder
import ru.cyrera.vibeplayer.data.repository.SettingsRepository
import java.util.Locale
import javax.inject.Inject

/** Builds the app's Dagger component and injects itself, as Hilt's generated base class would. */
class VibePlayerApplication : Application(), GeneratedComponentManagerHolder {
    @Inject lateinit var settingsRepository: SettingsRepository

    /**
     * The builder lambda runs on the first generatedComponent() call and gives the component this
     * application as its context.
     */
    private val componentManager = ApplicationComponentManager {
        DaggerVibePlayerApplication_HiltComponents_SingletonC.builder()
            .applicationContextModule(ApplicationContextModule(this))
            .build()
    }
    private var injected = false

    override fun componentManager(): ApplicationComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        // Injection must come before applyLanguage, which reads settingsRepository. The flag keeps
        // it to once per instance.
        if (!injected) {
            injected = true
            (generatedComponent() as VibePlayerApplication_GeneratedInjector).injectVibePlayerApplication(this)
        }
        super.onCreate()
        applyLanguage()
    }

    /** Applies the saved language to the app's resources; activities pick it up in [localized]. */
    fun applyLanguage() {
        val tag = settingsRepository.language.value
        // An empty tag falls back to the system's first locale, so "" on a Russian-language system
        // gives Russian, while "en" gives English whatever the system uses.
        Locale.setDefault(if (tag.isEmpty()) Resources.getSystem().configuration.locales[0] else Locale.forLanguageTag(tag))
        @Suppress("DEPRECATION")
        resources.updateConfiguration(localConfiguration(resources.configuration), resources.displayMetrics)
    }

    companion object {
        /**
         * Copies base so the caller's configuration stays untouched, then sets the current default
         * locale on the copy.
         */
        fun localConfiguration(base: Configuration) = Configuration(base).apply { setLocale(Locale.getDefault()) }

        /** [base] with the app's language, for an activity's attachBaseContext. */
        fun localized(base: Context): Context = base.createConfigurationContext(localConfiguration(base.resources.configuration))
    }
}
