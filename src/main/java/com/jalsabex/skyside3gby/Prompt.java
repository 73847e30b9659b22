/*
 * Holds the text and kind of Battle's popup, set by end and systemAction.
 */
package com.jalsabex.skyside3gby;

/**
 * A question or an outcome shown over the map. choice -1 is the end of a battle.
 */
public class Prompt {
	/**
	 * 0 is the end-turn question.
	 */
	int choice;
	String text = "";
}
