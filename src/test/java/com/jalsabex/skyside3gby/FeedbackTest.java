/*
 * Checks the feedback activity and its static zip and copy helpers under Robolectric. clean() runs
 * both before and after each test. It empties and recreates the folder named by appDir, and it
 * deletes every .zip beside that folder, so no archive from one test shows up in the next.
 * entries() lists a zip's entry names sorted, so the checks do not depend on the order in which
 * the entries were written.
 */
package com.jalsabex.skyside3gby;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	File dir;

	@Before
	@After
	public void clean() {
		dir = new File(FaceBack_MainActivity.appDir);
		delete(dir);
		dir.mkdirs();
		// Archives are written into the folder's parent, where the send button puts its own zip.
		for (File f : dir.getParentFile().listFiles()) {
			if (f.getName().endsWith(".zip")) {
				f.delete();
			}
		}
	}

	/**
	 * Deletes depth first, because File.delete fails on a folder that still has children.
	 * listFiles returns null for a plain or missing file, which the loop guard treats as having no
	 * children.
	 */
	static void delete(File f) {
		File[] list = f.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			delete(list[i]);
		}
		f.delete();
	}

	static List<String> entries(File zip) throws Exception {
		List<String> names = new ArrayList<String>();
		ZipFile z = new ZipFile(zip);
		for (ZipEntry e : Collections.list(z.entries())) {
			names.add(e.getName());
		}
		z.close();
		Collections.sort(names);
		return names;
	}

	@Test
	public void sendZipsTheFolderAndOffersIt() throws Exception {
		Files.write(new File(dir, "a.txt").toPath(), "a".getBytes());
		Files.write(new File(dir, "b.txt").toPath(), "b".getBytes());
		FaceBack_MainActivity activity = Robolectric.buildActivity(FaceBack_MainActivity.class).setup().get();
		// button31 zips appDir into skyside3gby_<fileStamp>.zip beside it, with entries under
		// skyside3gby/. It then starts a chooser that wraps an ACTION_SEND of that file's Uri.
		activity.findViewById(R.id.button31).performClick();
		File zip = new File(dir.getParentFile(), "skyside3gby_" + activity.fileStamp + ".zip");
		assertEquals(Arrays.asList("skyside3gby/a.txt", "skyside3gby/b.txt"), entries(zip));
		// getNextStartedActivity consumes the chooser; the send intent itself is nested in the
		// chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(zip), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void backFinishes() {
		FaceBack_MainActivity activity = Robolectric.buildActivity(FaceBack_MainActivity.class).setup().get();
		activity.findViewById(R.id.button0).performClick();
		assertTrue(activity.isFinishing());
	}

	// the file helpers the send button relies on
	@Test
	public void zipOfEmptyFolderHoldsOnlyItsEntry() throws Exception {
		File zip = new File(dir.getParentFile(), "empty.zip");
		FaceBack_MainActivity.zipFolder(dir.getPath(), zip.getPath());
		// Even an empty folder yields one directory entry.
		assertEquals(Arrays.asList("skyside3gby/"), entries(zip));
	}

	@Test
	public void zippingManyFilesLeavesNoneOpen() throws Exception {
		for (int i = 0; i < 100; i++) {
			Files.write(new File(dir, i + ".txt").toPath(), "x".getBytes());
		}
		// Counts open descriptors through /proc/self/fd, so this check needs a host that has it.
		// The margin of 50 allows for unrelated descriptors, far below one per zipped file.
		int open = new File("/proc/self/fd").list().length;
		FaceBack_MainActivity.zipFolder(dir.getPath(), new File(dir.getParentFile(), "many.zip").getPath());
		assertTrue(new File("/proc/self/fd").list().length < open + 50);
	}

	@Test
	public void copyFileCopiesMakesParentAndSkipsMissing() throws Exception {
		File src = new File(dir, "s.txt");
		Files.write(src.toPath(), "hello".getBytes());
		File dest = new File(dir, "sub/d.txt");
		// The copy creates the absent sub folder for dest. A missing source throws nothing and
		// writes no dest.
		FaceBack_MainActivity.copyFile(src, dest, true);
		assertArrayEquals("hello".getBytes(), Files.readAllBytes(dest.toPath()));
		File none = new File(dir, "none/d.txt");
		FaceBack_MainActivity.copyFile(new File(dir, "missing.txt"), none, true);
		assertFalse(none.exists());
	}
}
