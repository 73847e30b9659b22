/*
 * Unpacks the messages that the view's drawing methods post and presents each one on the main
 * thread.
 */
package com.jalsabex.skyside3gby;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Presents what the view's drawing methods post: -100 and -200 the whole frame, any other code a
 * packed rectangle (what = left * 10000 + bottom, negative when a wait follows; arg1 = top, arg2 =
 * right).
 */
public class MessageHandler extends Handler {
	SurfaceGameView view;

	public MessageHandler(SurfaceGameView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == -100 || msg.what == -200) {
			view.presentFrame();
		} else {
			// abs drops the wait sign. For example, left 120 and bottom 450 give 1200450, which
			// splits back into 120 and 450.
			int what = Math.abs(msg.what);
			view.presentRegion(new Rect(what / 10000, msg.arg1, msg.arg2, what % 10000));
		}
	}
}
