/*
 * Handles the send button on the feedback screen. It makes sure appDir exists, zips it through the
 * activity's zipFolder, and passes the archive to a share chooser. If zipping fails, the error is
 * logged and nothing is sent.
 */
package com.jalsabex.skyside3gby;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;

/**
 * The send button of the feedback screen: zips appDir into skyside3gby_<fileStamp>.zip beside it
 * and offers the file to any app that can send it. A file:// attachment is allowed because the
 * manifest targets SDK 23.
 */
public class PrimaryClickListener implements View.OnClickListener {
	FaceBack_MainActivity activity;

	public PrimaryClickListener(FaceBack_MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		File dir = new File(FaceBack_MainActivity.appDir);
		dir.mkdirs();
		// The archive is written to the parent folder, so the zip is not inside the folder being
		// zipped.
		File zip = new File(dir.getParentFile(), "skyside3gby_" + activity.fileStamp + ".zip");
		try {
			FaceBack_MainActivity.zipFolder(dir.getPath(), zip.getPath());
		} catch (IOException e) {
			Log.e("feedback", "zip failed", e);
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("application/zip");
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zip));
		activity.startActivity(Intent.createChooser(send, "发送反馈"));
	}
}
