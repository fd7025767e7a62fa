/*
 * Maps a URL to a local file by taking the URL's path and searching a directory tree for a file
 * whose name ends that path. getUrlPath does the parsing and getResByUrl calls it at each level of
 * its recursive search. The lazily created singleton has no instance fields, so calls share no
 * state.
 */
package com.melrozo.mobile.cachewebviewlib;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class DynamicCacheLoader {

    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private volatile static DynamicCacheLoader INSTANCE;

    public static DynamicCacheLoader getInstance() {

        if (INSTANCE == null) {
            synchronized (DynamicCacheLoader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DynamicCacheLoader();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Depth-first search for the first file whose name ends the URL path. The match is a plain
     * suffix, so path "js/myapp.js" also matches a file named "app.js". Returns null when nothing matches.
     */
    public File getResByUrl(File resFile, String url) {

        String path = getUrlPath(url);

        if (resFile.isDirectory()) {
            // listFiles gives entries in no guaranteed order, so when several files match, which
            // one is returned depends on the file system.
            for (File f : resFile.listFiles()) {
                if (f.isDirectory()) {
                    File result = getResByUrl(f, url);
                    if (result != null) {
                        return result;
                    }
                } else {
                    if (path.endsWith(f.getName())) {
                        return f;
                    }
                }
            }
        } else {
            if (path.endsWith(resFile.getName())) {
                return resFile;
            }
        }
        return null;
    }

    public String getUrlPath(String url) {

        String path = "";
        try {
            URL parsedUrl = new URL(url);
            path = parsedUrl.getPath();
            if (path.startsWith("/")) {
                if (path.length() == 1) {
                    return path;
                }

                path = path.substring(1);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return path;
    }
}
