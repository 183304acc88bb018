/* Stand-in for the Gensee live SDK (not served by any registry): the view the webcast's documents are shown in. */
package com.gensee.view;

import android.content.Context;
import android.view.View;

public class GSDocViewGx extends View {
    private boolean onTop, touchForbidden, fill;

    public GSDocViewGx(Context context) {
        super(context);
    }

    public void setZOrderOnTop(boolean onTop) {
        this.onTop = onTop;
    }

    public void setTouchforbidden(boolean forbidden) {
        touchForbidden = forbidden;
    }

    public void showFillView() {
        fill = true;
    }
}
