// Stand-in for the support library's Fragment (served only as .aar): Glide 3.7.0's with(...)
// overloads name it; the app itself uses the framework's fragments.
package android.support.v4.app;

public class Fragment {
}
