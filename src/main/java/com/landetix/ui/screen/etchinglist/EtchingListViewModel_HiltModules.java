/*
 * Registers the list view model in Hilt's view model map. BindsModule exposes EtchingListViewModel
 * as a ViewModel under its class key, and KeyModule adds that same class key to the key set with
 * the value true.
 */
package com.landetix.ui.screen.etchinglist;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EtchingListViewModel_HiltModules {
  /**
   * Never instantiated. The class only holds the nested modules.
   */
  private EtchingListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @LazyClassKey(EtchingListViewModel.class)
    @IntoMap
    @HiltViewModelMap
    public abstract ViewModel binds(EtchingListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EtchingListViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key's presence in the set is used. The boolean is a fixed true.
      return true;
    }
  }
}
