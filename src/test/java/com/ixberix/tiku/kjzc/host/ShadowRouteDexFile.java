/*
 * Shadows DexFile so that its entries are the class names found in the routes package folders on
 * the class path, which is what ARouter's scan reads.
 */
package com.ixberix.tiku.kjzc.host;

import dalvik.system.DexFile;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDexFile;

/**
 * The host's part for ARouter: on the JVM there are no dex files to scan, so the entries of any DexFile are the
 * route classes that arouter-compiler wrote on the class path. ARouter's own scan then finds its route tables.
 */
@Implements(DexFile.class)
public class ShadowRouteDexFile extends ShadowDexFile {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Implementation
    protected Enumeration<String> entries() throws Exception {
        List<String> names = new ArrayList<>();
        Enumeration<URL> dirs = ShadowRouteDexFile.class.getClassLoader().getResources(ROUTES);
        while (dirs.hasMoreElements()) {
            URL dir = dirs.nextElement();
            // Only folders are listed; a routes package inside a jar gives no names.
            String[] files = "file".equals(dir.getProtocol()) ? new File(dir.toURI()).list() : null;
            for (String file : files == null ? new String[0] : files) {
                if (file.endsWith(".class")) {
                    // The package path becomes dotted and the 6 characters of .class are cut, so
                    // Foo.class gives com.alibaba.android.arouter.routes.Foo.
                    names.add(ROUTES.replace('/', '.') + "." + file.substring(0, file.length() - 6));
                }
            }
        }
        return Collections.enumeration(names);
    }

    /**
     * Nothing was opened, so close has nothing to release.
     */
    @Implementation
    protected void close() {
    }
}
