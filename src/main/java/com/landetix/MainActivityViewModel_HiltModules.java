/*
 * Registers MainActivityViewModel with the ViewModel factory in two halves. BindsModule puts the
 * instance into the class-keyed ViewModel map, and KeyModule adds its class to the key set that
 * marks it as injectable.
 */
package com.landetix;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MainActivityViewModel_HiltModules {
  private MainActivityViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(MainActivityViewModel.class)
    public abstract ViewModel binds(MainActivityViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(MainActivityViewModel.class)
    public static boolean provide() {
      // Only the presence of the key matters; the true value carries no other meaning.
      return true;
    }
  }
}
