/*
 * Runs one battle, from choosing an enemy force to its end. World creates a Battle for each sortie
 * and forwards every action number to process. process checks, in priority order, the phase, the
 * popup flag in GameState, the selected unit and Player's menu fields, then routes to mapAction,
 * unitAction, systemAction or listAction. A unit's turn always finishes in done, which starts
 * enemyTurn once every player unit has acted; over and end raise the closing popup, and dismissing
 * it makes process return 1. Units, forces and items are World's own objects, so troop losses,
 * captures and used items remain after the battle.
 */
package com.jalsabex.skyside3gby;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A battle: phase 0 picks the enemy force, phase 1 fights it on an 8 x 5 map. process returns 1
 * when the battle is over and the world menu is back, 2 to leave for the title, else 0.
 */
public class Battle {
	/**
	 * Map size: moveCursor, moveTo and enemyTurn keep cells inside it, and draw uses it for the
	 * grid.
	 */
	static final int COLUMNS = 8;
	static final int ROWS = 5;
	/**
	 * The order matches the cursor cases 0 to 4 in command.
	 */
	static final String[] COMMANDS = { "攻击", "计谋", "道具", "交谈", "状态" };
	/**
	 * draw shows only the first GameState.optionCount entries, so a unit with intelligence 70 to
	 * 89 sees only 火计.
	 */
	static final String[] SKILLS = { "火计", "治疗" };
	static final String[] ALT_SKILLS = { "突击", "治疗" };
	static final String[] TALKS = { "劝降", "返回" };
	static final String[] STATUS = { "待机", "返回" };
	/**
	 * The rows match systemAction's cursor cases 0, 1 and 2.
	 */
	static final String[] SYSTEM = { "结束回合", "部队", "系统" };
	/**
	 * In process, cursor 0 ends the battle as 败北, cursor 1 returns 2 to leave for the title, and
	 * cursor 2 closes the menu.
	 */
	static final String[] CONFIRM = { "撤退", "返回标题", "取消" };
	/**
	 * In listAction, rows 0 to 2 become actionIndex 1 to 3, and row 3 goes back to the system
	 * menu.
	 */
	static final String[] ACTIONS = { "我军", "敌军", "道具", "返回" };

	/**
	 * 0 while the player picks the force to fight, 1 once start has placed the units.
	 */
	int phase = 0;
	World world;
	Menu teamMenu;
	Player player = new Player();
	/**
	 * The enemy units on the map. Units leave this list when they are defeated or persuaded.
	 */
	ArrayList<Unit> enemies = new ArrayList<Unit>();
	/**
	 * The World list that was picked. Removals here reach World, and over drops the whole list
	 * from enemyForces once it has been beaten.
	 */
	ArrayList<Unit> enemyForce;

	Battle(World world) {
		this.world = world;
		// At most 6 forces are offered. The count is fixed here because a new Battle is built for
		// every sortie.
		teamMenu = new Menu(Math.min(6, world.enemyForces.size()));
	}

	/**
	 * The first matching state handles the action, so the popup and a selected unit take
	 * precedence over any menu.
	 */
	int process(int action) {
		Player p = player;
		if (phase == 0) {
			// Cancelling in phase 0 returns to the world menu without fighting.
			if (action == 5) {
				return 1;
			} else if (action == 8) {
				start(world.enemyForces.get(teamMenu.cursor));
			} else {
				teamMenu.move(action);
			}
		} else if (GameState.popupShown > 0) {
			if (action == 8 || action == 5) {
				GameState.popupShown = 0;
				if (p.prompt.choice == -1) {
					return 1;
				}
				if (action == 8) {
					p.menuLevel = 0;
					enemyTurn();
				}
			}
		} else if (p.unitSelected == 1) {
			unitAction(p.activeUnit, action);
		} else if (p.menuLevel == 0) {
			mapAction(action);
		} else if (p.confirmOpen == 1) {
			if (action == 8 && p.confirmMenu.cursor == 1) {
				p.confirmOpen = 0;
				p.menuLevel = 0;
				return 2;
			} else if (action == 8 && p.confirmMenu.cursor == 0) {
				// A retreat counts as a defeat. The enemy force stays in enemyForces.
				end("败北");
			} else if (action == 8 || action == 5) {
				p.confirmOpen = 0;
			} else {
				p.confirmMenu.move(action);
			}
		} else if (p.menuLevel == 1) {
			systemAction(action);
		} else if (p.menuLevel == 2) {
			listAction(action);
		} else if (action == 5) {
			p.menuLevel = 2;
		} else if (action == 4) {
			list().move(action);
		}
		return 0;
	}

