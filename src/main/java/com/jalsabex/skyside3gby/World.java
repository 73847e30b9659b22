/*
 * Holds a game in progress. The constructor builds every general from NAMES and STATS by index.
 * Force 0 goes to the player, and forces 1 to 3 go to enemyForces at index force − 1. In state 1,
 * process hands actions to the current Battle and converts its results. A Battle result of 2
 * becomes 1, the title. A Battle result of 1 returns to the world menu, or becomes 2 if no enemy
 * force is left.
 */
package com.jalsabex.skyside3gby;

import java.util.ArrayList;

/**
 * A game in progress: the player's generals, the enemy forces still standing, the items held,
 * and the world menu (state 0) or a battle (state 1). process returns 1 to go back to the title,
 * 2 when the last enemy force has fallen, else 0.
 */
public class World {
	int state = 0;
	int menuCursor = 0;
	Battle battle;
	Settings settings;
	ArrayList<Unit> force = new ArrayList<Unit>();
	ArrayList<ArrayList<Unit>> enemyForces = new ArrayList<ArrayList<Unit>>();
	ArrayList<String> items = new ArrayList<String>();
	/**
	 * The last event, shown under the world menu and under the battle map.
	 */
	String message = "";

	static final String[] MENU = { "出征", "休整", "情报", "返回" };
	static final String[] FORCE_NAMES = { "刘备军", "曹操军", "孙权军", "袁绍军" };
	static final String[] NAMES = { "刘备", "关羽", "张飞", "诸葛亮", "曹操", "夏侯惇", "许褚",
			"张辽", "孙权", "周瑜", "甘宁", "袁绍", "颜良", "文丑", "田丰", "张郃" };
	// force, troops, attack (武力), intelligence (智力), loyalty (忠诚)
	static final int[][] STATS = { { 0, 1200, 75, 78, 100 }, { 0, 1000, 97, 75, 100 },
			{ 0, 1000, 98, 30, 100 }, { 0, 800, 38, 100, 100 }, { 1, 1200, 72, 91, 100 },
			{ 1, 1000, 90, 58, 90 }, { 1, 1000, 96, 36, 80 }, { 1, 1000, 92, 78, 55 },
			{ 2, 1000, 67, 80, 100 }, { 2, 900, 71, 96, 90 }, { 2, 900, 94, 45, 50 },
			{ 3, 1200, 69, 70, 100 }, { 3, 1000, 93, 42, 85 }, { 3, 1000, 94, 35, 85 },
			{ 3, 700, 30, 94, 75 }, { 3, 900, 88, 69, 45 } };

	World(Settings settings) {
		this.settings = settings;
		// One list each for forces 1, 2 and 3.
		for (int i = 1; i < FORCE_NAMES.length; i++) {
			enemyForces.add(new ArrayList<Unit>());
		}
		for (int i = 0; i < NAMES.length; i++) {
			Unit unit = new Unit(NAMES[i], STATS[i][0], STATS[i][1], STATS[i][2], STATS[i][3],
					STATS[i][4]);
			if (unit.force == 0) {
				force.add(unit);
			} else {
				// For example, 曹操 (force 1) goes to index 0. Battle.draw still names each force
				// from its units' force field.
				enemyForces.get(unit.force - 1).add(unit);
			}
		}
		for (int i = 0; i < 3; i++) {
			items.add("伤药");
		}
	}

	int process(int action) {
		if (state == 1) {
			int result = battle.process(action);
			if (result > 0) {
				// Any end of a battle brings back the world menu.
				state = 0;
				if (result == 2) {
					return 1;
				}
				if (enemyForces.isEmpty()) {
					return 2;
				}
			}
			return 0;
		}
		message = "";
		if (action == 3 || action == 4) {
			menuCursor = (menuCursor + (action == 3 ? 3 : 1)) % 4;
		} else if (action == 5) {
			return 1;
		} else if (action == 8) {
			if (menuCursor == 0) {
				// A sortie needs at least one troop in total and an enemy left to fight. Generals
				// at 0 troops need 休整 first.
				if (troops() > 0 && !enemyForces.isEmpty()) {
					battle = new Battle(this);
					state = 1;
				} else {
					message = "没有可出征的部队";
				}
			} else if (menuCursor == 1) {
				for (Unit unit : force) {
					// Rest restores every general to full troops, including captured ones.
					unit.troops = unit.maxTroops;
				}
				message = "全军休整完毕";
			} else if (menuCursor == 2) {
				message = "武将" + force.size() + "人，兵力" + troops() + "，敌势力" + enemyForces.size();
			} else {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Sums the troops of every general, including those at 0.
	 */
	int troops() {
		int troops = 0;
		for (Unit unit : force) {
			troops += unit.troops;
		}
		return troops;
	}

	void draw() {
		if (state == 1) {
			battle.draw();
			return;
		}
		GameState.view.drawTextSized(message, 400, 80, 30);
		for (int i = 0; i < 4; i++) {
			// The boxes are laid out column by column: 0 top-left, 1 bottom-left, 2 top-right, 3
			// bottom-right.
			int x = i < 2 ? 8 : 410;
			int y = i % 2 == 0 ? 120 : 305;
			GameLogic.box(x, y, x + 390, y + 165, MENU[i], i == menuCursor);
		}
		GameLogic.box(745, 0, 790, 45, "X", false);
	}
}
