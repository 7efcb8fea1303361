/*
 * Registers PrinterSettingsViewModel under its class key in two Hilt maps. BindsModule exposes the
 * injected instance as a ViewModel. KeyModule records true for the same key, marking the class as
 * one Hilt may construct.
 */
package com.landetix.ui.screen.printersettings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PrinterSettingsViewModel_HiltModules {
  private PrinterSettingsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PrinterSettingsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PrinterSettingsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PrinterSettingsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