	/**
	 * Fills column 0 and then column 1 with up to 6 player units, using index / ROWS and index %
	 * ROWS. For example, index 3 goes to (0, 3) and index 5 to (1, 0). Up to 5 enemies are placed
	 * down the last column.
	 */
	void start(ArrayList<Unit> force) {
		enemyForce = force;
		phase = 1;
		for (Unit unit : world.force) {
			// Generals at 0 troops stay in world.force but are left out of the battle.
			if (unit.troops > 0 && player.units.size() < 6) {
				place(unit, player.units.size() / ROWS, player.units.size() % ROWS);
				player.units.add(unit);
			}
		}
		for (int i = 0; i < force.size() && i < 5; i++) {
			place(force.get(i), COLUMNS - 1, i);
			enemies.add(force.get(i));
		}
		world.message = "战斗开始";
	}

	/**
	 * Clears the per-battle flags so that nothing left over from an earlier battle carries into
	 * this one.
	 */
	void place(Unit unit, int column, int row) {
		unit.position = new Position(column, row);
		unit.acted = 0;
		unit.moving = 0;
		unit.closeMenus();
	}

	/**
	 * No unit selected: the cursor moves, 8 selects a unit that has not acted, 5 opens the
	 * system menu. A tap leaves its steps with the columns in rowSteps.
	 */
	void mapAction(int action) {
		Player p = player;
		if (action == 5) {
			p.menuLevel = 1;
			p.commandMenu.cursor = 0;
			return;
		}
		if (action == 8) {
			p.mapX += GameState.rowSteps;
			p.mapY += GameState.columnSteps;
			// The offsets are zeroed so that a later key press does not apply them again.
			GameState.rowSteps = 0;
			GameState.columnSteps = 0;
		}
		// For action 8 this only clamps the tapped cell into the map.
		moveCursor(action);
		Unit unit = unitAt(p.mapX, p.mapY);
		if (action == 8 && unit != null) {
			// Selecting an enemy, or a unit that has already acted, only reports its troops.
			if (p.units.contains(unit) && unit.acted == 0) {
				p.unitSelected = 1;
				p.activeUnit = unit;
			} else {
				world.message = unit.name + " 兵力" + unit.troops;
			}
		}
	}

	/**
	 * Actions 1 to 4 move the cursor one cell. Every action then clamps the cursor to 0..7 and
	 * 0..4, which mapAction relies on after a tap.
	 */
	void moveCursor(int action) {
		Player p = player;
		if (action == 1) {
			p.mapX--;
		} else if (action == 2) {
			p.mapX++;
		} else if (action == 3) {
			p.mapY--;
		} else if (action == 4) {
			p.mapY++;
		}
		p.mapX = Math.max(0, Math.min(COLUMNS - 1, p.mapX));
		p.mapY = Math.max(0, Math.min(ROWS - 1, p.mapY));
	}

