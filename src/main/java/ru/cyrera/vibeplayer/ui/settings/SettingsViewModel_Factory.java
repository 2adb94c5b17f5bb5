/*
 * Builds SettingsViewModel instances for Dagger. The constructor stores three providers, and each
 * get() call asks every provider once and passes the three values to newInstance, which calls the
 * view model constructor. The static create and newInstance methods let generated component code
 * build either the factory or the view model directly.
 */
package ru.cyrera.vibeplayer.ui.settings;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.cyrera.vibeplayer.data.repository.SettingsRepository;
import ru.cyrera.vibeplayer.device.buttplug.ButtplugConnectionManager;
import ru.cyrera.vibeplayer.security.AuthManager;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<AuthManager> authManagerProvider;

  private final Provider<ButtplugConnectionManager> connectionManagerProvider;

  public SettingsViewModel_Factory(Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<AuthManager> authManagerProvider,
      Provider<ButtplugConnectionManager> connectionManagerProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.authManagerProvider = authManagerProvider;
    this.connectionManagerProvider = connectionManagerProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Providers are read in the order of the SettingsViewModel constructor parameters. Whether
    // values are shared between calls depends on how each provider is bound, not on this factory.
    return newInstance(settingsRepositoryProvider.get(), authManagerProvider.get(), connectionManagerProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<AuthManager> authManagerProvider,
      Provider<ButtplugConnectionManager> connectionManagerProvider) {
    return new SettingsViewModel_Factory(settingsRepositoryProvider, authManagerProvider, connectionManagerProvider);
  }

  /**
   * Skips the providers, so a caller that already holds all three dependencies can build the view
   * model itself.
   */
  public static SettingsViewModel newInstance(SettingsRepository settingsRepository,
      AuthManager authManager, ButtplugConnectionManager connectionManager) {
    return new SettingsViewModel(settingsRepository, authManager, connectionManager);
  }
}
