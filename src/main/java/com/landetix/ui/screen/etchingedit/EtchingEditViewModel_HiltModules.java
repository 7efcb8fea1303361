/*
 * Registers the edit view model with Hilt's view model map. BindsModule maps the
 * EtchingEditViewModel class key to that view model as a ViewModel, and KeyModule puts the same
 * class key into the key set with the value true.
 */
package com.landetix.ui.screen.etchingedit;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EtchingEditViewModel_HiltModules {
  /**
   * Private constructor, because this class only groups the two nested modules.
   */
  private EtchingEditViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @LazyClassKey(EtchingEditViewModel.class)
    @IntoMap
    @HiltViewModelMap
    public abstract ViewModel binds(EtchingEditViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EtchingEditViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value itself carries nothing beyond presence. Only the class key matters in the key
      // set.
      return true;
    }
  }
}