	/**
	 * Works through the active unit's flags. Before the unit moves, the cursor picks a
	 * destination. After the move, the open submenu takes the input, and otherwise the command
	 * menu does.
	 */
	void unitAction(Unit unit, int action) {
		Player p = player;
		if (unit.commandMenuShown == 0) {
			if (action == 5) {
				p.unitSelected = 0;
			} else if (action != 8) {
				moveCursor(action);
			} else {
				moveTo(unit);
			}
		} else if (unit.skillMenuShown == 1 || unit.altSkillMenuShown == 1) {
			if (action == 5) {
				unit.skillMenuShown = 0;
				unit.altSkillMenuShown = 0;
			} else if (action == 8) {
				skill(unit);
			} else {
				unit.skillMenu.move(action);
			}
		} else if (unit.itemMenuShown == 1) {
			if (action == 5) {
				unit.itemMenuShown = 0;
			} else if (action == 8 && unit.itemMenu.cursor >= world.items.size()) {
				world.message = "没有道具";
			} else if (action == 8) {
				useItem(unit.itemMenu.cursor, unit);
				done(unit);
			} else {
				unit.itemMenu.move(action);
			}
		} else if (unit.talkMenuShown == 1) {
			if (action == 5 || action == 8 && unit.talkMenu.cursor == 1) {
				unit.talkMenuShown = 0;
			} else if (action == 8) {
				persuade(unit);
			} else {
				unit.talkMenu.move(action);
			}
		} else if (unit.statusMenuShown == 1) {
			if (action == 5 || action == 8 && unit.statusMenu.cursor == 1) {
				unit.statusMenuShown = 0;
			} else if (action == 8) {
				world.message = unit.name + "待机";
				done(unit);
			} else {
				unit.statusMenu.move(action);
			}
		} else if (action == 5) {
			unit.position = unit.origin;
			p.mapX = unit.position.column;
			p.mapY = unit.position.row;
			unit.moving = 0;
			unit.commandMenuShown = 0;
		} else if (action == 8) {
			command(unit);
		} else {
			unit.commandMenu.move(action);
		}
	}

	/**
	 * The target is the tapped cell when a tap left steps, else the cursor. It must be inside
	 * the map, free of other units and at most 3 steps away.
	 */
	void moveTo(Unit unit) {
		Player p = player;
		int column = p.mapX;
		int row = p.mapY;
		// A tap offset is measured from the unit's own cell. Here columnSteps is added to the
		// column and rowSteps to the row.
		if (GameState.columnSteps != 0 || GameState.rowSteps != 0) {
			column = unit.position.column + GameState.columnSteps;
			row = unit.position.row + GameState.rowSteps;
			GameState.columnSteps = 0;
			GameState.rowSteps = 0;
		}
		Unit other = unitAt(column, row);
		// The moving unit may stay on its own cell. For example, a unit at (0, 2) may reach (2, 3)
		// or (3, 2), which are 3 steps away, but not (3, 3), which is 4.
		if (column < 0 || column >= COLUMNS || row < 0 || row >= ROWS
				|| other != null && other != unit || unit.position.distance(column, row) > 3) {
			world.message = "无法移动到该处";
			return;
		}
		// origin lets the cancel branch in unitAction put the unit back.
		unit.origin = unit.position;
		unit.position = new Position(column, row);
		p.mapX = column;
		p.mapY = row;
		unit.moving = 1;
		unit.commandMenuShown = 1;
		unit.commandMenu.cursor = 0;
	}

	void command(Unit unit) {
		int cursor = unit.commandMenu.cursor;
		if (cursor == 0) {
			// Attacks the first adjacent enemy in the order of the enemies list.
			Unit enemy = nextTo(unit, enemies);
			if (enemy == null) {
				world.message = "附近没有敌军";
			} else {
				attack(unit, enemy, 100);
				done(unit);
			}
		} else if (cursor == 1) {
			unit.skillMenu.cursor = 0;
			// Intelligence 90 or more gives both rows, 70 to 89 gives only 火计, and below 70 gives
			// the two ALT_SKILLS rows. For example, 诸葛亮 (100) gets 2 rows, 关羽 (75) gets 1 row, and
			// 张飞 (30) gets the other menu. With a count of 1 the cursor stays on row 0, so 治疗
			// cannot be reached.
			if (unit.intelligence >= 70) {
				// The count is kept in GameState because draw trims SKILLS with it.
				GameState.optionCount = unit.intelligence >= 90 ? 2 : 1;
				unit.skillMenu.count = GameState.optionCount;
				unit.skillMenuShown = 1;
			} else {
				unit.skillMenu.count = 2;
				unit.altSkillMenuShown = 1;
			}
		} else if (cursor == 2) {
			unit.itemMenu.cursor = 0;
			unit.itemMenuShown = 1;
		} else if (cursor == 3) {
			unit.talkMenu.cursor = 0;
			unit.talkMenuShown = 1;
		} else {
			unit.statusMenu.cursor = 0;
			unit.statusMenuShown = 1;
		}
	}

