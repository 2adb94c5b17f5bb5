/*
 * Fills VibePlayerApplication's settingsRepository field with a value taken from a provider at
 * injection time.
 */
package ru.cyrera.vibeplayer;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.cyrera.vibeplayer.data.repository.SettingsRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VibePlayerApplication_MembersInjector implements MembersInjector<VibePlayerApplication> {
  // Read on each injectMembers call, not when the injector is constructed.
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public VibePlayerApplication_MembersInjector(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  public static MembersInjector<VibePlayerApplication> create(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new VibePlayerApplication_MembersInjector(settingsRepositoryProvider);
  }

  @Override
  public void injectMembers(VibePlayerApplication instance) {
    // Whether instances are shared across calls depends on the provider's binding scope.
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
  }

  public static void injectSettingsRepository(VibePlayerApplication instance,
      SettingsRepository settingsRepository) {
    // Writes the field directly, so the field must not be private.
    instance.settingsRepository = settingsRepository;
  }
}
