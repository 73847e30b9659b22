/*
 * Shows the main layout and takes the game view from it. Key presses become the action numbers
 * that process expects: the D-pad gives 1 to 4, back gives 5, and centre or enter gives 8. These
 * are passed to the view through setLevel, and every other key gets default handling.
 */
package com.jalsabex.skyside3gby;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The launcher: shows the game's view and turns keys into the view's action numbers.
 */
public class MainActivity extends Activity {
	SurfaceGameView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		view = findViewById(R.id.game);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int level = 0;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			level = 1;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			level = 2;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			level = 3;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			level = 4;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			level = 5;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| keyCode == KeyEvent.KEYCODE_ENTER) {
			level = 8;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		view.setLevel(level);
		// Returning true consumes back as well, so back does not close the activity directly.
		return true;
	}
}
