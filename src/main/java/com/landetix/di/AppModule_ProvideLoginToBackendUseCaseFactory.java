/*
 * Supplies a LoginToBackendUseCase: get pulls an EtchRepository from the stored provider and
 * passes it to AppModule's provideLoginToBackendUseCase. The static method gives the same result
 * for callers that already hold a repository. Nothing is cached between calls.
 */
package com.landetix.di;

import com.landetix.data.repository.EtchRepository;
import com.landetix.domain.usecase.auth.LoginToBackendUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the use case built around EtchRepository through AppModule.
 */
public final class AppModule_ProvideLoginToBackendUseCaseFactory implements Factory<LoginToBackendUseCase> {
  /**
   * Resolved per get call rather than at construction, so creating this factory does not touch the
   * repository.
   */
  private final Provider<EtchRepository> repoProvider;

  public AppModule_ProvideLoginToBackendUseCaseFactory(Provider<EtchRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public LoginToBackendUseCase get() {
    return provideLoginToBackendUseCase(repoProvider.get());
  }

  public static AppModule_ProvideLoginToBackendUseCaseFactory create(
      Provider<EtchRepository> repoProvider) {
    return new AppModule_ProvideLoginToBackendUseCaseFactory(repoProvider);
  }

  public static LoginToBackendUseCase provideLoginToBackendUseCase(EtchRepository repo) {
    // A null use case from AppModule makes checkNotNullFromProvides throw.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideLoginToBackendUseCase(repo));
  }
}
