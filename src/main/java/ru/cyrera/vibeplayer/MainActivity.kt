/*
 * Hosts the app's Compose UI and picks one of three screens from two states: the onboarding flag
 * flow from SettingsRepository and a local unlocked flag. Until onboarding is done, the onboarding
 * screen shows. After that, the PIN screen shows while locked, and once unlocked a NavHost
 * switches between the player and gallery routes. Both repositories are injected inside
 * super.onCreate, so they are set before setContent reads them.
 */
package ru.cyrera.vibeplayer

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import ru.cyrera.vibeplayer.data.repository.SettingsRepository
import ru.cyrera.vibeplayer.security.AuthManager
import ru.cyrera.vibeplayer.ui.auth.PinUnlockScreen
import ru.cyrera.vibeplayer.ui.gallery.GalleryScreen
import ru.cyrera.vibeplayer.ui.onboarding.OnboardingScreen
import ru.cyrera.vibeplayer.ui.player.PlayerScreen
import ru.cyrera.vibeplayer.ui.theme.VibePlayerTheme
import javax.inject.Inject

/** Onboarding on the first run, the PIN unlock when an app password is set, then the player and gallery. */
class MainActivity : HiltComponentActivity() {
    @Inject lateinit var settingsRepository: SettingsRepository
    @Inject lateinit var authManager: AuthManager

    override fun inject(component: Any) = (component as MainActivity_GeneratedInjector).injectMainActivity(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the window is created with the app theme.
        setTheme(R.style.Theme_VibePlayer)
        super.onCreate(savedInstanceState)
        setContent {
            VibePlayerTheme {
                Surface(Modifier.fillMaxSize()) {
                    val onboarded by settingsRepository.onboardingDone.collectAsStateWithLifecycle()
                    // Starts unlocked when no password exists. rememberSaveable keeps an unlock
                    // across rotation and restored state, so the PIN is not asked again then.
                    var unlocked by rememberSaveable { mutableStateOf(!authManager.isPasswordSet()) }
                    when {
                        // Finishing onboarding also unlocks the session, so a password just chosen
                        // there is not asked for at once. onboarded then flips through the flow
                        // and recomposes into the main branch.
                        !onboarded -> OnboardingScreen(
                            onFinish = { unlocked = true; settingsRepository.setOnboardingDone() },
                            onSetPassword = { authManager.setPassword(it) },
                        )
                        // Only a successful verify reaches onUnlocked. verify is the manager's
                        // method reference, so the PIN check itself stays in AuthManager.
                        !unlocked -> PinUnlockScreen(verify = authManager::verify, onUnlocked = { unlocked = true })
                        else -> {
                            val navController = rememberNavController()
                            // The NavHost exists only after unlock, so neither route is reachable
                            // while locked. The player route is the start.
                            NavHost(navController, startDestination = "player") {
                                composable("player") { PlayerScreen(navController) }
                                composable("gallery") { GalleryScreen(navController) }
                            }
                        }
                    }
                }
            }
        }
    }
}
