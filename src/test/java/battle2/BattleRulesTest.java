package battle2;

import static battle2.GameHarness.*;
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The battle's rules, driven frame by frame on a battle built here (the running game only lends
 * its device and takes the screen a battle's end opens). Nobody acts unless a test makes them.
 */
public class BattleRulesTest {

    private static Graphics g;

    /** A loaded battle against the monster kinds, after a new game's reset and TaskPrompt's. */
    private static BattleScene2 battle(int... kinds) {
        startGame();
        g = Image.createImage(240, 320).getGraphics();
        GameState.reset();
        GameData.turnIndex = 0;
        GameData.hitSignal = 3;
        GameData.battleXp = 0;
        GameData.battleGold = 0;
        GameData.itemIds = null;
        GameData.battleWon = false;
        GameData.skillUsed = false;
        BattleScene2 battle = new BattleScene2(kinds);
        while (battle.loadResources()) {
        }
        GameData.monstersHold = true;
        act(battle, 0, 1, 0);
        return battle;
    }

    /**
     * Gives row the turn with the action and target; the other party row waits as with its
     * dialog open, the monsters choose nothing. Returns the turn index.
     */
    private static int act(BattleScene2 battle, int row, int action, int target) {
        for (int j = 0; j < GameData.actions.length; j++) {
            GameData.actions[j][0] = (byte) (j < 2 ? 1 : 0);
        }
        GameData.actions[row][0] = (byte) action;
        GameData.actions[row][1] = (byte) target;
        for (int i = 0; i < battle.turnOrder.length; i++) {
            if (battle.turnOrder[i].index == row) {
                GameData.turnIndex = (byte) i;
            }
        }
        return GameData.turnIndex;
    }

    /** Plays the turn's action to its end: until the turn passes on. */
    private static void playTurn(BattleScene2 battle) {
        int rank = GameData.turnIndex;
        for (int i = 0; i < 500 && GameData.turnIndex == rank; i++) {
            step(battle);
        }
        assertTrue("the turn passes on", GameData.turnIndex > rank);
    }

    private static void step(BattleScene2 battle) {
        battle.update();
        battle.paint(g);
    }

    private static void assertWithin(int low, int high, int value) {
        assertTrue(value + " within " + low + ".." + high, value >= low && value <= high);
    }

    @Test
    public void hitsTakeTheirComputedDamageAndZeroHpKnocksOut() {
        BattleScene2 battle = battle(1);
        BattleScene wolf = battle.monsters[0];
        // the wolf's bite (base damage 4) on the hero: 4 * 5 + 0..10 - 2 * the hero's 体质
        int hp = GameState.getHeroHp();
        act(battle, 2, 5, 0);
        playTurn(battle);
        assertEquals(hp - GameData.hitDamage, GameState.getHeroHp());
        assertWithin(20 - 2 * GameState.getHeroConstitution(), 30 - 2 * GameState.getHeroConstitution(), GameData.hitDamage);

        // the hero's attack on the wolf (armor 1), each hit 力量 * 5 + 0..20 - 2
        hp = wolf.hp;
        int rank = act(battle, 0, 12, 0);
        for (int i = 0; i < 500 && GameData.turnIndex == rank; i++) {
            step(battle);
            if (wolf.hp != hp) {
                assertWithin(GameState.getHeroStrength() * 5 - 2, GameState.getHeroStrength() * 5 + 18, hp - wolf.hp);
                hp = wolf.hp;
            }
        }
        assertTrue(wolf.hp < 200);
        assertEquals(rank + 1, GameData.turnIndex);

        // a bite on the pet at 1 HP leaves it at 0, knocked out; monsters then aim at the hero
        GameState.addPetHp(1 - GameState.getPetHp());
        act(battle, 2, 5, 1);
        playTurn(battle);
        assertEquals(0, GameState.getPetHp());
        assertEquals(10, GameData.partyStates[1][0]);
        assertTrue(battle.petActor.finished);
    }

    @Test
    public void turnsGoBySpeedAndARoundRestartsAfterTheLastRow() {
        BattleScene2 battle = battle(1, 2);
        boolean[] seen = new boolean[4];
        for (int i = 0; i < battle.turnOrder.length; i++) {
            int row = battle.turnOrder[i].index;
            seen[row] = true;
            if (row >= 2) {
                assertEquals("a monster's turn order value is its speed", battle.monsters[row - 2].speed, battle.turnOrder[i].value);
            }
            if (i > 0) {
                assertTrue("fastest first", battle.turnOrder[i - 1].value >= battle.turnOrder[i].value);
            }
        }
        assertArrayEquals(new boolean[] {true, true, true, true}, seen);

        // a knocked-out monster's turn passes at once
        battle.monsters[0].dead = true;
        int rank = act(battle, 2, 5, 0);
        battle.update();
        assertEquals(rank + 1, GameData.turnIndex);

        // past the last row the round starts again with every action cleared
        act(battle, 0, 12, 0);
        GameData.turnIndex = (byte) battle.turnOrder.length;
        battle.update();
        assertEquals(0, GameData.turnIndex);
        for (int j = 0; j < GameData.actions.length; j++) {
            assertEquals(0, GameData.actions[j][0]);
        }
    }

    @Test
    public void theRingListsTheHeldSkillsAndAimsPastFelledMonsters() throws Exception {
        // the hero holds 风刃 without 回复
        GameState.reset();
        GameState.learnedSkills[0][2] = 1;
        BattleDialog ring = new BattleDialog(0, 0, new int[] {50, 0, 0}, 0, null, null, null, null, null);
        assertArrayEquals(new String[] {"突刺", "风刃"}, ring.skillNames);
        // from a felled monster the aim passes the felled last one round to the first standing
        Method nextTarget = BattleDialog.class.getDeclaredMethod("nextTarget", byte.class);
        nextTarget.setAccessible(true);
        assertEquals((byte) 0, nextTarget.invoke(ring, (byte) 1));
    }

    @Test
    public void anItemRestoresItsTargetLeavesTheBagAndPassesTheTurn() {
        BattleScene2 battle = battle(1);
        // the bag holds 10 of item 1, 50 HP, as ItemMenuScreen leaves it chosen for the hero
        GameState.addHeroHp(-80);
        GameData.itemArgs[0][0] = 0;
        GameData.itemAmount = 50;
        GameData.itemType = 0;
        act(battle, 0, 8, 0);
        playTurn(battle);
        assertEquals(70, GameState.getHeroHp());
        assertEquals(9, GameState.slotCounts[0][1]);

        // 天地叶 (9999) on the knocked-out pet revives it; the last one leaves the bag
        GameState.addPetHp(-GameState.getPetHp());
        step(battle);
        GameState.addSlotCount(9, 1);
        GameData.itemArgs[0][0] = 1;
        GameData.itemAmount = 9999;
        act(battle, 0, 8, 1);
        playTurn(battle);
        step(battle);
        assertEquals(GameState.getPetMaxHp(), GameState.getPetHp());
        assertEquals(0, GameState.slotCounts[1][0]);
        assertEquals(4, GameData.partyStates[1][0]);
        assertFalse(battle.petActor.finished);
    }
}
