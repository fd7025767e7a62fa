// Stand-in for the support library's ActivityCompat (com.android.support:support-compat, served
// only as .aar): inherits checkSelfPermission from ContextCompat, as the library's class does.
package android.support.v4.app;

import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
}
