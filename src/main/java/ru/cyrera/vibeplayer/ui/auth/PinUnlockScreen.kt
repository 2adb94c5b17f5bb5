package ru.cyrera.vibeplayer.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import ru.cyrera.vibeplayer.R

/** Asks for the app PIN; [verify] checks it and [onUnlocked] runs when it is right. */
@Composable
fun PinUnlockScreen(verify: (String) -> Boolean, onUnlocked: () -> Unit) {
    var pin by remember { mutableStateOf("") }
    var message by remember { mutableStateOf<Int?>(null) }
    // Runs after "verifying" is composed, so the user sees it while the PIN is checked.
    LaunchedEffect(message) {
        if (message == R.string.verifying) {
            if (verify(pin)) onUnlocked() else { message = R.string.auth_wrong_password; pin = "" }
        }
    }
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.auth_enter_password), style = MaterialTheme.typography.headlineSmall)
        OutlinedTextField(
            value = pin,
            onValueChange = { pin = it.filter(Char::isDigit).take(4); message = null },
            label = { Text(stringResource(R.string.enter_pin)) },
            placeholder = { Text(stringResource(R.string.enter_4_digits)) },
            supportingText = { Text(stringResource(message ?: R.string.enter_4_digits)) },
            isError = message != null && message != R.string.verifying,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            singleLine = true,
        )
        Button(onClick = { message = if (pin.length < 4) R.string.invalid_pin else R.string.verifying }) {
            Text(stringResource(R.string.btn_login))
        }
    }
}
