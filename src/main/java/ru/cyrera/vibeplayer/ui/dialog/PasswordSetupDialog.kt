/*
 * Two Compose dialogs collect a four-digit numeric password: one sets a new password and the other
 * changes an existing one. Each dialog keeps its field texts, visibility toggles and one nullable
 * error message in remembered state. Every edit keeps only digits, cuts the text to four
 * characters and clears the error. The confirm button checks length first, then equality, and only
 * then calls the caller's callback. The setup dialog closes itself after success, while the change
 * dialog leaves closing to the caller, which can report a wrong current password through the
 * currentPasswordError flag.
 */
package ru.cyrera.vibeplayer.ui.dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import ru.cyrera.vibeplayer.R

/**
 * Диалог установки нового пароля.
 */
@Composable
fun PasswordSetupDialog(
    onDismiss: () -> Unit,
    onSetPassword: (String) -> Unit
) {
    // State is held with remember, so it survives recomposition but starts empty again each time
    // the dialog enters composition.
    val password = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val passwordVisible = remember { mutableStateOf(false) }
    val confirmPasswordVisible = remember { mutableStateOf(false) }
    // Null means no error; otherwise it holds one of the resolved strings below, and both the
    // length and mismatch errors share this single slot.
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Strings are resolved here during composition because stringResource is composable and cannot
    // be called inside the onClick lambda further down.
    val errorMinLength = stringResource(R.string.error_password_min_length)
    val errorMismatch = stringResource(R.string.error_passwords_mismatch)
    val btnSet = stringResource(R.string.btn_set)
    val btnCancel = stringResource(R.string.btn_cancel)

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.dialog_set_password)) },
        text = {
            Column {
                Text(
                    text = stringResource(R.string.password_hint),
                    style = MaterialTheme.typography.bodyMedium
                )

                Spacer(modifier = Modifier.height(16.dp))

                // Input is normalised on every change: pasting "12a345" keeps the digits "12345",
                // and take(4) then leaves "1234". Clearing the error on any edit hides a message
                // that no longer matches the text.
                OutlinedTextField(
                    value = password.value,
                    onValueChange = {
                        password.value = it.filter { c -> c.isDigit() }.take(4)
                        errorMessage.value = null
                    },
                    label = { Text(stringResource(R.string.label_password)) },
                    visualTransformation = if (passwordVisible.value) {
                        // The visibility flag switches between plain text and masked text; the
                        // toggle button in trailingIcon flips the flag and triggers recomposition.
                        VisualTransformation.None
                    } else {
                        PasswordVisualTransformation()
                    },
                    trailingIcon = {
                        IconButton(onClick = { passwordVisible.value = !passwordVisible.value }) {
                            // The same Visibility icon is drawn in both states; only the content
                            // description follows the flag.
                            Icon(
                                Icons.Default.Visibility,
                                contentDescription = if (passwordVisible.value) "Скрыть" else "Показать"
                            )
                        }
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(modifier = Modifier.height(8.dp))

                // Only this confirmation field shows errorMessage, through isError and
                // supportingText, so both validation errors appear under it and never under the
                // first field.
                OutlinedTextField(
                    value = confirmPassword.value,
                    onValueChange = {
                        confirmPassword.value = it.filter { c -> c.isDigit() }.take(4)
                        errorMessage.value = null
                    },
                    label = { Text(stringResource(R.string.label_confirm_password)) },
                    visualTransformation = if (confirmPasswordVisible.value) {
                        VisualTransformation.None
                    } else {
                        PasswordVisualTransformation()
                    },
                    trailingIcon = {
                        IconButton(onClick = { confirmPasswordVisible.value = !confirmPasswordVisible.value }) {
                            Icon(
                                Icons.Default.Visibility,
                                contentDescription = if (confirmPasswordVisible.value) "Скрыть" else "Показать"
                            )
                        }
                    },
                    isError = errorMessage.value != null,
                    supportingText = errorMessage.value?.let { { Text(it) } },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    when {
                        // Length is checked before equality, so a short matching pair such as "12"
                        // and "12" reports the length error. Because input is capped at four
                        // digits, only exactly four digits pass this check.
                        password.value.length < 4 ->
                            errorMessage.value = errorMinLength
                        password.value != confirmPassword.value ->
                            errorMessage.value = errorMismatch
                        else -> {
                            // The password reaches the caller before onDismiss runs, so the caller
                            // has the value by the time it is asked to close the dialog.
                            onSetPassword(password.value)
                            onDismiss()
                        }
                    }
                }
            ) { Text(btnSet) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                // Cancel only calls onDismiss; nothing typed is validated or passed back.
                Text(btnCancel)
            }
        }
    )
}

/**
 * Диалог смены пароля.
 */
