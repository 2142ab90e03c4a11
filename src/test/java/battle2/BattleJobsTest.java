package battle2;

import static battle2.GameHarness.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BiConsumer;

import org.junit.BeforeClass;
import org.junit.Test;

import engine.BaseCanvas;
import main.MainMIDlet;
import ui.BaseScreen;

/**
 * Battles played through the game by their keys: won, lost and escaped, the trainer's and the
 * wanderers', a quest's, the bosses' and the ending; the in-battle menu, pause and resume.
 */
public class BattleJobsTest {

    /** Set up: the hero stands on the map's tile, as a portal leaves him. */
    private static CityScene goTo(int map, int col, int row) {
        GameFlags.currentMap = map;
        GameFlags.spawnCol = col;
        GameFlags.spawnRow = row;
        CityScene scene = new CityScene(true);
        BaseCanvas.changeScreen(scene);
        return arrive(scene);
    }

    /** Set up: a hero who fells any monster at one blow and takes next to nothing. */
    private static void strong() {
        GameState.addHeroXp(3000000);
    }

    /** Presses fire until a screen of the type is on top. */
    private static <T> T fireUntil(Class<T> type) {
        for (int i = 0; i < 100 && !type.isInstance(top()); i++) {
            press(FIRE);
        }
        return await(type);
    }

    /** Presses fire until a battle opens, and returns it. */
    private static BattleScene2 battle() {
        for (int i = 0; i < 100 && !(top() instanceof BattleScene2 || top() instanceof BattleDialog); i++) {
            press(FIRE);
        }
        assertTrue("a battle opens", top() instanceof BattleScene2 || top() instanceof BattleDialog);
        BattleScene2 battle;
        try {
            Field screens = BaseCanvas.class.getDeclaredField("screens");
            screens.setAccessible(true);
            battle = (BattleScene2) ((Vector<?>) screens.get(null)).elementAt(0);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        until(battle::isLoaded);
        return battle;
    }

    /** From the camp: the hero walks up to its trainer and takes on his fight. */
    private static BattleScene2 trainerBattle() {
        walk(DOWN, 11);
        walk(LEFT, 14);
        assertEquals("1:2,17", tile());
        return battle();
    }

    /** The hero walks up to a wanderer of the south woods, which starts its fight. */
    private static BattleScene2 woodsBattle() {
        goTo(4, 7, 1);
        walk(DOWN, 3);
        walk(RIGHT, 4);
        return battle();
    }

    /** The hero walks up to a wanderer of the ruins, which starts its fight. */
    private static BattleScene2 ruinsBattle() {
        goTo(3, 7, 18);
        walk(UP, 7);
        walk(RIGHT, 3);
        return battle();
    }

    /** Waits for a command ring ready for keys. */
    private static BattleDialog ring() {
        BattleDialog ring = await(BattleDialog.class);
        until(() -> (Boolean) read(ring, "ready"));
        return ring;
    }

    /** On the ring: turns it right by the steps, then fires on the command come round. */
    private static void choose(int steps) {
        BaseScreen ring = top();
        for (int i = 0; i < steps; i++) {
            press(RIGHT);
            until(() -> (Byte) read(ring, "rotation") == 0);
        }
        press(FIRE);
    }

    /** Waits for the game menu to open for keys. */
    private static void menu() {
        MainMenuScreen menu = await(MainMenuScreen.class);
        until(() -> (Boolean) read(menu, "menuOpened"));
    }

    /** Attack, on the first target the cursor offers. */
    private static void attack() {
        choose(0);
        press(FIRE);
    }

    /**
     * Plays the battle to its end: each ring takes the turn's commands (given the actor, 0 the
     * hero or 1 the pet, and its count of turns so far), the closing texts are paged on.
     */
    private static void fight(BiConsumer<Integer, Integer> turn) {
        int[] turns = new int[2];
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            BaseScreen top = top();
            if (top instanceof CityScene || top instanceof GameOverScreen) {
                return;
            }
            if (top instanceof BattleDialog && (Boolean) read(top, "ready")) {
                int actor = (Integer) read(top, "actor");
                turn.accept(actor, turns[actor]++);
            } else if (top instanceof BattleScene2 && GameData.battleWon) {
                press(FIRE);
            } else {
                frames(1);
            }
        }
        fail("the battle goes on");
    }

    /** Frames at twice the phone's rate: the game takes the same steps in half the time. */
    @BeforeClass
    public static void fast() {
        launch();
        MainMIDlet.canvas.frameDelay = 20;
    }

    @Test
    public void battleWonWithAttackSkillAndItemPaysAndLevelsUpBackOnTheMap() {
        // set up: XP one short of level 5, which teaches 回复; 60 HP of 160
        newGame();
        GameState.addHeroXp(539);
        GameState.addHeroHp(-100);
        int coins = GameState.getCoins();
        BattleScene2 battle = trainerBattle();
        BattleScene trainer = battle.monsters[0];
        fight((actor, turn) -> {
            int hp = GameState.getHeroHp(), mp = GameState.getHeroMp(), foeHp = trainer.hp;
            if (actor == 0 && turn == 0) {
                choose(2);
                await(ItemMenuScreen.class);
                press(FIRE, FIRE);
                until(() -> GameData.actions[0][0] != 8);
                assertEquals("a potion on the hero heals 50", hp + 50, GameState.getHeroHp());
                assertEquals(9, GameState.slotCounts[0][1]);
            } else if (actor == 0 && turn == 1) {
                choose(1);
                press(FIRE, FIRE);
                assertEquals("突刺 costs 9 MP", mp - 9, GameState.getHeroMp());
                until(() -> trainer.hp < foeHp);
            } else {
                attack();
                until(() -> trainer.hp < foeHp);
            }
        });
        await(CityScene.class);
        assertEquals("back where the fight began", "1:2,17", tile());
        assertEquals("the trainer's 20 gold", coins + 20, GameState.getCoins());
        assertEquals(5, GameState.getHeroLevel());
        assertEquals("回复 learned", 1, GameState.learnedSkills[0][1]);
        int potions = 9;
        for (int i = 0; GameData.itemIds != null && i < GameData.itemIds.length; i++) {
            if (GameData.itemIds[i] == 1) {
                potions++;
            } else {
                assertEquals("dropped gear is in the bag", GameData.itemIds[i], GameState.upgradeSlots[0][0]);
            }
        }
        assertEquals("dropped potions are in the bag", potions, GameState.slotCounts[0][1]);
        walk(LEFT, 1);
        assertEquals("the beaten trainer has left", "1:1,17", tile());
    }

