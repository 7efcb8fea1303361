/*
 * Registers NewEtchingViewModel in Hilt's view model maps. BindsModule maps the class key to the
 * injected instance, typed as ViewModel. KeyModule adds a true entry under the same key, so Hilt
 * treats the class as injectable.
 */
package com.landetix.ui.screen.newetching;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NewEtchingViewModel_HiltModules {
  private NewEtchingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NewEtchingViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(NewEtchingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NewEtchingViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
