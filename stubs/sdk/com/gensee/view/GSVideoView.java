/* Stand-in for the Gensee live SDK (not served by any registry): the surface the webcast video is drawn on. */
package com.gensee.view;

import android.content.Context;
import android.view.SurfaceView;

public class GSVideoView extends SurfaceView {
    public enum RenderMode { RM_FILL_XY }

    private RenderMode renderMode;

    public GSVideoView(Context context) {
        super(context);
    }

    public void setRenderMode(RenderMode mode) {
        renderMode = mode;
    }
}
