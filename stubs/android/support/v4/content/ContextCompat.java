// Stand-in for the support library's ContextCompat (com.android.support:support-compat, served
// only as .aar): the members the code calls, handed on to the framework.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int getColor(Context context, int id) {
        // Unlike the library, no pre-23 fallback.
        return context.getColor(id);
    }
}
