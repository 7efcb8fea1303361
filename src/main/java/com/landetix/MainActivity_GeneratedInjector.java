/*
 * The contract that ActivityC implements to fill a MainActivity's injected members.
 */
package com.landetix;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
