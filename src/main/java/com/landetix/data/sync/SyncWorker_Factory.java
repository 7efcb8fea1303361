/*
 * Builds SyncWorker instances by combining the Context and WorkerParameters given on each call
 * with an EtchRepository taken from a stored Provider.
 */
package com.landetix.data.sync;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.landetix.data.repository.EtchRepository;

import javax.inject.Provider;

public final class SyncWorker_Factory {
  private final Provider<EtchRepository> repositoryProvider;

  public SyncWorker_Factory(Provider<EtchRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Calls repositoryProvider.get() once for each worker built, so whether workers share one
   * repository depends on how that provider is scoped.
   */
  public SyncWorker get(Context context, WorkerParameters params) {
    return newInstance(context, params, repositoryProvider.get());
  }

  public static SyncWorker_Factory create(Provider<EtchRepository> repositoryProvider) {
    return new SyncWorker_Factory(repositoryProvider);
  }

  public static SyncWorker newInstance(Context context, WorkerParameters params,
      EtchRepository repository) {
    return new SyncWorker(context, params, repository);
  }
}
