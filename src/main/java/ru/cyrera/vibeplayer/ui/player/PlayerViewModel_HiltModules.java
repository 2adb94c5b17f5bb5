/*
 * Registers PlayerViewModel in Hilt's view model map so it can be created by its class key.
 */
package ru.cyrera.vibeplayer.ui.player;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.LazyClassKey;

public final class PlayerViewModel_HiltModules {
  private PlayerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the view model itself into the ViewModel map under the PlayerViewModel class key.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(PlayerViewModel.class)
    public abstract ViewModel binds(PlayerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The boolean is always true; only the PlayerViewModel class key carries meaning in this key
     * set map.
     */
    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(PlayerViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
