/*
 * A ring cursor shared by every list in the game. move wraps the cursor, and draw turns the rows
 * into GameLogic boxes stacked one height apart.
 */
package com.jalsabex.skyside3gby;

/**
 * A cursor over count rows, used for every menu and list: 3 moves up, 4 down, both round the
 * ring.
 */
public class Menu {
	int cursor = 0;
	int count;

	Menu(int count) {
		this.count = count;
	}

	/**
	 * Returns true when the action was a cursor move.
	 */
	boolean move(int action) {
		if (action != 3 && action != 4) {
			return false;
		}
		// With a count of 0 the cursor stays where it is, which avoids a modulo by zero, but the
		// call still returns true.
		if (count > 0) {
			// Up adds count − 1, which is one step back. For example, up from 0 with count 5 gives
			// 4.
			cursor = (cursor + (action == 3 ? count - 1 : 1)) % count;
		}
		return true;
	}

	/**
	 * Draws the rows as boxes of one height from (x, y) to x1 in screen units, the cursor row
	 * inverted.
	 */
	void draw(String[] rows, int x, int y, int x1, int height) {
		for (int i = 0; i < rows.length; i++) {
			GameLogic.box(x, y + i * height, x1, y + (i + 1) * height, rows[i], i == cursor);
		}
	}
}
