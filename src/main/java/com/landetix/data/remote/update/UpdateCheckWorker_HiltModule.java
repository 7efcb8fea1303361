package com.landetix.data.remote.update;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * Binds the assisted factory into a map keyed by the worker's class name.
 */
@dagger.Module
public interface UpdateCheckWorker_HiltModule {
  /**
   * The string key must match the worker's fully qualified class name, because the lookup is done
   * by that name; renaming or moving the class without changing this key leaves the worker
   * unresolvable.
   */
  @Binds
  @IntoMap
  @StringKey("com.landetix.data.remote.update.UpdateCheckWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      UpdateCheckWorker_AssistedFactory factory);
}
