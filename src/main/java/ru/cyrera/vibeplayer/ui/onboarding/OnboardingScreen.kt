/*
 * Shows the first-run welcome: a title, three numbered step texts, a button that opens the PIN
 * setup dialog, and a text button that ends onboarding through onFinish. The PIN itself leaves
 * through onSetPassword. The screen keeps only two flags: whether the dialog is open and whether a
 * PIN was already set.
 */
package ru.cyrera.vibeplayer.ui.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.cyrera.vibeplayer.R
import ru.cyrera.vibeplayer.ui.dialog.PasswordSetupDialog

/** First-run welcome: three steps, an optional app PIN, and a start button. */
@Composable
fun OnboardingScreen(onFinish: () -> Unit, onSetPassword: (String) -> Unit) {
    // Plain remember, so an open dialog is not kept when the activity is recreated. The pinSet
    // flag below is kept across that through rememberSaveable.
    var showDialog by remember { mutableStateOf(false) }
    var pinSet by rememberSaveable { mutableStateOf(false) }
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.welcome_title), style = MaterialTheme.typography.headlineMedium)
        // Numbers come from the list index, so step_1 is shown as "1. …". A fourth resource added
        // here would be shown as "4.".
        listOf(R.string.onboarding_step_1, R.string.onboarding_step_2, R.string.onboarding_step_3).forEachIndexed { i, id ->
            Text("${i + 1}. ${stringResource(id)}", style = MaterialTheme.typography.bodyLarge)
        }
        // Disabled once a PIN is set, which shows the user it took.
        Button(onClick = { showDialog = true }, enabled = !pinSet, content = ComposableSingletons.setPasswordButtonContent)
        TextButton(onClick = onFinish, content = ComposableSingletons.startButtonContent)
    }
    if (showDialog) {
        // pinSet flips only in the set callback, after onSetPassword has returned. Dismissing the
        // dialog leaves the button enabled, so the user can try again.
        PasswordSetupDialog(onDismiss = { showDialog = false }, onSetPassword = { onSetPassword(it); pinSet = true })
    }
}
