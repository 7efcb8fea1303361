/*
 * An empty class with no fields or methods; it holds no state.
 */
package com.landetix;

public final class LandeTixApp_ComponentTreeDeps {
}
