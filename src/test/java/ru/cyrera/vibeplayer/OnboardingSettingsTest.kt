/*
 * Covers first-run onboarding, the app PIN and the language switch, all through MainActivity's UI.
 * The helpers take string resource ids, so they match whatever locale is active.
 * launchMain(onboarded = false) leaves the onboarding flag alone, so the app's own stored state
 * decides what appears. The first two tests close each scenario with use before launching again,
 * so each run sees what the previous run saved. drawerChangesThePin reads the activity's
 * AuthManager to check which PIN verifies.
 */
package ru.cyrera.vibeplayer

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.cyrera.vibeplayer.security.AuthManager

@RunWith(RobolectricTestRunner::class)
class OnboardingSettingsTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Resolved at each call, so after a language switch it returns the new locale's text.
     */
    private fun s(id: Int) = app.getString(id)
    private fun node(id: Int) = rule.onNodeWithText(s(id))
    private fun click(id: Int) = node(id).performClick()
    private fun shown(id: Int) = node(id).assertIsDisplayed()
    private fun type(label: Int, text: String) = node(label).performTextReplacement(text)
    private fun openDrawer() = rule.onNodeWithContentDescription("Меню").performClick()
    /**
     * Drawer entries may lie below the visible area, so each is scrolled to before the click.
     */
    private fun menu(id: Int) = node(id).performScrollTo().performClick()

    /** Fills the set-PIN dialog and presses Set. */
    private fun setPin(pin: String, repeat: String = pin) {
        // Fields are found by their label text, and the repeat field gets the same PIN unless told
        // otherwise.
        type(R.string.label_password, pin); type(R.string.label_confirm_password, repeat); click(R.string.btn_set)
    }

    @Test
    fun onboardingOnlyOnFirstRun() {
        // Finishing onboarding lands on the empty playlist.
        launchMain(onboarded = false).use { shown(R.string.welcome_title); click(R.string.btn_start); shown(R.string.empty_playlist) }
        // The welcome screen does not come back, because the first run stored that onboarding was
        // finished.
        launchMain(onboarded = false).use { shown(R.string.empty_playlist) }
    }

    @Test
    fun pinFromOnboardingLocksTheApp() {
        launchMain(onboarded = false).use {
            click(R.string.btn_set_password)
            // Two digits are rejected with the minimum-length error, and the dialog stays open.
            setPin("12"); shown(R.string.error_password_min_length)
            setPin("1234", "4321"); shown(R.string.error_passwords_mismatch)
            // Once a PIN is set, the onboarding's set-PIN button becomes disabled.
            setPin("1234"); node(R.string.btn_set_password).assertIsNotEnabled()
            click(R.string.btn_start)
        }
        launchMain().use {
            shown(R.string.auth_enter_password)
            // A two-digit entry gives invalid_pin, a wrong four-digit one gives
            // auth_wrong_password, and the right PIN opens the empty playlist.
            type(R.string.enter_pin, "12"); click(R.string.btn_login); shown(R.string.invalid_pin)
            type(R.string.enter_pin, "1111"); click(R.string.btn_login); shown(R.string.auth_wrong_password)
            type(R.string.enter_pin, "1234"); click(R.string.btn_login); shown(R.string.empty_playlist)
        }
    }

    @Test
    fun drawerChangesThePin() {
        val scenario = launchMain()
        lateinit var auth: AuthManager
        // onActivity runs its block before returning, so auth is set before it is first read.
        scenario.onActivity { auth = it.authManager }
        openDrawer(); menu(R.string.btn_app_password_set); setPin("1234")
        menu(R.string.btn_app_password_change)
        type(R.string.label_current_password, "9999"); type(R.string.label_password, "5678")
        type(R.string.label_confirm_password, "5678"); click(R.string.btn_change)
        shown(R.string.error_current_password_wrong)
        type(R.string.label_current_password, "8888"); click(R.string.btn_change)
        shown(R.string.error_current_password_wrong)
        // Two failed changes must leave the original PIN valid.
        assertTrue(auth.verify("1234"))
        // The new and confirm fields still hold 5678, so only the current PIN is retyped.
        type(R.string.label_current_password, "1234"); click(R.string.btn_change)
        // The change dialog closes only after a successful change.
        node(R.string.dialog_change_password).assertDoesNotExist()
        assertTrue(auth.verify("5678")); assertFalse(auth.verify("1234"))
    }

    @Test
    fun languageSwitch() {
        launchMain()
        val en = s(R.string.settings_title)
        openDrawer(); menu(R.string.language_russian)
        // Switching to Russian changes what the resource returns.
        assertNotEquals(en, s(R.string.settings_title))
        node(R.string.settings_title).performScrollTo().assertIsDisplayed()
        menu(R.string.language_english)
        // Switching back must show the English text captured before the first switch.
        rule.onNodeWithText(en).performScrollTo().assertIsDisplayed()
    }
}
