/*
 * Supplies KeyModule's constant true as a Dagger Factory. The create method always returns one
 * shared instance. A nested holder class builds that instance lazily on first use, with JVM class
 * initialization making this thread-safe without explicit locking.
 */
package com.landetix.ui.screen.newetching;

import dagger.internal.Factory;

public final class NewEtchingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NewEtchingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NewEtchingViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final NewEtchingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NewEtchingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
