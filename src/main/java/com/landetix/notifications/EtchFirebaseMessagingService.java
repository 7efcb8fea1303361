/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming data message is reduced to a title, a
 * body and optional fields, handed to a background task and shown as a notification. Each new
 * token is handed to another background task. Both tasks run in a scope built from a background
 * dispatcher and a job that onDestroy cancels. The repository comes from a Hilt component that is
 * created lazily and read once in onCreate, before the superclass runs.
 */
package com.landetix.notifications;

import params.PushParams;

import coroutines.CancellableJob;
import coroutines.Coroutines;
import coroutines.Dispatch;

import scope.JobScope;

import di.ServiceComponentImpl;

import scheduling.BackgroundDispatcher;

import messaging.PushMessage;
import messaging.PushNotification;

import notify.NotificationPresenter;

import android.content.Context;
import android.os.Bundle;

import com.landetix.data.repository.EtchRepository;
import com.google.firebase.messaging.FirebaseMessagingService;

import notificationtasks.MessageReceivedTask;
import notificationtasks.MessagingServiceInjector;
import notificationtasks.NewTokenTask;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import components.ComponentHolder;

import logging.AppLog;

import java.util.Map;

import utils.Contexts;

public final class EtchFirebaseMessagingService extends FirebaseMessagingService implements ComponentHolder {
    /**
     * volatile lets the double-checked lock in generatedComponent see a fully set manager without
     * taking the lock on later calls.
     */
    public volatile ServiceComponentManager componentManager;
    public final Object componentManagerLock;
    public final JobScope scope;
    public final CancellableJob job;
    /**
     * Guards onCreate so the repository is injected only once, even if onCreate runs again on the
     * same instance.
     */
    public boolean injected;
    public EtchRepository repository;

    public EtchFirebaseMessagingService() {
        Object lock = new Object();
        this.componentManagerLock = lock;
        this.injected = false;
        BackgroundDispatcher dispatchers = Dispatch.background;
        CancellableJob newJob = Coroutines.newJob();
        this.job = newJob;
        // Combining the dispatcher with the job ties every coroutine launched in this scope to
        // that job, so cancelling the job stops them all.
        JobScope newScope = Coroutines.scopeOf(Contexts.combine(dispatchers, newJob));
        this.scope = newScope;
    }

    @Override
    public final void onMessageReceived(PushMessage message) {
        AppLog.debug("FCM", "Message received from: " + message.bundle.getString("from") + ". Data: " + message.getData());
        Map map = message.getData();
        // Messages with an empty data map are only logged, even if they carry a notification
        // payload.
        if (!map.isEmpty()) {
            String titleValue = (String) map.get("title");
            // A title in the data map wins. Otherwise the notification payload's title is used,
            // and if that is also missing, the fixed title "Etch Manager" is used.
            if (titleValue == null) {
                // Fall back to the notification payload title
                if (message.notification == null) {
                    // The notification payload is parsed from the bundle only when it is not
                    // already cached on the message. The result is stored back so the body lookup
                    // below can reuse it.
                    Bundle extras = message.bundle;
                    if (PushParams.hasNotification(extras)) {
                        PushParams params = new PushParams(extras);
                        message.notification = new PushNotification(params);
                    }
                }
                PushNotification notification = message.notification;
                titleValue = notification != null ? (String) notification.title : null;
                if (titleValue == null) {
                    titleValue = "Etch Manager";
                }
            }
            String title = titleValue;
            String bodyValue = (String) map.get("body");
            // The fallback order is the same as for the title, but a missing body ends as an empty
            // string rather than fixed text.
            if (bodyValue == null) {
                // Fall back to the notification payload body
                if (message.notification == null) {
                    Bundle extras = message.bundle;
                    if (PushParams.hasNotification(extras)) {
                        PushParams params = new PushParams(extras);
                        message.notification = new PushNotification(params);
                    }
                }
                PushNotification notification = message.notification;
                bodyValue = notification != null ? (String) notification.body : null;
                if (bodyValue == null) {
                    bodyValue = "";
                }
            }
            String body = bodyValue;
            // These three keys are optional, and any absent key is passed on as null.
            String type = (String) map.get("type");
            String action = (String) map.get("action");
            String etchingId = (String) map.get("etching_id");
            // The task runs on the background scope, so the notification below is shown without
            // waiting for it to finish.
            Coroutines.launch(this.scope, null, 0, new MessageReceivedTask(this, title, body, type, action, etchingId, null), 3);
            Context applicationContext = getApplicationContext();
            new NotificationPresenter(applicationContext, 9).show(title, body, type, action, etchingId);
        }
    }

    @Override
    public final void onNewToken(String token) {
        AppLog.debug("FCM", "New token received");
        // The token is handled off the calling thread, on the same scope as the message tasks.
        Coroutines.launch(this.scope, null, 0, new NewTokenTask(this, token, null), 3);
    }

    @Override
    public final Object generatedComponent() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new ServiceComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final void onCreate() {
        if (!this.injected) {
            this.injected = true;
            // Injection happens before super.onCreate, so the repository is set before any message
            // or token callback runs.
            this.repository = (EtchRepository) ((ServiceComponentImpl) (MessagingServiceInjector) generatedComponent()).singletonComponent.etchRepositoryProvider.get();
        }
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        // Cancelling the job stops any coroutines still running in the scope once the service is
        // destroyed.
        this.job.cancel(null);
        super.onDestroy();
    }
}
