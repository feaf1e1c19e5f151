// Stand-in for the Unity engine's com.unity3d.player.UnityPlayerActivity (unity-classes.jar of a Unity
// export), which cannot be had here. It makes itself UnityPlayer.currentActivity, as the engine does, and
// shows a plain view where the game would be drawn. The lifecycle methods keep the visibility the app's
// subclass uses when it calls them through super.
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;

        FrameLayout gameView = new FrameLayout(this);
        TextView label = new TextView(this);
        label.setText("Game view");
        label.setGravity(Gravity.CENTER);
        gameView.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(gameView);
    }

    /**
     * These overrides only call super, whereas the engine's versions also pass pause, resume, stop
     * and destroy on to its player.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
