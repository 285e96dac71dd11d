package com.android.game;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's screen, run by the Cocos2d-x engine.
 */
public class MainActivity extends Cocos2dxActivity {
}
