/*
 * Drives the whole game on its own thread. run waits for the view's buffer and draws the opening.
 * process then takes each action, moves between screens, hands screens 1 and 3 to World, and
 * redraws after every action it handles. A World result of 1 goes back to the title and keeps the
 * game so that 继续 can resume it. A result of 2 discards the game and shows the ending. The same
 * Settings object is given to every World, so a difficulty change made from the title also applies
 * to a game in progress.
 */
package com.jalsabex.skyside3gby;

/**
 * The game's screens: 10 the opening (and the ending), 0 the title, 2 the settings, 1 and 3 the
 * game. process takes the view's action numbers (1 to 4 moves, 5 cancel, 8 select), draws the
 * screen into the view's back buffer and returns -1 to quit.
 */
public class GameLogic implements Runnable {
	int screen = 10;
	int menuCursor = 0;
	Settings settings = new Settings();
	World world;
	/**
	 * The title's line, such as that there is no game to continue.
	 */
	String message = "";
	/**
	 * Screen 10 shows the ending once the last enemy force has fallen.
	 */
	boolean ending;

	static final String[] TITLE_ITEMS = { "新游戏", "继续", "设置", "退出" };
	static final String[] DIFFICULTY = { "简单", "普通", "困难" };

	/**
	 * Waits for the view's back buffer, which surfaceChanged makes, then shows the opening.
	 */
	@Override
	public void run() {
		SurfaceGameView view = GameState.view;
		// Polls every 20 ms. An interrupt gives up without drawing.
		while (view.backBuffer == null) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		// Drawing is enabled before the first frame.
		GameState.drawEnabled = 1;
		draw();
	}

	public int process(int action) {
		// Action 0 is ignored and nothing is redrawn.
		if (action == 0) {
			return 0;
		}
		if (screen == 10) {
			ending = false;
			screen = 0;
		} else if (screen == 0) {
			message = "";
			if (action == 3 || action == 4) {
				// Up adds 3 modulo 4, which is one step back. For example, up from 0 goes to 3.
				menuCursor = (menuCursor + (action == 3 ? 3 : 1)) % 4;
			} else if (action == 5) {
				return -1;
			} else if (action == 8) {
				if (menuCursor == 0) {
					world = new World(settings);
					screen = 1;
				} else if (menuCursor == 1) {
					if (world != null) {
						screen = 3;
					} else {
						message = "没有进行中的游戏";
					}
				} else if (menuCursor == 2) {
					// The cursor opens on the current difficulty. Only 8 commits it, and 5 leaves
					// the value unchanged.
					settings.cursor = settings.value;
					screen = 2;
				} else {
					return -1;
				}
			}
		} else if (screen == 2) {
			if (action == 8) {
				settings.value = settings.cursor;
				screen = 0;
			} else if (action == 5) {
				screen = 0;
			} else {
				settings.move(action);
			}
		} else {
			int result = world.process(action);
			if (result == 1) {
				screen = 0;
			} else if (result == 2) {
				// The last enemy force has fallen. The game is dropped, so 继续 will report that
				// there is no game.
				world = null;
				ending = true;
				screen = 10;
			}
		}
		draw();
		return 0;
	}

	void draw() {
		SurfaceGameView view = GameState.view;
		view.drawStageAt(0, "_01", 0, 0);
		if (screen == 10) {
			if (ending) {
				view.drawTextSized("天下统一", 400, 200, 60);
			}
			view.drawTextSized("点击屏幕开始", 400, 330, 36);
		} else if (screen == 0) {
			view.drawTextSized(message, 400, 150, 32);
			for (int i = 0; i < 4; i++) {
				// The title boxes form a 2 x 2 grid in row order: 0 and 1 on top, 2 and 3 below.
				int x = i % 2 == 0 ? 25 : 410;
				int y = i < 2 ? 220 : 375;
				box(x, y, x + 355, y + (i < 2 ? 130 : 100), TITLE_ITEMS[i], i == menuCursor);
			}
		} else if (screen == 2) {
			view.drawTextSized("难度：" + DIFFICULTY[settings.value], 400, 150, 40);
			settings.draw(DIFFICULTY, 155, 220, 635, 70);
			box(745, 0, 790, 45, "X", false);
		} else {
			world.draw();
		}
	}

	/**
	 * A box in screen units, filled, its word centred, inverted when the cursor is on it. The
	 * view's rectangles are shifted up 50, so 50 is added here.
	 */
	static void box(int x, int y, int x1, int y1, String text, boolean cursor) {
		SurfaceGameView view = GameState.view;
		// The text size is half the box height, at most 40. For example, a box 45 high gets 22.
		int size = Math.min(40, (y1 - y) / 2);
		view.fillRect(x, y + 50, x1, y1 + 50);
		view.drawTextSized(text, (x + x1) / 2, (y + y1) / 2 + size * 2 / 5, size);
		if (cursor) {
			// The highlight is inset 5 on each side.
			view.invertRect(x + 5, y + 55, x1 - x - 10, y1 - y - 10);
		}
	}
}
