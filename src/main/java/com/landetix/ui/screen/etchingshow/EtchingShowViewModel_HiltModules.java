/*
 * Registers EtchingShowViewModel with Hilt's view model lookup through two modules. BindsModule
 * puts the view model into a ViewModel map keyed by its class. KeyModule adds the same class key,
 * with a fixed true value, to a key set.
 */
package com.landetix.ui.screen.etchingshow;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EtchingShowViewModel_HiltModules {
  private EtchingShowViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(EtchingShowViewModel.class)
    public abstract ViewModel binds(EtchingShowViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(EtchingShowViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
