/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming data message is reduced to a title, a
 * body and optional fields, handed to a background task and shown as a notification. Each new
 * token is handed to another background task. Both tasks run in a scope built from a background
 * dispatcher and a job that onDestroy cancels. The repository and the notification DAO are injected
 * from a Hilt component that is created lazily, once in onCreate, before the superclass runs.
 */
package com.landetix.notifications;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import kotlin.coroutines.EmptyCoroutineContext;

import android.util.Log;

import com.landetix.data.local.dao.NotificationDao;
import com.landetix.data.repository.EtchRepository;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import java.util.Map;

import javax.inject.Inject;

public final class EtchFirebaseMessagingService extends FirebaseMessagingService implements GeneratedComponentManager<Object> {
    /**
     * volatile lets the double-checked lock in generatedComponent see a fully set manager without
     * taking the lock on later calls.
     */
    public volatile ServiceComponentManager componentManager;
    public final Object componentManagerLock;
    public final CoroutineScope scope;
    public final Job job;
    /**
     * Guards onCreate so the repository is injected only once, even if onCreate runs again on the
     * same instance.
     */
    public boolean injected;
    @Inject
    public EtchRepository repository;
    @Inject
    public NotificationDao notificationDao;

    public EtchFirebaseMessagingService() {
        this.componentManagerLock = new Object();
        this.injected = false;
        this.job = JobKt.Job(null);
        // Combining the dispatcher with the job ties every coroutine launched in this scope to
        // that job, so cancelling the job stops them all.
        this.scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(this.job));
    }

    @Override
    public final void onMessageReceived(RemoteMessage message) {
        Log.d("FCM", "Message received from: " + message.getFrom() + ". Data: " + message.getData());
        Map<String, String> map = message.getData();
        // Messages with an empty data map are only logged, even if they carry a notification
        // payload.
        if (!map.isEmpty()) {
            String title = map.get("title");
            // A title in the data map wins. Otherwise the notification payload's title is used,
            // and if that is also missing, the fixed title "Etch Manager" is used.
            if (title == null) {
                // Fall back to the notification payload title
                RemoteMessage.Notification notification = message.getNotification();
                title = notification != null ? notification.getTitle() : null;
                if (title == null) {
                    title = "Etch Manager";
                }
            }
            String body = map.get("body");
            // The fallback order is the same as for the title, but a missing body ends as an empty
            // string rather than fixed text.
            if (body == null) {
                // Fall back to the notification payload body
                RemoteMessage.Notification notification = message.getNotification();
                body = notification != null ? notification.getBody() : null;
                if (body == null) {
                    body = "";
                }
            }
            // These three keys are optional, and any absent key is passed on as null.
            String type = map.get("type");
            String action = map.get("action");
            String etchingId = map.get("etching_id");
            // The task runs on the background scope, so the notification below is shown without
            // waiting for it to finish.
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MessageReceivedTask(this, title, body, type, action, etchingId));
            new NotificationHelper(getApplicationContext(), 9).showNotification(title, body, type, action, etchingId);
        }
    }

    @Override
    public final void onNewToken(String token) {
        Log.d("FCM", "New token received");
        // The token is handled off the calling thread, on the same scope as the message tasks.
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new NewTokenTask(this, token));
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
            ((EtchFirebaseMessagingService_GeneratedInjector) generatedComponent()).injectEtchFirebaseMessagingService(this);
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