@Composable
fun PasswordChangeDialog(
    onDismiss: () -> Unit,
    currentPasswordError: Boolean,
    onChangePassword: (String, String) -> Unit
) {
    // The current password is never validated inside this dialog; it goes to the callback exactly
    // as typed, even if it is empty or shorter than four digits.
    val currentPassword = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val confirmNewPassword = remember { mutableStateOf("") }
    val currentPasswordVisible = remember { mutableStateOf(false) }
    val newPasswordVisible = remember { mutableStateOf(false) }
    val confirmNewPasswordVisible = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val errorMinLength = stringResource(R.string.error_password_min_length)
    val errorMismatch = stringResource(R.string.error_passwords_mismatch)
    val errorCurrentWrong = stringResource(R.string.error_current_password_wrong)
    val btnChange = stringResource(R.string.btn_change)
    val btnCancel = stringResource(R.string.btn_cancel)

    // Устанавливаем ошибку от внешней функции проверки
    androidx.compose.runtime.LaunchedEffect(currentPasswordError) {
        // The effect reruns only when the flag's value changes, so the message is set on the first
        // composition with true or on a change from false to true. A false value leaves any
        // existing message in place.
        if (currentPasswordError) {
            // Typing in any field later clears this message, because every onValueChange resets
            // errorMessage to null.
            errorMessage.value = errorCurrentWrong
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.dialog_change_password)) },
        text = {
            Column {
                // Errors are routed by their value: this field shows the message only when it
                // equals errorCurrentWrong, and the confirmation field shows any other message.
                OutlinedTextField(
                    value = currentPassword.value,
                    onValueChange = {
                        currentPassword.value = it.filter { c -> c.isDigit() }.take(4)
                        errorMessage.value = null
                    },
                    label = { Text(stringResource(R.string.label_current_password)) },
                    visualTransformation = if (currentPasswordVisible.value) {
                        VisualTransformation.None
                    } else {
                        PasswordVisualTransformation()
                    },
                    trailingIcon = {
                        IconButton(onClick = { currentPasswordVisible.value = !currentPasswordVisible.value }) {
                            Icon(
                                Icons.Default.Visibility,
                                contentDescription = if (currentPasswordVisible.value) "Скрыть" else "Показать"
                            )
                        }
                    },
                    isError = errorMessage.value == errorCurrentWrong,
                    supportingText = if (errorMessage.value == errorCurrentWrong) { { Text(errorCurrentWrong) } } else null,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(modifier = Modifier.height(16.dp))

                // The new-password field has no isError or supportingText, so errors for it appear
                // under the confirmation field below.
                OutlinedTextField(
                    value = newPassword.value,
                    onValueChange = {
                        newPassword.value = it.filter { c -> c.isDigit() }.take(4)
                        errorMessage.value = null
                    },
                    label = { Text(stringResource(R.string.label_password)) },
                    visualTransformation = if (newPasswordVisible.value) {
                        VisualTransformation.None
                    } else {
                        PasswordVisualTransformation()
                    },
                    trailingIcon = {
                        IconButton(onClick = { newPasswordVisible.value = !newPasswordVisible.value }) {
                            Icon(
                                Icons.Default.Visibility,
                                contentDescription = if (newPasswordVisible.value) "Скрыть" else "Показать"
                            )
                        }
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(modifier = Modifier.height(8.dp))

                // This field shows the length and mismatch errors. The !! in its supportingText
                // comes after a non-null check in the same condition.
                OutlinedTextField(
                    value = confirmNewPassword.value,
                    onValueChange = {
                        confirmNewPassword.value = it.filter { c -> c.isDigit() }.take(4)
                        errorMessage.value = null
                    },
                    label = { Text(stringResource(R.string.label_confirm_password)) },
                    visualTransformation = if (confirmNewPasswordVisible.value) {
                        VisualTransformation.None
                    } else {
                        PasswordVisualTransformation()
                    },
                    trailingIcon = {
                        IconButton(onClick = { confirmNewPasswordVisible.value = !confirmNewPasswordVisible.value }) {
                            Icon(
                                Icons.Default.Visibility,
                                contentDescription = if (confirmNewPasswordVisible.value) "Скрыть" else "Показать"
                            )
                        }
                    },
                    isError = errorMessage.value != null && errorMessage.value != errorCurrentWrong,
                    supportingText = if (errorMessage.value != null && errorMessage.value != errorCurrentWrong) {
                        { Text(errorMessage.value!!) }
                    } else null,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    when {
                        // The checks run in the same order as in the setup dialog and look only at
                        // the new password and its confirmation, not at the current password.
                        newPassword.value.length < 4 ->
                            errorMessage.value = errorMinLength
                        newPassword.value != confirmNewPassword.value ->
                            errorMessage.value = errorMismatch
                        else -> {
                            // This branch does not dismiss. The caller either closes the dialog or
                            // sets currentPasswordError, which leaves the dialog open with the
                            // message under the current-password field.
                            onChangePassword(currentPassword.value, newPassword.value)
                        }
                    }
                }
            ) { Text(btnChange) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                // Cancel calls onDismiss without invoking onChangePassword.
                Text(btnCancel)
            }
        }
    )
}
