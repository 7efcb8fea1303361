package com.landetix.notifications;

/**
 * EtchFirebaseMessagingService is injected through this interface, which ServiceC implements.
 */
public interface EtchFirebaseMessagingService_GeneratedInjector {
  void injectEtchFirebaseMessagingService(EtchFirebaseMessagingService etchFirebaseMessagingService);
}
