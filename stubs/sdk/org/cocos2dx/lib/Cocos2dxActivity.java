package org.cocos2dx.lib;

import android.app.Activity;

/** Stand-in for the Cocos2d-x engine (the game's host, not rebuilt here; see README): only what the app calls. */
public class Cocos2dxActivity extends Activity {
}
