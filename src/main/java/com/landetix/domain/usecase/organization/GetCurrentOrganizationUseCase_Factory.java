/*
 * Builds GetCurrentOrganizationUseCase objects for Dagger. On each get() call it pulls an
 * EtchRepository from the stored provider and hands it to newInstance, which is the one place the
 * use case constructor is called.
 */
package com.landetix.domain.usecase.organization;

import com.landetix.data.repository.EtchRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetCurrentOrganizationUseCase_Factory implements Factory<GetCurrentOrganizationUseCase> {
  private final Provider<EtchRepository> repositoryProvider;

  public GetCurrentOrganizationUseCase_Factory(Provider<EtchRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetCurrentOrganizationUseCase get() {
    // The repository is resolved only here, not when the factory is constructed, so the provider's
    // own scoping decides whether calls share a repository.
    return newInstance(repositoryProvider.get());
  }

  public static GetCurrentOrganizationUseCase_Factory create(
      Provider<EtchRepository> repositoryProvider) {
    return new GetCurrentOrganizationUseCase_Factory(repositoryProvider);
  }

  public static GetCurrentOrganizationUseCase newInstance(EtchRepository repository) {
    return new GetCurrentOrganizationUseCase(repository);
  }
}
