/*
 * Supplies the key-set marker for EtchingShowViewModel from one shared, stateless factory whose
 * get() boxes the value of KeyModule.provide.
 */
package com.landetix.ui.screen.etchingshow;

import dagger.internal.Factory;

public final class EtchingShowViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EtchingShowViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EtchingShowViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized only on first access, so INSTANCE is built once, the first
   * time create() runs.
   */
  private static final class InstanceHolder {
    private static final EtchingShowViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EtchingShowViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
