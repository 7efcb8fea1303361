/*
 * Declares suspend-style notification storage that inserts, marks one or all notifications as read
 * and deletes by a timestamp; getAllNotifications alone takes no Continuation and returns an M5.h
 * directly.
 */
package com.landetix.data.local.dao;

public abstract interface NotificationDao {
    
    public abstract java.lang.Object insert(
    com.landetix.data.local.entity.NotificationEntity notification,
    kotlin.coroutines.Continuation<? super kotlin.Unit> $completion);
    
    public abstract java.lang.Object markAsRead(int id,
    kotlin.coroutines.Continuation<? super kotlin.Unit> $completion);
    
    public abstract java.lang.Object markAllAsRead(
    kotlin.coroutines.Continuation<? super kotlin.Unit> $completion);
    
    public abstract M5.h getAllNotifications();
    
    public abstract java.lang.Object deleteOlderThan(long timestamp,
    kotlin.coroutines.Continuation<? super kotlin.Unit> $completion);
}
