/*
 * Supplies a CreateEtchingUseCase by fetching an EtchRepository from the stored provider on every
 * get and passing it to AppModule's provideCreateEtchingUseCase. No instance is kept here, so each
 * get call asks AppModule again.
 */
package com.landetix.di;

import com.landetix.data.repository.EtchRepository;
import com.landetix.domain.usecase.etching.CreateEtchingUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the use case built around EtchRepository through AppModule.
 */
public final class AppModule_ProvideCreateEtchingUseCaseFactory implements Factory<CreateEtchingUseCase> {
  /**
   * Resolved lazily in get rather than in the constructor, so building the factory does not build
   * the repository.
   */
  private final Provider<EtchRepository> repoProvider;

  public AppModule_ProvideCreateEtchingUseCaseFactory(Provider<EtchRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public CreateEtchingUseCase get() {
    return provideCreateEtchingUseCase(repoProvider.get());
  }

  public static AppModule_ProvideCreateEtchingUseCaseFactory create(
      Provider<EtchRepository> repoProvider) {
    return new AppModule_ProvideCreateEtchingUseCaseFactory(repoProvider);
  }

  public static CreateEtchingUseCase provideCreateEtchingUseCase(EtchRepository repo) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideCreateEtchingUseCase(repo));
  }
}