	/**
	 * Row 0 is 火计 (an enemy within 3 cells) in the skill menu and 突击 (next to the unit) in the
	 * other; row 1 is 治疗 in both.
	 */
	void skill(Unit unit) {
		if (unit.skillMenu.cursor == 1) {
			// Heals 30% of maxTroops, capped at maxTroops. For example, 500 of 1000 becomes 800.
			unit.troops = Math.min(unit.maxTroops, unit.troops + unit.maxTroops * 3 / 10);
			world.message = unit.name + "治疗，兵力" + unit.troops;
			done(unit);
			return;
		}
		Unit enemy = null;
		for (Unit other : enemies) {
			int distance = other.position.distance(unit.position.column, unit.position.row);
			// skillMenuShown picks the range: up to 3 steps for 火计, exactly 1 step for 突击. The
			// first enemy in list order that fits is the target.
			if (unit.skillMenuShown == 1 ? distance <= 3 : distance == 1) {
				enemy = other;
				break;
			}
		}
		if (enemy == null) {
			world.message = "范围内没有敌军";
		} else if (unit.skillMenuShown == 1) {
			// 火计 ignores the defender's stats. Intelligence 100 does 300.
			hurt(enemy, unit.intelligence * 3, unit.name + "火计" + enemy.name);
			done(unit);
		} else {
			attack(unit, enemy, 150);
			done(unit);
		}
	}

	void persuade(Unit unit) {
		Unit enemy = nextTo(unit, enemies);
		if (enemy == null) {
			world.message = "附近没有敌军";
			return;
		}
		// Loyalty must be below 60. Among the enemies that is 张辽 (55), 甘宁 (50) and 张郃 (45).
		if (enemy.loyalty < 60) {
			enemies.remove(enemy);
			enemyForce.remove(enemy);
			enemy.force = 0;
			// The captured unit cannot act this turn. Adding it to world.force keeps it after the
			// battle.
			enemy.acted = 1;
			world.force.add(enemy);
			player.units.add(enemy);
			world.message = enemy.name + "加入我军";
		} else {
			world.message = "劝降" + enemy.name + "失败";
		}
		done(unit);
	}

	/**
	 * The caller must pass a valid index. Every item is removed and heals a flat 300 troops,
	 * capped at maxTroops.
	 */
	void useItem(int index, Unit unit) {
		world.items.remove(index);
		unit.troops = Math.min(unit.maxTroops, unit.troops + 300);
		world.message = unit.name + "使用伤药，兵力" + unit.troops;
	}

	void attack(Unit attacker, Unit defender, int percent) {
		// Integer arithmetic with a floor of 30 before scaling. For example, 关羽 (97) against 张辽
		// (92) gives 291 − 92 = 199, or 298 at 150%. 诸葛亮 (38) against 许褚 (96) gives 30.
		int damage = Math.max(30, attacker.attack * 3 - defender.attack) * percent / 100;
		hurt(defender, damage, attacker.name + "攻击" + defender.name);
	}

	/**
	 * A unit at 0 troops leaves the map; an enemy also leaves its force.
	 */
	void hurt(Unit unit, int damage, String what) {
		unit.troops = Math.max(0, unit.troops - damage);
		world.message = what + "，损兵" + damage;
		if (unit.troops == 0) {
			world.message += "，" + unit.name + "败退";
			// Removing from player.units does nothing for an enemy. enemies.remove returns true
			// only for an enemy, and only then is it also dropped from its World force. A defeated
			// player unit stays in world.force at 0 troops, which start skips.
			player.units.remove(unit);
			if (enemies.remove(unit)) {
				enemyForce.remove(unit);
			}
		}
	}

	/**
	 * The unit has acted. When every unit of the player has, the enemy moves.
	 */
	void done(Unit unit) {
		unit.acted = 1;
		unit.moving = 0;
		unit.closeMenus();
		player.unitSelected = 0;
		// over runs first so that a finished battle never goes on to an enemy turn.
		if (over()) {
			return;
		}
		for (Unit other : player.units) {
			if (other.acted == 0) {
				return;
			}
		}
		enemyTurn();
	}

