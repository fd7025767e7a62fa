/*
 * Static helpers built on a Context. They give the screen size of the default display, read a text
 * asset, check whether a name is among the top-level assets, and resolve a resource id by type and
 * name in the app's own package. ProtectedUserDialog uses the id lookup for its views and the
 * screen size for its proportions.
 */
package app.permission.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceUtils {

    public static int getScreenWidth(Context context) {

        // getSize gives the display's app area in pixels, which can leave out system decorations
        // and so be smaller than the physical screen.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /**
     * Returns the whole asset with a newline after every line, including the last. On any read
     * error it returns null, even partway through, because data is set only after the loop ends.
     */
    public static String readAssetText(Context context, String fileName) {
        AssetManager am = context.getAssets();
        String data = null;
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
           is = am.open(fileName);
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }
            data = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes from the outermost reader inward; an exception while closing one skips the
            // closes after it.
            try {
                if (br != null) {
                    br.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public static boolean assetExists(Context context, String name) {
        AssetManager am = context.getAssets();
        try {
            // Lists only the assets root, so names inside subfolders are never found; a match must
            // be exact.
            String[] list = am.list("");
            if (list == null) {
                return false;
            }
            for (String s : list) {
                if (s.equals(name)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int getResourceId(Context context, String type, String resourceName) {
        // getIdentifier returns 0 when the app package has no resource with that name and type.
        return context.getResources().getIdentifier(resourceName, type, context.getPackageName());
    }


}
