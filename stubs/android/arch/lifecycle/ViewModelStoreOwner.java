/*
 * Stand-in for android.arch.lifecycle.ViewModelStoreOwner (lifecycle 1.1.1 is served by no reachable
 * registry). Only what the support library 28 jars call: FragmentActivity implements it.
 */
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
