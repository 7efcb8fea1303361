/*
 * Supplies the key-set marker for PasswordViewModel from one shared, stateless factory whose get()
 * boxes the value of KeyModule.provide.
 */
package com.landetix.ui.screen.login;

import dagger.internal.Factory;

public final class PasswordViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PasswordViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PasswordViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder is initialized only when create() first reads INSTANCE, so one instance is built
   * and then reused.
   */
  private static final class InstanceHolder {
    private static final PasswordViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PasswordViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
