/*
 * Builds UpdateCheckWorker instances from a Context and WorkerParameters given at call time. It
 * holds no state, so get and the static newInstance give the same result for the same arguments.
 */
package com.landetix.data.remote.update;

import android.content.Context;

import androidx.work.WorkerParameters;

public final class UpdateCheckWorker_Factory {
  public UpdateCheckWorker_Factory() {
  }

  public UpdateCheckWorker get(Context appContext, WorkerParameters params) {
    return newInstance(appContext, params);
  }

  public static UpdateCheckWorker_Factory create() {
    return new UpdateCheckWorker_Factory();
  }

  public static UpdateCheckWorker newInstance(Context appContext, WorkerParameters params) {
    return new UpdateCheckWorker(appContext, params);
  }
}
