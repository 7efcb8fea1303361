/*
 * Sets LandeTixApp's workerFactory field. injectMembers takes a HiltWorkerFactory from the
 * provider on each call and assigns it through the static injectWorkerFactory helper, which can
 * also be called directly with an instance.
 */
package com.landetix;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LandeTixApp_MembersInjector implements MembersInjector<LandeTixApp> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  public LandeTixApp_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
  }

  public static MembersInjector<LandeTixApp> create(
      Provider<HiltWorkerFactory> workerFactoryProvider) {
    return new LandeTixApp_MembersInjector(workerFactoryProvider);
  }

  @Override
  public void injectMembers(LandeTixApp instance) {
    // The provider is queried at injection time, not when this injector is constructed, so the
    // factory is resolved only when the app is injected.
    injectWorkerFactory(instance, workerFactoryProvider.get());
  }

  public static void injectWorkerFactory(LandeTixApp instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }
}
