/*
 * Covers everything before a battle: the opening screen, the title ring, settings and the world
 * menu. Each test starts from a fresh MainActivity whose static GameState Play has reset, so the
 * starting values are known: screen 10 at first, 0 for the title, 1 for the world menu, 2 for
 * settings and 3 after continuing. Pixels are checked on the back buffer, and coordinates are only
 * valid at the class's configured size.
 */
package com.jalsabex.skyside3gby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, the title, the settings and the world menu, through MainActivity with real taps and
 * keys. The view is 800 x 480, so view pixels are the game's virtual units.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameTest {
	Play play = new Play();
	GameLogic logic;

	@Before
	public void start() throws Exception {
		play.start(MainActivity.class);
		logic = play.view.logic;
	}

	@Test
	public void opensOnTheGameViewAndATapShowsTheTitle() throws Exception {
		assertSame(play.view, play.activity.findViewById(R.id.game));
		assertEquals(10, logic.screen);
		play.command("tap 400 240");
		assertEquals(0, logic.screen);
		// 新游戏 has the cursor and is drawn inverted; 继续 beside it is not
		assertEquals(0xFFD1B59D, play.view.backBuffer.getPixel(60, 240));
		assertEquals(0xFF2E4A62, play.view.backBuffer.getPixel(445, 240));
	}

	@Test
	@Config(qualifiers = "w1600dp-h960dp-land-mdpi")
	public void aTapThatMovesAFewPixelsOnAWideScreenIsStillATap() throws Exception {
		play.command("tap 800 480");
		play.command("drag 400 560 400 564");
		assertEquals(1, logic.screen);
	}

	@Test
	public void keysMoveTheTitleCursorRoundTheRingAndQuit() throws Exception {
		play.command("tap 400 240");
		// One DOWN from 0 gives 1, and two UPs from 1 wrap round to 3, the last row, where ENTER
		// quits.
		play.command("key DPAD_DOWN");
		assertEquals(1, logic.menuCursor);
		play.command("key DPAD_UP");
		play.command("key DPAD_UP");
		assertEquals(3, logic.menuCursor);
		assertFalse(play.activity.isFinishing());
		play.command("key ENTER");
		assertTrue(play.activity.isFinishing());
	}

	@Test
	public void tapOnQuitClosesTheGame() throws Exception {
		play.command("tap 400 240");
		play.command("tap 600 420");
		assertTrue(play.activity.isFinishing());
	}

	@Test
	public void settingsStoreATappedRowAndCancelKeepsTheOldValue() throws Exception {
		play.command("tap 400 240");
		// (200, 420) opens settings, and (400, 400) stores value 2 and returns to the title. When
		// settings reopen, the cursor starts on the stored value. Moving up and leaving by the
		// close box keeps value 2.
		play.command("tap 200 420");
		assertEquals(2, logic.screen);
		play.command("tap 400 400");
		assertEquals(0, logic.screen);
		assertEquals(2, logic.settings.value);
		play.command("tap 200 420");
		assertEquals(2, logic.settings.cursor);
		play.command("key DPAD_UP");
		play.command("tap 767 22");
		assertEquals(0, logic.screen);
		assertEquals(2, logic.settings.value);
	}

	@Test
	public void continueNeedsAGameAndReturnsToTheOneLeft() throws Exception {
		play.command("tap 400 240");
		// Before any game, continue only sets the title's message. After a new game, the world's
		// (600, 400) row returns to the title, and continue then opens screen 3 with the same
		// World object.
		play.command("tap 600 280");
		assertEquals(0, logic.screen);
		assertEquals("没有进行中的游戏", logic.message);
		play.command("tap 200 280");
		assertEquals(1, logic.screen);
		World world = logic.world;
		assertEquals(0, world.state);
		play.command("tap 600 400");
		assertEquals(0, logic.screen);
		play.command("tap 600 280");
		assertEquals(3, logic.screen);
		assertSame(world, logic.world);
	}

	@Test
	public void noTroopsCannotMarchUntilRestAndReportTellsWhatIsLeft() throws Exception {
		play.command("tap 400 240");
		play.command("tap 200 280");
		// With every unit at 0 troops, marching fails and world state stays 0. The rest row
		// refills troops, and the report row then counts 4 generals, 4000 troops and 3 enemy
		// forces.
		for (Unit unit : logic.world.force) {
			unit.troops = 0;
		}
		play.command("tap 200 200");
		assertEquals(0, logic.world.state);
		assertEquals("没有可出征的部队", logic.world.message);
		play.command("tap 200 400");
		assertEquals(1000, logic.world.force.get(1).troops);
		play.command("tap 600 200");
		assertEquals("武将4人，兵力4000，敌势力3", logic.world.message);
	}
}
