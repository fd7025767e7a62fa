/*
 * Saves a list of domain strings to one file with Java serialization and reads it back,
 * restricting deserialization to a fixed set of list, string and array classes. A static
 * initializer picks the directory and file once, at class load, and both methods use that pair. On
 * the read path any caught failure returns an empty list instead of an exception, while write
 * failures are only logged.
 */
package com.zennolio.gamesdk.net.service;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.permissions.PermissionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DomainUtils {
    private static File mDirFile;
    private static File mFile;

    /**
     * Class names that resolveClass accepts. A stored list whose class is missing here, such as a
     * CopyOnWriteArrayList, is rejected on read, and getDomainUrls then returns an empty list.
     */
    private static final Set<String> ALLOWED_CLASSES = new HashSet<String>(Arrays.asList(
            "java.util.ArrayList",
            "java.util.LinkedList",
            "java.util.Vector",
            "java.util.Arrays$ArrayList",
            "java.util.Collections$UnmodifiableRandomAccessList",
            "java.util.Collections$UnmodifiableList",
            "java.util.Collections$UnmodifiableCollection",
            "java.util.Collections$EmptyList",
            "java.util.Collections$SingletonList",
            "java.lang.String",
            "[Ljava.lang.String;",
            "[Ljava.lang.Object;"
    ));

    static {
        // Runs on first use of the class and reads XXSDKContext.getContext(), so the context must
        // already be set by then. When the check returns true the file goes in the app's internal
        // files directory; otherwise it goes under a folder named after the package on external
        // storage.
        if (PermissionUtil.checkNeedStoragePermission()) { //是否需要获取sd卡权限
            mDirFile = XXSDKContext.getContext().getFilesDir();
            mFile = new File(XXSDKContext.getContext().getFilesDir() + File.separator + "xinxinDomain.ini");
        } else {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + XXSDKContext.getContext().getPackageName();
            mDirFile = new File(path);
            mFile = new File(path + "/xinxinDomain.ini");
        }
    }

    public static List<String> getDomainUrls(Context context) {
        List urls;

        // Only the directory is checked. If the directory exists but the file does not, opening
        // the stream throws and the catch below returns an empty list.
        if (!(mDirFile.exists())) {
            urls = new ArrayList();
        } else {
            try (FileInputStream fis = new FileInputStream(mFile);
                 ObjectInputStream ois = new ObjectInputStream(fis) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        if (!ALLOWED_CLASSES.contains(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "Unexpected class in domain list");
                        }
                        return super.resolveClass(desc);
                    }

                    @Override
                    protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                        throw new InvalidClassException("Unexpected proxy class in domain list");
                    }
                }) {
                urls = (List) ois.readObject();
            } catch (Exception e) {
                Log.e("xinxin", String.valueOf(e.getMessage()));
                urls = new ArrayList();
            }

        }

        return urls;
    }

    public static void setDomainUrls(Context context, List<String> list) {

        try {
            // The file is created here only together with a missing directory. When the directory
            // already exists, FileOutputStream creates or truncates the file itself.
            if (!(mDirFile.exists())) {
                mDirFile.mkdirs();
                if (!mFile.exists()) {
                    mFile.createNewFile();
                }
            }
            try (FileOutputStream os = new FileOutputStream(mFile);
                 ObjectOutputStream oos = new ObjectOutputStream(os)) {
                oos.writeObject(list);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }
}
