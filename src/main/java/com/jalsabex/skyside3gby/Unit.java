/*
 * One general. It holds its stats, its place on the map, and flags for each command menu, and
 * Battle reads and changes all of them directly.
 */
package com.jalsabex.skyside3gby;

/**
 * A general: troops are its hit points. The flags and menus are its commands while it is the
 * active unit.
 */
public class Unit {
	String name;
	int force;
	int troops;
	/**
	 * Set from the starting troops. Healing, items and rest never go above it.
	 */
	int maxTroops;
	int attack;
	int intelligence;
	int loyalty;
	Position position = new Position(0, 0);
	/**
	 * Where it stood before it moved this turn.
	 */
	Position origin = new Position(0, 0);
	/**
	 * 1 after done. enemyTurn and place reset it to 0.
	 */
	int acted;
	/**
	 * 1 after moveTo, and cleared by done, place and the undo in unitAction.
	 */
	int moving;
	int commandMenuShown;
	int skillMenuShown;
	int altSkillMenuShown;
	int itemMenuShown;
	int talkMenuShown;
	int statusMenuShown;
	Menu commandMenu = new Menu(5);
	Menu skillMenu = new Menu(2);
	/**
	 * 4 rows, to match the four item rows that Battle.draw shows.
	 */
	Menu itemMenu = new Menu(4);
	Menu talkMenu = new Menu(2);
	Menu statusMenu = new Menu(2);

	Unit(String name, int force, int troops, int attack, int intelligence, int loyalty) {
		this.name = name;
		this.force = force;
		this.troops = troops;
		this.maxTroops = troops;
		this.attack = attack;
		this.intelligence = intelligence;
		this.loyalty = loyalty;
	}

	/**
	 * Leaves acted and moving as they are.
	 */
	void closeMenus() {
		commandMenuShown = 0;
		skillMenuShown = 0;
		altSkillMenuShown = 0;
		itemMenuShown = 0;
		talkMenuShown = 0;
		statusMenuShown = 0;
	}
}
