/*
 * Static state shared by the game's threads and classes, with no instances. Battle reads and
 * clears the tap offsets, shows its popup through popupShown, and shares the skill row count with
 * draw through optionCount. The paint helpers set the colours and text alignment that the view's
 * drawing methods use. resetGame puts the input and drawing counters back to their starting values
 * but leaves view and the bitmap settings alone. exitGame closes the game through the view's
 * context.
 */
package com.jalsabex.skyside3gby;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * State shared by the view and the logic: the last touch in virtual units, the flags that pace
 * drawing and input, and the paint styles the view's drawing methods ask for.
 */
public class GameState {
	static int touchX;
	static int touchY;
	static int downX;
	static int downY;
	static int touching;
	static int swipeFlag;
	/**
	 * 0 while a touch is being turned into actions on the UI thread.
	 */
	static int inputIdle = 1;
	static int redrawPending;
	/**
	 * Cell offsets left by a tap. Battle.mapAction or moveTo uses them and then sets them to 0.
	 */
	static int rowSteps;
	static int columnSteps;
	/**
	 * 1 while Battle's popup is up. Battle.process then ignores every action except 8 and 5.
	 */
	static int popupShown;
	/**
	 * The number of SKILLS rows shown, set by Battle.command.
	 */
	static int optionCount;
	/**
	 * 1 means free.
	 */
	static volatile int renderLock = 1;
	static int currentLevel;
	static int selectedLevel;
	static int drawEnabled;
	static int frameReady = 0;
	static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	static boolean purgeable = false;
	/**
	 * The game's view, set by its constructor, so the logic can draw.
	 */
	static SurfaceGameView view;

	/**
	 * Sleeps ms, but not while a touch is being handled: then the view presents once at the end
	 * of the touch.
	 */
	static void waitFor(int ms) {
		if (inputIdle == 0) {
			return;
		}
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * fontSize 50 at scale 1600 comes in as 1600 and gives 80 pixels.
	 */
	static void applyFontSize(Paint pa, double size) {
		pa.setTextSize((float) (size / 20));
	}

	/**
	 * Style 1 centres the text on x, style 0 draws it from x.
	 */
	static void applyTextStyle(Paint pa, int style) {
		pa.setColor(0xFFFFFFFF);
		pa.setTextAlign(style == 1 ? Paint.Align.CENTER : Paint.Align.LEFT);
	}

	static void applyFillStyle(Paint pa, double scale, int kind) {
		pa.setColor(0xFF2E4A62);
	}

	static void applyStrokeStyle(Paint pa, double scale) {
		pa.setColor(0xFFE0C070);
		// For example, scale 1600 gives a stroke 3.2 pixels wide.
		pa.setStrokeWidth((float) (scale / 500));
	}

	static void resetGame() {
		touchX = 0;
		touchY = 0;
		downX = 0;
		downY = 0;
		touching = 0;
		swipeFlag = 0;
		inputIdle = 1;
		redrawPending = 0;
		rowSteps = 0;
		columnSteps = 0;
		popupShown = 0;
		optionCount = 0;
		renderLock = 1;
		currentLevel = 0;
		selectedLevel = 0;
		drawEnabled = 0;
		frameReady = 0;
	}

	/**
	 * Closes the game's activity, which is the view's context, on the UI thread.
	 */
	static void exitGame() {
		// The cast requires the view to have been created with an Activity as its context.
		final Activity activity = (Activity) view.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}
}
