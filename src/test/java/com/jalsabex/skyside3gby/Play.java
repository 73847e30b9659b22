/*
 * Runs the app inside Robolectric and turns text commands into touches, key presses, clicks,
 * screenshots and waits. It serves both its own play() test and the other tests, which keep a Play
 * and call start and command directly. start builds the activity and, for the game, hands the
 * SurfaceGameView its surface callbacks by hand. command parses a line, runs it, then settles.
 * settle joins every thread the command spawned, waits on GameState.renderLock and drains the main
 * looper, so callers can read game fields as soon as command returns.
 */
package com.jalsabex.skyside3gby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part only: runs the app in Robolectric at 800 x 480 and feeds it the commands of the
 * file named by -Dplay (tap, drag, key, click, shot, wait), printing one line of state after each.
 * Run with: mvn -q test -Dtest=Play -Dplay=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Play {
	/**
	 * Set by start; view stays null for FaceBack_MainActivity, which status and shot use to tell
	 * the two activities apart.
	 */
	Activity activity;
	SurfaceGameView view;

	@Test
	public void play() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("play")));
		// Only an exact first line of "start FaceBack_MainActivity" picks the feedback activity;
		// an empty file runs the game. The loop skips start lines, so a script can never rebuild
		// the activity partway through.
		boolean feedback = !lines.isEmpty() && lines.get(0).trim().equals("start FaceBack_MainActivity");
		start(feedback ? FaceBack_MainActivity.class : MainActivity.class);
		System.out.println("start " + activity.getClass().getSimpleName() + " " + status());
		for (String line : lines) {
			line = line.trim();
			if (line.length() > 0 && !line.startsWith("#") && !line.startsWith("start ")) {
				System.out.println(line + " " + command(line));
			}
		}
	}

	/**
	 * Builds the activity, visible; for the game also gives the surface its calls. Then settles.
	 */
	void start(Class<? extends Activity> type) throws Exception {
		// Taken before the build, so settle joins only the threads the activity starts.
		Set<Thread> before = threads();
		if (type == MainActivity.class) {
			// Static fields outlive an activity, so the game's static state is reset before each
			// game build.
			GameState.resetGame();
		}
		activity = Robolectric.buildActivity(type).setup().get();
		if (activity instanceof MainActivity) {
			view = ((MainActivity) activity).view;
			// Called by hand with the laid-out size, so the view has its surface before the first
			// command; settle then waits for any thread this starts.
			view.surfaceCreated(view.getHolder());
			view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		}
		settle(before);
	}

	/**
	 * Runs one command line, settles, and returns the state line.
	 */
	String command(String line) throws Exception {
		Set<Thread> before = threads();
		// The thread snapshot is taken before run, so threads the command starts are caught.
		// Splitting on whitespace runs makes extra spaces harmless.
		run(line.trim().split("\\s+"));
		settle(before);
		return status();
	}

	void run(String[] c) throws Exception {
		if (c[0].equals("tap")) {
			touch(MotionEvent.ACTION_DOWN, c[1], c[2]);
			touch(MotionEvent.ACTION_UP, c[1], c[2]);
		} else if (c[0].equals("drag")) {
			touch(MotionEvent.ACTION_DOWN, c[1], c[2]);
			// Four moves at quarter steps, the last on the end point. For drag 500 240 300 240 the
			// moves fall at x 450, 400, 350 and 300, before the up.
			for (int i = 1; i <= 4; i++) {
				float x = Float.parseFloat(c[1]) + (Float.parseFloat(c[3]) - Float.parseFloat(c[1])) * i / 4;
				float y = Float.parseFloat(c[2]) + (Float.parseFloat(c[4]) - Float.parseFloat(c[2])) * i / 4;
				touch(MotionEvent.ACTION_MOVE, "" + x, "" + y);
			}
			touch(MotionEvent.ACTION_UP, c[3], c[4]);
		} else if (c[0].equals("key")) {
			// KEY names are resolved by reflection, so "key DPAD_DOWN" becomes KEYCODE_DPAD_DOWN,
			// and an unknown name throws NoSuchFieldException. Only the key down is sent.
			int code = KeyEvent.class.getField("KEYCODE_" + c[1]).getInt(null);
			activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		} else if (c[0].equals("click")) {
			// The id is resolved from its resource name at run time, as in "click button31".
			activity.findViewById(activity.getResources().getIdentifier(c[1], "id", activity.getPackageName())).performClick();
		} else if (c[0].equals("shot")) {
			// The game is captured from its back buffer; otherwise the window's decor view is
			// drawn into a new bitmap.
			Bitmap shot = view == null ? null : view.backBuffer;
			if (shot == null) {
				View root = activity.getWindow().getDecorView();
				shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(shot));
			}
			new File(c[1]).getAbsoluteFile().getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(c[1]);
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} else if (c[0].equals("wait")) {
			// Sleeps in real time for the game's own threads, then advances the main looper's
			// clock by the same amount so posted delays also run.
			Thread.sleep(Integer.parseInt(c[1]));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Integer.parseInt(c[1])));
		} else {
			throw new IllegalArgumentException("unknown command: " + c[0]);
		}
	}

	/**
	 * A touch at view pixels (x, y), sent to the window at the view's place in it.
	 */
	void touch(int action, String x, String y) {
		int[] at = new int[2];
		// Commands are given in view pixels; adding the view's window offset makes the activity's
		// dispatch deliver them to the same spot in the view.
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, Float.parseFloat(x) + at[0], Float.parseFloat(y) + at[1], 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
	}

	String status() {
		if (view == null) {
			// peek leaves the chooser queued, unlike getNextStartedActivity, so status can be
			// called after every command.
			Intent chooser = shadowOf(activity).peekNextStartedActivity();
			Intent send = chooser == null ? null : (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			return "finishing=" + activity.isFinishing() + (send == null ? ""
					: " send=" + send.getAction() + " stream=" + send.getParcelableExtra(Intent.EXTRA_STREAM));
		}
		GameLogic logic = view.logic;
		World world = logic.world;
		Battle battle = world == null ? null : world.battle;
		// A missing world, battle or player prints as "-". The message comes from the world when
		// one exists, otherwise from GameLogic.
		return "screen=" + logic.screen + " state=" + (world == null ? "-" : "" + world.state)
				+ " phase=" + (battle == null ? "-" : "" + battle.phase)
				+ " menuLevel=" + (battle == null || battle.player == null ? "-" : "" + battle.player.menuLevel)
				+ " msg=" + (world != null ? world.message : logic.message);
	}

	static Set<Thread> threads() {
		// Copied into a HashSet, so the snapshot stays fixed while threads start and end.
		return new HashSet<Thread>(Thread.getAllStackTraces().keySet());
	}

	/**
	 * Lets the game settle after a command: joins the threads started since before was taken,
	 * waits for renderLock to be free, then runs the main looper until it is idle.
	 */
	static void settle(Set<Thread> before) throws InterruptedException {
		// All waiting shares one 10-second deadline; past it, settle returns quietly and the
		// caller goes on with whatever state exists.
		long end = System.currentTimeMillis() + 10000;
		boolean busy = true;
		// Repeats until a pass finds no new live thread, since a joined thread may have started
		// others. Each join is bounded by the time left but is at least 1 ms, because join(0)
		// would wait forever.
		while (busy && System.currentTimeMillis() < end) {
			busy = false;
			for (Thread t : threads()) {
				if (!before.contains(t)) {
					busy = true;
					t.join(Math.max(1, end - System.currentTimeMillis()));
				}
			}
		}
		// Then polls every 10 ms until renderLock reads 1.
		while (GameState.renderLock != 1 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// Runs the tasks already queued on the main looper without advancing its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
