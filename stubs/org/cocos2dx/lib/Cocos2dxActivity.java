// Stand-in for the Cocos2d-x engine's activity: the game's GL view is a plain frame that other
// views (the ad banner) are laid over. The game's C++ side is standin.NativeBridge.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