    @Test
    public void battleLostOpensTheDeathScreenThenTheTitle() {
        // set up: the hero at 1 HP and the pet knocked out, so the trainer's first blow ends it
        newGame();
        GameState.addHeroHp(1 - GameState.getHeroHp());
        GameState.addPetHp(-GameState.getPetHp());
        trainerBattle();
        // escape always fails in the camp
        fight((actor, turn) -> choose(3));
        GameOverScreen death = await(GameOverScreen.class);
        assertEquals(0, GameState.getHeroHp());
        assertTrue((Boolean) read(death, "dead"));
        press(LEFT);
        await(MenuScreen.class);
    }

    @Test
    public void battleEscapedReturnsToTheWoods() {
        newGame();
        strong();
        woodsBattle();
        String at = tile();
        fight((actor, turn) -> {
            if (actor == 0) {
                choose(3);
            } else {
                attack();
            }
        });
        await(CityScene.class);
        assertTrue(GameData.escaped);
        assertFalse("no win", GameData.battleWon);
        assertEquals(at, tile());
    }

    @Test
    public void questAcceptedAdvancedByWanderersDropsAndHandedIn() {
        newGame();
        goTo(0, 24, 8);
        press(FIRE);
        fireUntil(CityScene.class);
        assertEquals("quest 1 accepted", 1, GameState.getSlotLevel(1));
        // set up: four of its five wolves' claws, and a strong hero
        GameState.slots[0][3] = 4;
        strong();
        for (int i = 0; i < 16 && GameState.getSlotLevel(1) == 1; i++) {
            woodsBattle();
            String at = tile();
            fight((actor, turn) -> attack());
            await(CityScene.class);
            assertEquals("back where the wanderer met the hero", at, tile());
        }
        assertEquals("a wolf's claw completes it", 2, GameState.getSlotLevel(1));

        goTo(0, 24, 8);
        int coins = GameState.getCoins();
        press(FIRE);
        fireUntil(CityScene.class);
        assertEquals("the reward's 400 gold", coins + 400, GameState.getCoins());
        assertEquals("handed in", 0, GameState.getSlotLevel(1));
    }

    @Test
    public void bossesOpenedByTheStoryLeadToTheEndingThenPlayGoesOn() {
        newGame();
        strong();
        goTo(0, 6, 9);
        press(FIRE);
        fireUntil(CityScene.class);
        assertEquals("quest 3 shows the Water Queen", 1, GameState.storyFlags[0]);

        goTo(2, 3, 20);
        press(FIRE);
        battle();
        fight((actor, turn) -> attack());
        await(CityScene.class);
        assertEquals("2:3,20", tile());
        assertArrayEquals("her fight shows the mysterious man", new byte[] {2, 1}, GameState.storyFlags);

        goTo(3, 8, 17);
        press(FIRE);
        battle();
        fight((actor, turn) -> attack());
        GameOverScreen ending = await(GameOverScreen.class);
        assertEquals(2, GameState.storyFlags[1]);
        press(FIRE);
        assertSame("the ending scrolls on", ending, top());
        until(() -> (Boolean) read(ending, "scrollDone"));
        press(FIRE);
        menu();
        press(FIRE);
        await(CityScene.class);
        assertEquals("3:8,17", tile());

        // the ruins' named boss holds the other shard
        for (int i = 0; i < 16 && GameState.getSlotLevel(3) == 1; i++) {
            ruinsBattle();
            fight((actor, turn) -> attack());
            await(CityScene.class);
        }
        goTo(0, 6, 9);
        assertEquals(2, GameState.getSlotLevel(3));
        press(FIRE);
        fireUntil(CityScene.class);
        assertEquals("quest 3 handed in", 0, GameState.getSlotLevel(3));
    }

    @Test
    public void leftSoftKeyOnTheRingOpensTheGameMenuEachTime() {
        newGame();
        trainerBattle();
        BattleDialog ring = ring();
        for (int i = 0; i < 2; i++) {
            press(SOFT_LEFT);
            menu();
            press(FIRE);
            assertSame(ring, await(BattleDialog.class));
        }
        attack();
        assertNotSame("the ring takes its command", ring, top());
    }

    @Test
    public void pauseInABattleAsksAboutMusicThenTheMenuThenTheBattleGoesOn() {
        newGame();
        BattleScene2 battle = trainerBattle();
        BattleDialog ring = ring();
        pauseAndResume();
        await(MusicPromptScreen.class);
        press(SOFT_RIGHT);
        menu();
        press(FIRE);
        assertSame(ring, await(BattleDialog.class));
        int hp = battle.monsters[0].hp;
        attack();
        until(() -> battle.monsters[0].hp < hp);
    }
}
