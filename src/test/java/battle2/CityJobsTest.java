/*
 * Drives the city map through the game harness with key presses and frame waits, checking the
 * hero's tile as "map:col,row" strings, along with coins, bag and equipment slots. Each test
 * begins with a new game; village() walks from the camp through its exit portal, and fireUntilGone
 * and shop() press fire through an npc's dialogue to reach whatever opens behind it. The letter
 * prefixes fix the run order by name.
 */
package battle2;

import static battle2.GameHarness.*;
import static org.junit.Assert.*;


import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The map: walking, talking, portals, the two shops and the inn. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CityJobsTest {

    /** A new game, walked out of the camp by its exit at (0, 18). */
    private static CityScene village() {
        // From the camp's start at (15, 6), 12 steps down reach (15, 18) and 15 steps left reach
        // the exit at (0, 18).
        newGame();
        walk(DOWN, 12);
        walk(LEFT, 15);
        return arrive();
    }

    /** Presses fire until the top screen is no longer the one given; returns the presses. */
    private static int fireUntilGone(Object screen) {
        int presses = 0;
        // The 80-press cap ends the loop if the screen never closes, and the returned count lets a
        // test check how many presses a dialogue took.
        while (top() == screen && presses < 80) {
            press(FIRE);
            presses++;
        }
        return presses;
    }

    @Test
    public void a_heroWalksUntilAWallOrAnNpcStopsHim() {
        newGame();
        assertEquals("1:15,6", tile());
        walk(RIGHT, 1);
        assertEquals("the map's edge stops him", "1:15,6", tile());
        walk(UP, 8);
        assertEquals("the top wall stops him", "1:15,1", tile());
        walk(DOWN, 7);
        assertEquals("1:15,8", tile());
        walk(LEFT, 4);
        // The npc stands at (12, 8), so the walk from (15, 8) stops one tile short of it, at (13,
        // 8).
        assertEquals("the npc at (12, 8) stops him", "1:13,8", tile());
    }

    @Test
    public void b_fireBesideAnNpcOpensItsDialogueAndKeysPageThroughIt() {
        CityScene camp = newGame();
        walk(DOWN, 2);
        walk(LEFT, 2);
        press(FIRE);
        TaskPrompt talk = await(TaskPrompt.class);
        assertEquals(10, talk.option);
        assertArrayEquals(new GameData2().getDialogue(10), talk.messages);
        assertTrue("the map waits", GameFlags.paused);
        int presses = fireUntilGone(talk);
        assertSame(camp, top());
        // The lower bound takes half the messages array's length as the number of lines.
        assertTrue("one press or more for each of its " + talk.messages.length / 2 + " lines", presses >= talk.messages.length / 2);
        assertFalse(GameFlags.paused);
        walk(LEFT, 2);
        // From (13, 8), two steps left pass the npc's old tile (12, 8) to reach (11, 8).
        assertEquals("talked to, the camp's npc has gone", "1:11,8", tile());
    }

    @Test
    public void c_portalLoadsItsMapAtTheArrivalTile() {
        CityScene camp = newGame();
        walk(DOWN, 12);
        walk(LEFT, 15);
        assertNotSame(camp, arrive());
        // From the arrival at (15, 15), one step right and 14 down reach (16, 29), the portal to
        // the south woods.
        assertEquals("1:0,18 leads to the village", "0:15,15", tile());
        walk(RIGHT, 1);
        walk(DOWN, 14);
        arrive();
        assertEquals("0:16,29 leads to the south woods", "4:7,1", tile());
    }

    @Test
    public void d_gatedPortalPushesTheHeroBackBelowItsLevel() {
        CityScene village = village();
        walk(UP, 15);
        TaskPrompt refused = await(TaskPrompt.class);
        // The refusal leaves the hero on the tile below the gate rather than on it.
        assertEquals("the ruins need level 20", "0:15,1", tile());
        fireUntilGone(refused);
        assertSame(village, top());
        walk(RIGHT, 1);
        walk(DOWN, 28);
        CityScene woods = arrive();
        walk(RIGHT, 1);
        walk(DOWN, 18);
        refused = await(TaskPrompt.class);
        assertEquals("woods 2 needs level 15", "4:8,18", tile());
        fireUntilGone(refused);
        assertSame(woods, top());
        // This much experience lifts the hero from level 1 to exactly 15, the woods 2 gate's
        // level, so the one step down that was refused now passes.
        GameState.addHeroXp(12390);
        assertEquals(15, GameState.getHeroLevel());
        walk(DOWN, 1);
        arrive();
        assertEquals("2:7,1", tile());
    }

    /** Talks to the shop keeper beside the hero and waits for the shop's list. */
    private static ShopScreen shop() {
        press(FIRE);
        fireUntilGone(await(TaskPrompt.class));
        ShopScreen shop = await(ShopScreen.class);
        // Keys sent before the background panel finishes opening could miss the list, so frames
        // run until it is done.
        while (!shop.background.finished) {
            frames(1);
        }
        return shop;
    }

    @Test
    public void e_weaponShopBuysAndSellsOneAtATime() {
        CityScene village = village();
        walk(RIGHT, 1);
        walk(DOWN, 11);
        walk(LEFT, 2);
        assertEquals("0:15,26", tile());
        shop();
        press(FIRE, FIRE);
        // The new game's 100 coins less the shield's 60 leave 40.
        assertEquals("a wooden shield for 60", 40, GameState.getCoins());
        assertArrayEquals(new int[] {100, 0}, GameState.upgradeSlots[0]);
        press(DOWN, FIRE, FIRE);
        assertEquals("an iron shield for 300 is refused", 40, GameState.getCoins());
        assertEquals(0, GameState.upgradeSlots[1][0]);
        press(RIGHT, FIRE, FIRE);
        // Selling the shield back pays half its price, 30, so 40 becomes 70.
        assertEquals("sold for 30", 70, GameState.getCoins());
        assertEquals(0, GameState.upgradeSlots[0][0]);
        press(SOFT_RIGHT);
        assertSame(village, top());
    }

    @Test
    public void f_itemShopBuysAndSellsAnAmount() {
        CityScene village = village();
        walk(RIGHT, 1);
        walk(DOWN, 11);
        walk(RIGHT, 4);
        assertEquals("0:19,26", tile());
        shop();
        press(FIRE, RIGHT, FIRE, FIRE);
        // Two potions at 10 take 100 down to 80 and the stack of item 1 from 10 up to 12.
        assertEquals("two potions at 10", 80, GameState.getCoins());
        assertArrayEquals(new int[] {1, 12}, GameState.slotCounts[0]);
        pressTimes(DOWN, 8);
        press(FIRE, FIRE, FIRE);
        assertEquals("a leaf at 200 is refused", 80, GameState.getCoins());
        assertEquals(0, GameState.slotCounts[1][0]);
        press(RIGHT, FIRE, RIGHT, FIRE, FIRE);
        // Two potions sold at 5 each add 10, and the stack returns to 10.
        assertEquals("two sold at 5", 90, GameState.getCoins());
        assertArrayEquals(new int[] {1, 10}, GameState.slotCounts[0]);
        press(SOFT_RIGHT);
        assertSame(village, top());
    }

    @Test
    public void g_innRestoresHpAndMpForItsPriceOnly() {
        CityScene village = village();
        walk(RIGHT, 1);
        walk(DOWN, 13);
        walk(LEFT, 15);
        assertEquals("0:1,28", tile());
        GameState.addHeroHp(-40);
        GameState.addHeroMp(-40);
        press(FIRE);
        fireUntilGone(await(TaskPrompt.class));
        // From 100 coins the stay leaves 0, while HP and MP return to full.
        assertEquals(0, GameState.getCoins());
        assertEquals(GameState.getHeroMaxHp(), GameState.getHeroHp());
        assertEquals(GameState.getHeroMaxMp(), GameState.getHeroMp());
        assertTrue("the night falls", GameFlags.innRested);
        // The frames let the night pass before the next talk, which ends with the rested flag
        // cleared.
        frames(10);
        press(FIRE);
        fireUntilGone(await(TaskPrompt.class));
        assertSame(village, top());
        assertFalse(GameFlags.innRested);
        GameState.addHeroHp(-40);
        press(FIRE);
        fireUntilGone(await(TaskPrompt.class));
        assertSame(village, top());
        // With no coins left, the third talk leaves the 40 lost HP unrestored.
        assertEquals("no gold, no rest", GameState.getHeroMaxHp() - 40, GameState.getHeroHp());
        assertFalse(GameFlags.innRested);
    }
}
