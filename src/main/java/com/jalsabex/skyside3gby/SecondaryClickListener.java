/*
 * Handles the back button on the feedback screen by finishing its activity.
 */
package com.jalsabex.skyside3gby;

import android.view.View;

/**
 * The back button of the feedback screen: closes it.
 */
public class SecondaryClickListener implements View.OnClickListener {
	FaceBack_MainActivity activity;

	public SecondaryClickListener(FaceBack_MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
