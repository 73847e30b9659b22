/*
 * One cell of the battle map, with Manhattan-distance steps to another cell.
 */
package com.jalsabex.skyside3gby;

/**
 * A cell of the battle map.
 */
public class Position {
	int column;
	int row;

	Position(int column, int row) {
		this.column = column;
		this.row = row;
	}

	int distance(int column1, int row1) {
		// For example, (0, 0) to (2, 1) is 3 steps.
		return Math.abs(column - column1) + Math.abs(row - row1);
	}
}
