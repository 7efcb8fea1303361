/*
 * Wraps the list view model's key-set flag as a Boolean for Dagger by calling KeyModule.provide.
 * create returns one shared instance, held in a nested class so it is initialised lazily and
 * thread-safely by the JVM on first access.
 */
package com.landetix.ui.screen.etchinglist;

import dagger.internal.Factory;

public final class EtchingListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EtchingListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EtchingListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Built once, when create() first touches InstanceHolder, and reused by every later call.
     */
    private static final EtchingListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EtchingListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
