package ru.cyrera.vibeplayer.ui.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ru.cyrera.vibeplayer.R

/**
 * Holds composable lambdas that do not capture variables from scope, so they can be cached as
 * singletons across recompositions.
 */
object ComposableSingletons {
  // Onboarding screen with no-op callbacks.
  internal val preview: @Composable () -> Unit = {
    ru.cyrera.vibeplayer.ui.onboarding.OnboardingScreen(
      {},
      { _: String -> },
    )
  }

  // Content of the "set password" button.
  internal val setPasswordButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.Lock,
      contentDescription = null,
      modifier = Modifier.size(20.dp),
    )
    Spacer(Modifier.width(12.dp))
    Text(
      text = stringResource(R.string.btn_set_password),
      fontWeight = FontWeight.SemiBold,
      style = MaterialTheme.typography.titleMedium,
    )
  }

  // Content of the "start" text button.
  internal val startButtonContent: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.btn_start),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.titleMedium,
    )
  }
}
