/*
 * Supplies a GetAllEtchingsUseCase: each get call fetches an EtchRepository from the stored
 * provider and passes it to AppModule's provideGetAllEtchingsUseCase. This class caches nothing,
 * so every call runs that provider method again.
 */
package com.landetix.di;

import com.landetix.data.repository.EtchRepository;
import com.landetix.domain.usecase.etching.GetAllEtchingsUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the use case built around EtchRepository through AppModule.
 */
public final class AppModule_ProvideGetAllEtchingsUseCaseFactory implements Factory<GetAllEtchingsUseCase> {
  /**
   * Only the provider is held, so constructing this factory does not build the repository.
   */
  private final Provider<EtchRepository> repoProvider;

  public AppModule_ProvideGetAllEtchingsUseCaseFactory(Provider<EtchRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public GetAllEtchingsUseCase get() {
    return provideGetAllEtchingsUseCase(repoProvider.get());
  }

  public static AppModule_ProvideGetAllEtchingsUseCaseFactory create(
      Provider<EtchRepository> repoProvider) {
    return new AppModule_ProvideGetAllEtchingsUseCaseFactory(repoProvider);
  }

  public static GetAllEtchingsUseCase provideGetAllEtchingsUseCase(EtchRepository repo) {
    // A null result from AppModule is rejected by checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideGetAllEtchingsUseCase(repo));
  }
}
