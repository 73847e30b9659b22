/*
 * A Menu with three rows that also keeps the chosen difficulty value.
 */
package com.jalsabex.skyside3gby;

/**
 * The difficulty: 0 简单, 1 普通, 2 困难. The cursor moves over the rows, value is what was chosen.
 */
public class Settings extends Menu {
	int value = 0;

	Settings() {
		super(3);
	}
}
