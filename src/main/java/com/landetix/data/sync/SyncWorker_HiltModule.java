package com.landetix.data.sync;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * Binds the assisted factory into a map keyed by the worker's class name.
 */
@dagger.Module
public interface SyncWorker_HiltModule {
  /**
   * The key has to equal SyncWorker's fully qualified class name; a mismatch after a rename or
   * package move means the factory is never found.
   */
  @Binds
  @IntoMap
  @StringKey("com.landetix.data.sync.SyncWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(SyncWorker_AssistedFactory factory);
}
