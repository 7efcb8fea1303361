/*
 * Builds ReportsViewModel for Dagger from one EtchRepository provider. The get method resolves the
 * provider anew on every call and passes the repository to newInstance. Only newInstance calls the
 * constructor, and it can also be used with a repository already resolved.
 */
package com.landetix.ui.screen.reports;

import com.landetix.data.repository.EtchRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReportsViewModel_Factory implements Factory<ReportsViewModel> {
  private final Provider<EtchRepository> repoProvider;

  public ReportsViewModel_Factory(Provider<EtchRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ReportsViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static ReportsViewModel_Factory create(Provider<EtchRepository> repoProvider) {
    return new ReportsViewModel_Factory(repoProvider);
  }

  public static ReportsViewModel newInstance(EtchRepository repo) {
    return new ReportsViewModel(repo);
  }
}
