package com.landetix.data.remote.update;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

/**
 * Assisted factory for [UpdateCheckWorker]: the worker's Context and WorkerParameters
 * are passed in at creation time.
 */
@AssistedFactory
public interface UpdateCheckWorker_AssistedFactory extends WorkerAssistedFactory<UpdateCheckWorker> {
}
