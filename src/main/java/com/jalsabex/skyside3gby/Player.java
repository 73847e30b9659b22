/*
 * Holds the player's side of a battle as plain fields that Battle reads and changes directly.
 * There are no methods. The open menus are recorded as flags, and a cursor is kept for each list.
 */
package com.jalsabex.skyside3gby;

import java.util.ArrayList;

/**
 * The player's side of a battle: its units on the map, the map cursor, and which menu is open.
 */
public class Player {
	ArrayList<Unit> units = new ArrayList<Unit>();
	/**
	 * 1 while activeUnit is the unit taking commands.
	 */
	int unitSelected;
	Unit activeUnit;
	/**
	 * 0 the map, 1 the system menu, 2 the action menu and its lists, 3 a unit's panel.
	 */
	int menuLevel;
	/**
	 * In menuLevel 2: 0 the action menu, 1 our units, 2 enemy units, 3 items.
	 */
	int actionIndex;
	/**
	 * 1 while the player picks the unit that an item is used on.
	 */
	int effectMode;
	int confirmOpen;
	/**
	 * The map cursor, kept within 0..7 and 0..4.
	 */
	int mapX;
	int mapY;
	int scrollX;
	int scrollY;
	Prompt prompt = new Prompt();
	/**
	 * The system menu, which draws the three SYSTEM rows.
	 */
	Menu commandMenu = new Menu(3);
	Menu confirmMenu = new Menu(3);
	Menu actionMenu = new Menu(4);
	/**
	 * Our units, enemy units, items, and item targets. Each count starts at 0 and is set when its
	 * list opens.
	 */
	Menu firstList = new Menu(0);
	Menu secondList = new Menu(0);
	Menu thirdList = new Menu(0);
	Menu effectList = new Menu(0);
}
