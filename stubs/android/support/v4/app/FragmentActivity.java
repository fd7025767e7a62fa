// Stand-in for the support library's FragmentActivity (served only as .aar): Glide 3.7.0's
// with(...) overloads name it; the app's activities are framework activities.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
