/*
 * Starts the app as a user would and records each screen it settles on. After start follows the
 * launch navigation, show lays the screen out at 480 by 800, draws it to a PNG, and prints its
 * texts and web addresses. When the app reaches Main or a user is signed in, each of Main's three
 * tabs is clicked and recorded in turn.
 */
package com.ixberix.tiku.kjzc.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.belrefen.account.model.User;
import com.ixberix.tiku.kjzc.MainActivity;
import com.ixberix.tiku.kjzc.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the backend replacement, launches the app from its launcher, follows its
 * navigation, prints what the screen shows and writes its picture to target/start/ (for Main, each of its tabs). With -Dstart.user=phone:password
 * the app starts as that user, logged in on an earlier run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void run() throws Exception {
        backend();
        // The value is empty by default and splits at its first colon, so a password may contain
        // colons; a value without a colon starts the app signed out.
        String user = System.getProperty("start.user", "");
        if (user.contains(":")) {
            loginStored(user.substring(0, user.indexOf(':')), user.substring(user.indexOf(':') + 1));
        }
        Activity screen = start();
        show(screen, screen.getClass().getSimpleName());
        // A signed-in start may end on a pop-up over Main, so Main is looked up among the created
        // screens.
        if (screen instanceof MainActivity || User.me().isLogin()) { // Main, under whatever pop-up it opened
            MainActivity main = started(MainActivity.class);
            int[] tabs = {R.id.rl_op_home, R.id.rl_op_learn, R.id.rl_op_mine};
            for (int i = 0; i < tabs.length; i++) {
                click(main, tabs[i]);
                show(main, "MainActivity-tab" + (i + 1));
            }
        }
    }

    static void show(Activity screen, String name) throws Exception {
        // A condition that is never true simply runs the looper for the full 10 s, letting the
        // screen load.
        waitUntil(() -> false);
        View root = screen.getWindow().getDecorView();
        for (int pass = 0; pass < 2; pass++) { // a second pass lays out what layout listeners changed in the first, as a device does before it draws
            // measure skips views that did not ask for layout, so the whole tree is flagged again
            // before the second pass.
            if (pass > 0) forceLayout(root);
            // Measures at exactly 480 by 800, the same size as the bitmap drawn below.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + screen.getClass().getName() + ": " + texts(screen));
        System.out.println("Picture: " + png.getAbsolutePath());
        pages(root);
    }

    static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) forceLayout(((ViewGroup) view).getChildAt(i));
    }

    /** The addresses of the web pages the screen shows (the store tab is one). */
    static void pages(View view) {
        // isShown requires the view and all its parents to be visible, so web views on hidden tabs
        // are skipped.
        if (view instanceof WebView && view.isShown()) System.out.println("Web page: " + ((WebView) view).getUrl());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) pages(((ViewGroup) view).getChildAt(i));
    }
}
