/*
 * Stand-in for the China Merchants Bank "一网通" secure keyboard (cmb.pb.util), which no registry serves. The bank's
 * pay page calls the keyboard through "http://cmbls/<function>" URLs; this stand-in takes those calls (there is no
 * keyboard to show here) and leaves every other URL to the web view.
 */
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {

    public CMBKeyboardFunc(Activity activity) {
    }

    public boolean HandleUrlCall(WebView view, String url) {
        return url != null && url.startsWith("http://cmbls/");
    }
}
