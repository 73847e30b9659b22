/*
 * Drives whole battles through Play with real taps and keys, then checks the fields of GameLogic,
 * World, Battle and Unit that each tap should change. The @Before method taps from the opening
 * screen into the battle's team screen and caches logic.world.battle. Every test that calls
 * fight() first launches from that team menu, so the battle is in phase 1 before units are staged.
 * Enemy positions and troops are set directly between taps so that each case starts from known
 * numbers. Tests that march again must reassign battle.
 */
package com.jalsabex.skyside3gby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A battle against 孙权军 (孙权, 周瑜, 甘宁 in column 7) with 刘备, 关羽, 张飞 and 诸葛亮 in column
 * 0, played with real taps. With no unit selected a cell (c, r) is tapped at (57 + 90c, 75 + 80r),
 * with one selected at (40 + 80c, 90 + 80r).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BattleTest {
	/**
	 * Play.command both sends the input and waits for the game to settle, so an assert right after
	 * a tap sees that tap's result.
	 */
	Play play = new Play();
	GameLogic logic;
	Battle battle;

	@Before
	public void start() throws Exception {
		play.start(MainActivity.class);
		logic = play.view.logic;
		// Taps in order: leave the opening screen for the title, take the title row that GameTest
		// shows opens a World on screen 1, then the world menu's march row.
		play.command("tap 400 240");
		play.command("tap 200 280");
		play.command("tap 200 200");
		// Cached only after the march tap; tests that return to the world menu and march again
		// reassign it.
		battle = logic.world.battle;
	}

	void fight() throws Exception {
		// (170, 160) is the team menu's launch row; phase 1 is the state every later tap in these
		// tests expects.
		play.command("tap 170 160");
		assertEquals(1, battle.phase);
	}

	/**
	 * Searches the player's units first, then the enemies, so a persuaded unit is found in
	 * whichever list holds it now. It returns null when neither list has the name, and the caller
	 * then fails on the dereference.
	 */
	Unit unit(String name) {
		for (Unit unit : battle.player.units) {
			if (unit.name.equals(name)) {
				return unit;
			}
		}
		for (Unit unit : battle.enemies) {
			if (unit.name.equals(name)) {
				return unit;
			}
		}
		return null;
	}

	/**
	 * Selects the unit at (column, row), keeps it there and taps a row of its command menu.
	 */
	void command(int column, int row, int command) throws Exception {
		// The first tap uses the unselected grid to select the unit. The second taps the same cell
		// in the selected grid, which keeps the unit in place and opens its menu. For (0, 3) these
		// taps land at (57, 315), then (40, 330).
		play.command("tap " + (57 + 90 * column) + " " + (75 + 80 * row));
		play.command("tap " + (40 + 80 * column) + " " + (90 + 80 * row));
		// Command rows are 60 pixels apart from y 60, so command 0 is at y 60 and command 4 at y
		// 300.
		play.command("tap 180 " + (60 + 60 * command));
	}

	@Test
	public void theChosenForceIsFoughtAndTheCloseBoxGoesBack() throws Exception {
		// The close box leaves the team screen; world state 0 means the world menu is back, so the
		// next tap marches again.
		play.command("tap 767 22");
		assertEquals(0, logic.world.state);
		play.command("tap 200 200");
		battle = logic.world.battle;
		fight();
		assertEquals(3, battle.enemies.size());
		assertEquals(7, unit("甘宁").position.column);
		assertEquals(4, battle.player.units.size());
		// Two pixels of the rendered back buffer, one at the player's side and one near enemy
		// column 7, show the battle was drawn and not only set up.
		assertEquals(0xFF2F6FD6, play.view.backBuffer.getPixel(25, 125));
		assertEquals(0xFFC8362E, play.view.backBuffer.getPixel(655, 45));
	}

	@Test
	public void swipesDragsArrowsAndKeysMoveCursorsInsideTheMap() throws Exception {
		// Play splits this drag into four 25-pixel moves, so the team menu sees a swipe rather
		// than a tap.
		play.command("drag 170 300 170 200");
		assertEquals(2, battle.teamMenu.cursor);
		fight();
		// A 200-pixel drag to the left scrolls to mapX 4, and a tap at the left edge steps it back
		// by one. Six DPAD_DOWN presses then leave mapY at 4 rather than 6, so the cursor is held
		// inside the map.
		play.command("drag 500 240 300 240");
		assertEquals(4, battle.player.mapX);
		play.command("tap 12 240");
		assertEquals(3, battle.player.mapX);
		for (int i = 0; i < 6; i++) {
			play.command("key DPAD_DOWN");
		}
		assertEquals(4, battle.player.mapY);
	}

	@Test
	public void aUnitMovesWithinThreeFreeSteps() throws Exception {
		fight();
		Unit liubei = unit("刘备");
		play.command("tap 57 75");
		assertEquals(1, battle.player.unitSelected);
		// (360, 90) is cell (4, 0) in the selected grid, four steps away, and (40, 170) is cell
		// (0, 1), where 关羽 stands. After both taps the refusal message shows and moving stays 0.
		play.command("tap 360 90");
		play.command("tap 40 170");
		assertEquals("无法移动到该处", logic.world.message);
		assertEquals(0, liubei.moving);
		// (200, 90) is cell (2, 0), two free steps away, so the move is made and the command menu
		// opens. BACK then undoes the move back to column 0.
		play.command("tap 200 90");
		assertEquals(2, liubei.position.column);
		assertEquals(1, liubei.commandMenuShown);
		play.command("key BACK");
		assertEquals(0, liubei.position.column);
		assertEquals(0, liubei.moving);
	}

	@Test
	public void anAttackLowersTheEnemysTroops() throws Exception {
		fight();
		// Puts 孙权 beside 刘备 so the attack needs no move.
		unit("孙权").position = new Position(1, 0);
		command(0, 0, 0);
		// The loss is 75 * 3 - 67 = 158, leaving 842. The same two figures swap places when 孙权
		// hits 刘备 in theEnemyHitsHarderOnHard.
		assertEquals(1000 - (75 * 3 - 67), unit("孙权").troops);
		assertEquals(1, unit("刘备").acted);
	}

	@Test
	public void strategyFollowsIntelligence() throws Exception {
		fight();
		// 周瑜 at (3, 3) is the strategy target for 诸葛亮, whose menu lists two options.
		unit("周瑜").position = new Position(3, 3);
		command(0, 3, 1);
		assertEquals(1, unit("诸葛亮").skillMenuShown);
		assertEquals(2, GameState.optionCount);
		// The option at (480, 250) costs 周瑜 100 * 3 = 300 of his 900 troops. 关羽's menu lists one
		// option, and a tap at (480, 310) leaves it closed. Two BACKs unwind before 张飞 is tried,
		// and he gets the alternative menu with two entries.
		play.command("tap 480 250");
		assertEquals(900 - 100 * 3, unit("周瑜").troops);
		command(0, 1, 1);
		assertEquals(1, GameState.optionCount);
		play.command("tap 480 310");
		assertEquals(0, unit("关羽").skillMenuShown);
		play.command("key BACK");
		play.command("key BACK");
		command(0, 2, 1);
		assertEquals(1, unit("张飞").altSkillMenuShown);
		assertEquals(2, unit("张飞").skillMenu.count);
	}

	@Test
	public void anItemIsSpentAndAnEmptyRowKeepsTheMenu() throws Exception {
		fight();
		// Lowered to 500 so the item's effect shows: the stocked row raises it to 800, and the
		// world's item list drops to 2.
		unit("刘备").troops = 500;
		command(0, 0, 2);
		// (520, 360) is an empty row, so 没有道具 shows and the item menu stays open.
		play.command("tap 520 360");
		assertEquals("没有道具", logic.world.message);
		assertEquals(1, unit("刘备").itemMenuShown);
		play.command("tap 520 180");
		assertEquals(800, unit("刘备").troops);
		assertEquals(2, logic.world.items.size());
	}

	@Test
	public void persuasionFollowsLoyalty() throws Exception {
		fight();
		// 甘宁 and 周瑜 stand next to 刘备 and 关羽, and each persuasion is confirmed at (350, 180). 甘宁
		// moves from the enemies to the player's units and the world's force, while 周瑜 refuses and
		// stays an enemy.
		unit("甘宁").position = new Position(1, 0);
		unit("周瑜").position = new Position(1, 1);
		command(0, 0, 3);
		play.command("tap 350 180");
		assertTrue(battle.player.units.contains(unit("甘宁")));
		assertFalse(battle.enemies.contains(unit("甘宁")));
		assertTrue(logic.world.force.contains(unit("甘宁")));
		command(0, 1, 3);
		play.command("tap 350 180");
		assertEquals("劝降周瑜失败", logic.world.message);
		assertTrue(battle.enemies.contains(unit("周瑜")));
	}

	@Test
	public void whenAllHaveWaitedTheEnemyWalksThreeCells() throws Exception {
		fight();
		// All four units choose command 4 and confirm. After the fourth, the enemy turn runs: 孙权
		// walks from column 7 to 4, and 刘备's acted flag is cleared for the new turn.
		for (int row = 0; row < 4; row++) {
			command(0, row, 4);
			play.command("tap 350 180");
		}
		assertEquals(4, unit("孙权").position.column);
		assertEquals(0, unit("刘备").acted);
	}

	@Test
	public void theEnemyHitsHarderOnHard() throws Exception {
		fight();
		// 孙权 starts two cells away. It steps to column 1 and hits for 67 * 3 - 75 = 126, leaving
		// 1074. With settings.value 2 the second hit is 252, twice the first, so the total loss is
		// 3 * 126.
		unit("孙权").position = new Position(2, 0);
		battle.enemyTurn();
		assertEquals(1, unit("孙权").position.column);
		assertEquals(1200 - (67 * 3 - 75), unit("刘备").troops);
		logic.settings.value = 2;
		battle.enemyTurn();
		assertEquals(1200 - 3 * (67 * 3 - 75), unit("刘备").troops);
	}

	@Test
	public void theSystemMenuOpensListsPanelsAndItems() throws Exception {
		fight();
		// (740, 445) opens the system menu, and three taps reach menu level 3, where (300, 300)
		// puts the first list's cursor on 2. The close box and BACK step out. The items path then
		// sets effectMode 1, and the tap at (400, 215) adds 300 troops to 张飞.
		play.command("tap 740 445");
		play.command("tap 420 140");
		play.command("tap 420 80");
		play.command("tap 530 160");
		assertEquals(3, battle.player.menuLevel);
		play.command("tap 300 300");
		assertEquals(2, battle.player.firstList.cursor);
		play.command("tap 655 25");
		play.command("key BACK");
		play.command("tap 420 200");
		play.command("tap 530 100");
		assertEquals(1, battle.player.effectMode);
		unit("张飞").troops = 100;
		play.command("tap 400 215");
		assertEquals(400, unit("张飞").troops);
		assertEquals(2, logic.world.items.size());
	}

	@Test
	public void endingTheTurnAsksFirst() throws Exception {
		fight();
		// A tap outside the end-turn popup dismisses it and no enemy moves. Confirming at (400,
		// 300) runs the enemy turn and drops the menu to level 0.
		play.command("tap 740 445");
		play.command("tap 420 80");
		assertEquals(1, GameState.popupShown);
		play.command("tap 50 50");
		assertEquals(0, GameState.popupShown);
		assertEquals(7, unit("孙权").position.column);
		play.command("tap 420 80");
		play.command("tap 400 300");
		assertEquals(4, unit("孙权").position.column);
		assertEquals(0, battle.player.menuLevel);
	}

	@Test
	public void retreatLosesAndReturnToTitleLeaves() throws Exception {
		fight();
		// Retreat gives the 败北 prompt, and its OK returns to the world menu with all three enemy
		// forces still listed. In the second battle the row at (400, 325) goes to the title.
		play.command("tap 740 445");
		play.command("tap 420 200");
		play.command("tap 400 255");
		assertEquals("败北", battle.player.prompt.text);
		play.command("tap 465 165");
		assertEquals(0, logic.world.state);
		assertEquals(3, logic.world.enemyForces.size());
		play.command("tap 200 200");
		battle = logic.world.battle;
		fight();
		play.command("tap 740 445");
		play.command("tap 420 200");
		play.command("tap 400 325");
		assertEquals(0, logic.screen);
		assertEquals(0, logic.world.state);
	}

	@Test
	public void theLastUnitLostIsADefeat() throws Exception {
		fight();
		// Removes the three other units, so 刘备 is the last one, with 1 troop and 孙权 adjacent.
		// Waiting ends the turn, and the enemy attack brings 败北 with prompt choice -1.
		battle.player.units.subList(1, 4).clear();
		unit("刘备").troops = 1;
		unit("孙权").position = new Position(1, 0);
		command(0, 0, 4);
		play.command("tap 350 180");
		assertEquals("败北", battle.player.prompt.text);
		assertEquals(-1, battle.player.prompt.choice);
	}

	@Test
	public void winningTheLastForceShowsTheEnding() throws Exception {
		// Removing index 2 before index 0 keeps the middle force, because removing 0 first would
		// shift the indices.
		logic.world.enemyForces.remove(2);
		logic.world.enemyForces.remove(0);
		play.command("tap 767 22");
		play.command("tap 200 200");
		battle = logic.world.battle;
		// With one force left, this battle is launched at (170, 100) instead of fight()'s row, and
		// its phase is not asserted.
		play.command("tap 170 100");
		// Leaves 孙权 as the only enemy, with 1 troop and adjacent, so one attack wins.
		battle.enemies.subList(1, 3).clear();
		unit("孙权").troops = 1;
		unit("孙权").position = new Position(1, 0);
		command(0, 0, 0);
		assertEquals("胜利", battle.player.prompt.text);
		// Confirming 胜利 shows screen 10 with ending set. From there, continue on the title reports
		// no game in progress.
		play.command("tap 465 165");
		assertEquals(10, logic.screen);
		assertTrue(logic.ending);
		play.command("tap 400 240");
		play.command("tap 600 280");
		assertEquals("没有进行中的游戏", logic.message);
	}
}
