// Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: no GL view, no script
// engine. It keeps the members the app calls and gives the activity a plain FrameLayout as content,
// where the engine's view would be.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    /** The engine hides the navigation bar with it; a plain view has none to hide. */
    public void setEnableVirtualButton(boolean value) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        setContentView(new FrameLayout(this));
    }

    /** The engine runs this on its GL thread; there is none here, so it runs on the UI thread. */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
