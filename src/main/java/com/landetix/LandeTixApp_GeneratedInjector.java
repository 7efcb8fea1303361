/*
 * The contract that SingletonC implements to fill a LandeTixApp instance's injected members.
 */
package com.landetix;

public interface LandeTixApp_GeneratedInjector {
  void injectLandeTixApp(LandeTixApp landeTixApp);
}
