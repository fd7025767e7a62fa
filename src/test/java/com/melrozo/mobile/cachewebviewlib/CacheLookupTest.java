/*
 * Checks how the loader finds a cached file for a URL. Two empty files are made in nested folders
 * under a temporary root. getResByUrl is then asked for several URLs, and getUrlPath for the path
 * part of one.
 */
package com.melrozo.mobile.cachewebviewlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

/** The resource cache lookup: the cached file whose name ends the URL's path. */
public class CacheLookupTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void findsFileByUrlPathInSubfolders() throws Exception {
        File root = tmp.getRoot();
        File js = new File(root, "v2/js/app.js");
        File css = new File(root, "css/site.css");
        js.getParentFile().mkdirs();
        css.getParentFile().mkdirs();
        js.createNewFile();
        css.createNewFile();
        DynamicCacheLoader loader = DynamicCacheLoader.getInstance();

        // The query and fragment are dropped, and the file's name has to end the URL path. Its
        // folders don't have to match: app.js sits under v2/js while the URL path is
        // game/js/app.js.
        assertEquals(js, loader.getResByUrl(root, "https://cdn.sdk-game.example/game/js/app.js?v=3#top"));
        assertEquals(css, loader.getResByUrl(root, "https://cdn.sdk-game.example/css/site.css"));
        // A file passed as the root comes back itself when its name ends the URL path.
        assertEquals(css, loader.getResByUrl(css, "https://cdn.sdk-game.example/site.css"));
        // Three cases give null: a name that only shares a start (app.json), a URL with an empty
        // path, and a string that is not a URL.
        assertNull(loader.getResByUrl(root, "https://cdn.sdk-game.example/js/app.json"));
        assertNull(loader.getResByUrl(root, "https://cdn.sdk-game.example/"));
        assertNull(loader.getResByUrl(root, "not a url"));
        // The path comes back without its leading slash and without the query.
        assertEquals("game/js/app.js", loader.getUrlPath("https://cdn.sdk-game.example/game/js/app.js?v=3"));
    }
}
