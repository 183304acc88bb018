/*
 * Shadows ContextImpl so that getExternalFilesDir returns a files folder, plus the type, under
 * Robolectric's external folder, creating it on demand.
 */
package com.ixberix.tiku.kjzc.host;

import java.io.File;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part for the app's external files: as on a device, they are under Android/data/&lt;package&gt;/files
 * (Robolectric leaves out the files folder, which SdCard drops from the path to find the app's folder).
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowDeviceExternalFiles extends ShadowContextImpl {
    @Implementation
    @Override
    protected File getExternalFilesDir(String type) {
        // The base always comes from the null type: for example, type Download gives
        // <base>/files/Download, and null gives <base>/files.
        File dir = new File(super.getExternalFilesDir(null), type == null ? "files" : "files/" + type);
        dir.mkdirs();
        return dir;
    }
}