	/**
	 * Each enemy walks up to 3 cells toward the nearest of the player's units through free cells
	 * and attacks one next to it; the damage grows with the difficulty.
	 */
	void enemyTurn() {
		world.message = "敌军行动";
		for (Unit enemy : new ArrayList<Unit>(enemies)) {
			// An enemy stops walking as soon as it is next to a player unit.
			for (int step = 0; step < 3 && nextTo(enemy, player.units) == null; step++) {
				Position best = null;
				// Greedy step: only a free neighbour strictly nearer to the closest player unit is
				// taken, and on a tie the first in the order left, right, up, down wins. With no
				// player units every distance is Integer.MAX_VALUE, so no step is taken.
				int bestDistance = distance(enemy.position.column, enemy.position.row);
				for (int i = 0; i < 4; i++) {
					int column = enemy.position.column + (i == 0 ? -1 : i == 1 ? 1 : 0);
					int row = enemy.position.row + (i == 2 ? -1 : i == 3 ? 1 : 0);
					if (column >= 0 && column < COLUMNS && row >= 0 && row < ROWS
							&& unitAt(column, row) == null && distance(column, row) < bestDistance) {
						best = new Position(column, row);
						bestDistance = distance(column, row);
					}
				}
				// With no nearer free cell the enemy stops, so it can be blocked by other units.
				if (best == null) {
					break;
				}
				enemy.position = best;
			}
			Unit target = nextTo(enemy, player.units);
			if (target != null) {
				// Difficulty 0, 1 and 2 give 100%, 150% and 200% damage.
				attack(enemy, target, 100 + 50 * world.settings.value);
			}
		}
		// Starts the player's next turn, including any units captured this turn.
		for (Unit unit : player.units) {
			unit.acted = 0;
		}
		over();
	}

	/**
	 * Shows 胜利 when no enemy is left (that force is gone) and 败北 when no unit of the player is.
	 */
	boolean over() {
		if (enemies.isEmpty()) {
			// Removing the beaten list stops it being offered again. World ends the game once
			// enemyForces is empty.
			world.enemyForces.remove(enemyForce);
			end("胜利");
			return true;
		}
		if (player.units.isEmpty()) {
			end("败北");
			return true;
		}
		return false;
	}

	void end(String text) {
		GameState.popupShown = 1;
		// choice -1 is what process's popup branch reads to return 1 on dismissal.
		player.prompt.choice = -1;
		player.prompt.text = text;
		player.unitSelected = 0;
		player.menuLevel = 0;
		player.confirmOpen = 0;
		world.message = text;
	}

	/**
	 * Cursor 0 asks the end-turn question, whose answer process handles. Cursor 1 opens the action
	 * menu at menuLevel 2, and cursor 2 opens the confirm menu.
	 */
	void systemAction(int action) {
		Player p = player;
		if (action == 5) {
			p.menuLevel = 0;
		} else if (action != 8) {
			p.commandMenu.move(action);
		} else if (p.commandMenu.cursor == 0) {
			GameState.popupShown = 1;
			p.prompt.choice = 0;
			p.prompt.text = "结束本回合？";
		} else if (p.commandMenu.cursor == 1) {
			p.menuLevel = 2;
			p.actionIndex = 0;
			p.actionMenu.cursor = 0;
		} else {
			p.confirmOpen = 1;
			p.confirmMenu.cursor = 0;
		}
	}

	/**
	 * menuLevel 2: the action menu, then the list it opened, then (for items) the unit to use
	 * one on.
	 */
	void listAction(int action) {
		Player p = player;
		if (p.effectMode == 1) {
			if (action == 8) {
				// Uses the item under the item list's cursor on the unit under effectList's
				// cursor.
				useItem(p.thirdList.cursor, p.units.get(p.effectList.cursor));
				p.effectMode = 0;
				// The item list has shrunk, so its count is recounted and the cursor reset. For
				// example, 3 items become 2 rows.
				p.thirdList.count = Math.min(6, world.items.size());
				p.thirdList.cursor = 0;
			} else if (action == 5) {
				p.effectMode = 0;
			} else {
				p.effectList.move(action);
			}
		} else if (p.actionIndex == 0) {
			if (action == 5 || action == 8 && p.actionMenu.cursor == 3) {
				p.menuLevel = 1;
			} else if (action == 8) {
				p.actionIndex = p.actionMenu.cursor + 1;
				list().cursor = 0;
				// The list's count is taken from rows() so that cursor moves stay within what draw
				// shows.
				list().count = rows().length;
			} else {
				p.actionMenu.move(action);
			}
		} else if (action == 5) {
			p.actionIndex = 0;
		} else if (action == 8 && list().count > 0) {
			if (p.actionIndex == 3) {
				p.effectMode = 1;
				p.effectList.cursor = 0;
				p.effectList.count = Math.min(6, p.units.size());
			} else {
				p.menuLevel = 3;
			}
		} else {
			list().move(action);
		}
	}

