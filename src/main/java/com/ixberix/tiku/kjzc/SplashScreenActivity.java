/*
 * Shows the splash layout, starts the default AppState worker and, 1.5 seconds later, runs itself
 * to open GuideActivity and close.
 */
package com.ixberix.tiku.kjzc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrefen.util.AppState;

/**
 * 启动页: the launcher. It checks for a newer version, shows the app's name for a moment and leads on to
 * GuideActivity, which forwards a logged-in user to the main screen.
 */
public class SplashScreenActivity extends Activity implements Runnable {

    private static final long SPLASH_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Checks for a newer version in the background; settings then marks its update row.
        AppState.getInstance().withContext(this).startDefaultWorker();
        // Posted on the decor view, so run happens on the main thread after the delay.
        getWindow().getDecorView().postDelayed(this, SPLASH_MILLIS);
    }

    @Override
    public void run() {
        // If the user left the splash first, no guide is opened.
        if (isFinishing())
            return;
        startActivity(new Intent(this, GuideActivity.class));
        finish();
    }
}
