// Stand-in for the support library's Fragment, only so AndPermission 2.0.0-rc4's overloads compile.
package android.support.v4.app;

public class Fragment {
}
