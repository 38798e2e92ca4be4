/*
 * Stand-in for android.arch.lifecycle.ViewModelStore (lifecycle 1.1.1 is served by no reachable
 * registry). Only what the support library 28 jars call: FragmentActivity creates one and clears
 * it when it is destroyed. This app creates no ViewModel, so the store stays empty.
 */
package android.arch.lifecycle;

public class ViewModelStore {

    public ViewModelStore() {
    }

    /**
     * Does nothing in this stub, unlike the library, whose clear() clears every stored ViewModel.
     */
    public final void clear() {
    }
}