	/**
	 * actionIndex 1 gives firstList, 2 gives secondList, and any other value, including 0, gives
	 * thirdList.
	 */
	Menu list() {
		if (player.actionIndex == 1) {
			return player.firstList;
		}
		return player.actionIndex == 2 ? player.secondList : player.thirdList;
	}

	/**
	 * The rows of the open list: our units (at most 6), enemy units (at most 5) or items (at most
	 * 6).
	 */
	String[] rows() {
		if (player.actionIndex == 3) {
			return world.items.subList(0, Math.min(6, world.items.size())).toArray(new String[0]);
		}
		return unitRows(player.actionIndex == 1 ? player.units : enemies,
				player.actionIndex == 1 ? 6 : 5);
	}

	String[] unitRows(ArrayList<Unit> units, int most) {
		String[] rows = new String[Math.min(most, units.size())];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = units.get(i).name + " " + units.get(i).troops;
		}
		return rows;
	}

	/**
	 * Player units are searched before enemies. null means the cell is free.
	 */
	Unit unitAt(int column, int row) {
		for (Unit unit : player.units) {
			if (unit.position.column == column && unit.position.row == row) {
				return unit;
			}
		}
		for (Unit unit : enemies) {
			if (unit.position.column == column && unit.position.row == row) {
				return unit;
			}
		}
		return null;
	}

	/**
	 * Distance 1 means an orthogonal neighbour. The first one in list order is returned.
	 */
	Unit nextTo(Unit unit, ArrayList<Unit> units) {
		for (Unit other : units) {
			if (other.position.distance(unit.position.column, unit.position.row) == 1) {
				return other;
			}
		}
		return null;
	}

	/**
	 * Steps from a cell to the nearest of the player's units.
	 */
	int distance(int column, int row) {
		// With no player units this stays at Integer.MAX_VALUE.
		int distance = Integer.MAX_VALUE;
		for (Unit unit : player.units) {
			distance = Math.min(distance, unit.position.distance(column, row));
		}
		return distance;
	}

	void draw() {
		SurfaceGameView view = GameState.view;
		Player p = player;
		if (phase == 0) {
			view.drawTextSized("选择出征目标", 400, 40, 32);
			String[] rows = new String[teamMenu.count];
			for (int i = 0; i < rows.length; i++) {
				// The label comes from the force of each list's first unit, so every listed force
				// needs at least one unit.
				rows[i] = World.FORCE_NAMES[world.enemyForces.get(i).get(0).force];
			}
			teamMenu.draw(rows, 80, 70, 260, 60);
			ArrayList<Unit> force = world.enemyForces.get(teamMenu.cursor);
			for (int i = 0; i < force.size(); i++) {
				view.drawTextSizedLeft(force.get(i).name + " 兵力" + force.get(i).troops, 300,
						110 + 50 * i, 28);
			}
			GameLogic.box(745, 0, 790, 45, "X", false);
			return;
		}
		// the map in the grid the touch handling reads: 90 x 80 cells from (12, 35), or 80 x 80
		// from (0, 50) while a unit is selected
		boolean selected = p.unitSelected == 1;
		int left = selected ? 0 : 12;
		int top = selected ? 50 : 35;
		int width = selected ? 80 : 90;
		for (int column = 0; column < COLUMNS; column++) {
			for (int row = 0; row < ROWS; row++) {
				view.strokeRectQuiet(left + column * width, top + row * 80 + 50, left
						+ (column + 1) * width, top + (row + 1) * 80 + 50);
			}
		}
		ArrayList<Unit> units = new ArrayList<Unit>(p.units);
		units.addAll(enemies);
		for (Unit unit : units) {
			// Centres a 70-pixel-wide figure in its cell. For example, a 90-wide cell gives an
			// offset of 10, and an 80-wide cell gives 5.
			int x = left + unit.position.column * width + (width - 70) / 2;
			int y = top + unit.position.row * 80 + 5;
			view.drawImageAt(p.units.contains(unit) ? "ours" : "enemy", x, y);
			view.drawTextSized(unit.name, x + 35, y + 30, 20);
			view.drawTextSized(String.valueOf(unit.troops), x + 35, y + 58, 18);
		}
		// The cursor highlight is hidden once the command menu is up.
		if (!selected || p.activeUnit.commandMenuShown == 0) {
			view.invertRect(left + p.mapX * width, top + p.mapY * 80 + 50, width, 80);
		}
		view.drawTextSizedLeft(world.message, 10, 470, 22);
		if (selected) {
			Unit unit = p.activeUnit;
			view.drawTextSizedLeft(unit.name, 655, 80, 28);
			view.drawTextSizedLeft("兵力" + unit.troops + "/" + unit.maxTroops, 655, 115, 18);
			view.drawTextSizedLeft("武力" + unit.attack + " 智力" + unit.intelligence, 655, 145, 18);
			if (unit.commandMenuShown == 0) {
				GameLogic.box(690, 420, 790, 470, "取消", false);
			} else {
				unit.commandMenu.draw(COMMANDS, 30, 30, 330, 60);
			}
			if (unit.skillMenuShown == 1) {
				unit.skillMenu.draw(Arrays.copyOf(SKILLS, GameState.optionCount), 420, 220, 540, 60);
			} else if (unit.altSkillMenuShown == 1) {
				unit.skillMenu.draw(ALT_SKILLS, 290, 150, 410, 60);
			} else if (unit.itemMenuShown == 1) {
				// Always 4 rows, to match itemMenu's count, with blanks past the last item.
				String[] rows = new String[4];
				for (int i = 0; i < 4; i++) {
					rows[i] = i < world.items.size() ? world.items.get(i) : "";
				}
				unit.itemMenu.draw(rows, 400, 150, 640, 60);
			} else if (unit.talkMenuShown == 1) {
				unit.talkMenu.draw(TALKS, 290, 150, 410, 60);
			} else if (unit.statusMenuShown == 1) {
				unit.statusMenu.draw(STATUS, 290, 150, 410, 60);
			}
		} else {
			GameLogic.box(690, 420, 790, 470, "菜单", false);
		}
		if (p.menuLevel > 0) {
			p.commandMenu.draw(SYSTEM, 300, 50, 540, 60);
		}
		if (p.confirmOpen == 1) {
			p.confirmMenu.draw(CONFIRM, 155, 220, 635, 70);
			GameLogic.box(745, 0, 790, 45, "X", false);
		}
		if (p.menuLevel > 1) {
			p.actionMenu.draw(ACTIONS, 300, 50, 540, 60);
			if (p.actionIndex > 0) {
				list().draw(rows(), 410, 70, 650, 60);
			}
		}
		if (p.effectMode == 1) {
			p.effectList.draw(unitRows(p.units, 6), 10, 65, 785, 60);
		}
		if (p.menuLevel == 3) {
			// The panel shows the unit under the list cursor, from our units or from the enemies.
			Unit unit = (p.actionIndex == 1 ? p.units : enemies).get(list().cursor);
			view.fillRect(140, 100, 800, 530);
			GameLogic.box(630, 0, 680, 50, "X", false);
			view.drawTextSizedLeft(unit.name, 170, 120, 40);
			view.drawTextSizedLeft("兵力 " + unit.troops + "/" + unit.maxTroops, 170, 190, 30);
			view.drawTextSizedLeft("武力 " + unit.attack, 170, 240, 30);
			view.drawTextSizedLeft("智力 " + unit.intelligence, 170, 290, 30);
			view.drawTextSizedLeft("忠诚 " + unit.loyalty, 170, 340, 30);
			view.drawTextSizedLeft("点击查看下一个", 170, 440, 24);
		}
		if (GameState.popupShown == 1) {
			// choice -1 is the end of a battle; any other value is the end-turn question.
			if (p.prompt.choice == -1) {
				GameLogic.box(400, 100, 530, 230, p.prompt.text, false);
				view.drawTextSized("点击继续", 465, 270, 24);
			} else {
				GameLogic.box(200, 200, 600, 400, p.prompt.text, false);
				view.drawTextSized("点击确认，其他处取消", 400, 440, 24);
			}
		}
	}
}
