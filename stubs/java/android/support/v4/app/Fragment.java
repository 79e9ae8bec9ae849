// Compile-only shell of the support library's Fragment, which AndPermission's overloads name; never used.
package android.support.v4.app;

/**
 * Empty here, while the support library's Fragment carries a full lifecycle.
 */
public class Fragment {
}
