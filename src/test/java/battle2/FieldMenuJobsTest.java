package battle2;

import static battle2.GameHarness.*;
import static org.junit.Assert.*;


import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.gfx.DrawUtil;
import sound.Music;

/**
 * The field menu and each of its entries, continuing from a save, and the title's options, help
 * and about. The title keeps its entry between the last two tests, so they run in order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FieldMenuJobsTest {

    /** From the map: opens the field menu, waits for its buttons, picks the entry and returns its screen. */
    private static <T> T openEntry(int slot, Class<T> type) {
        for (int i = 0; i < 100 && !(top() instanceof CityMenu); i++) {
            // the map takes keys once its arrival banner has gone
            press(SOFT_LEFT);
        }
        awaitOpened();
        pressTimes(DOWN, slot);
        press(FIRE);
        return await(type);
    }

    private static void awaitOpened() {
        CityMenu menu = await(CityMenu.class);
        until(() -> (Boolean) read(menu, "opened"));
    }

    /** Waits for the help screen's panel to open and its text to be paged. */
    private static HelpScreen help() {
        HelpScreen help = await(HelpScreen.class);
        until(() -> ((ScrollBackground) read(help, "panel")).finished && DrawUtil.pageEnds != null);
        return help;
    }

    /** Leaves the entry's screen: the field menu slides back in. */
    private static void backToMenu() {
        press(SOFT_RIGHT);
        awaitOpened();
    }

    @Test
    public void a_itemsAreUsedOnHeroAndPetAndDiscarded() {
        newGame();
        // set up: a bag of 3 MP potions (item 5) beside the new game's 10 HP potions (item 1), and
        // hero and pet hurt as after a battle
        GameState.addSlotCount(5, 3);
        GameState.addHeroHp(-60);
        GameState.addHeroMp(-60);
        GameState.addPetHp(-60);
        GameState.addPetMp(-60);
        ItemScreen items = openEntry(0, ItemScreen.class);
        until(() -> items.menu.finished);
        // use item 1 on the hero, then on the pet; item 5 on the pet, then on the hero
        press(FIRE, FIRE, FIRE);
        press(FIRE, FIRE, DOWN, FIRE);
        press(DOWN);
        press(FIRE, FIRE, FIRE);
        press(FIRE, FIRE, UP, FIRE);
        assertEquals(40 + 50, GameState.getHeroHp());
        assertEquals(40 + 30, GameState.getHeroMp());
        assertEquals(40 + 50, GameState.getPetHp());
        assertEquals(60 + 30, GameState.getPetMp());
        assertArrayEquals(new int[] {1, 8}, GameState.slotCounts[0]);
        assertArrayEquals(new int[] {5, 1}, GameState.slotCounts[1]);
        // discard 3 of item 1
        press(UP, FIRE, DOWN, FIRE, RIGHT, RIGHT, FIRE);
        assertArrayEquals(new int[] {1, 5}, GameState.slotCounts[0]);
        backToMenu();
    }

    @Test
    public void b_equipmentIsEquippedUnequippedAndRefusedAboveTheLevel() {
        newGame();
        // set up: a wooden sword (300, level 1, strength +2) and an iron sword (301, level 5) in
        // the bag; the new game wears the wooden shield (100, strength +1)
        GameState.addUpgradeSlot(300);
        GameState.addUpgradeSlot(301);
        EquipScreen equip = openEntry(1, EquipScreen.class);
        int[] shown = (int[]) read(equip, "totalStats");
        int strength = shown[0];
        // the weapon slot: the iron sword is refused at level 1, the wooden sword is worn
        press(DOWN, DOWN, FIRE);
        until(() -> equip.statPanel != null && equip.statPanel.finished);
        press(DOWN, FIRE);
        assertEquals(0, GameState.equipped[2]);
        press(SOFT_RIGHT, UP, FIRE);
        assertEquals(300, GameState.equipped[2]);
        assertEquals(strength + 2, shown[0]);
        // the shield slot has nothing to swap in, so confirming takes the shield off
        press(DOWN, DOWN, FIRE, FIRE);
        assertEquals(0, GameState.equipped[0]);
        assertEquals(100, GameState.upgradeSlots[0][0]);
        assertEquals(strength + 1, shown[0]);
        backToMenu();
    }

    @Test
    public void c_magicListShowsTheUnlockedHeroSkills() {
        newGame();
        // set up: the second hero skill, unlocked as by a level-up, and the fourth without the third
        GameState.learnedSkills[0][1] = 1;
        GameState.learnedSkills[0][3] = 1;
        SkillScreen skills = openEntry(2, SkillScreen.class);
        assertArrayEquals(new String[] {"突刺", "回复", "火球"}, (String[]) read(skills, "skillNames"));
        backToMenu();
    }

    @Test
    public void d_petScreenShowsTheUnlockedPetSkills() {
        newGame();
        // set up: the second pet skill, unlocked as by a level-up, and the fourth without the third
        GameState.learnedSkills[1][1] = 1;
        GameState.learnedSkills[1][3] = 1;
        MagicMenuScreen pet = openEntry(3, MagicMenuScreen.class);
        assertArrayEquals(new String[] {"噬咬", "光球", "冰锥"}, (String[]) read(pet, "skillNames"));
        backToMenu();
    }

    @Test
    public void e_questLogListsTheAcceptedQuests() {
        newGame();
        // set up: quest 1, accepted as from its giver after quest 2, which was then handed in
        GameState.addSlot((short) 2);
        GameState.addSlot((short) 1);
        GameState.clearSlot(2);
        TaskListScreen log = openEntry(4, TaskListScreen.class);
        assertArrayEquals(new String[] {"清理狼怪"}, log.taskNames);
        assertEquals("狼爪 0/5", ((String[]) read(log, "infoLines"))[0]);
        backToMenu();
    }

    @Test
    public void f_settingsOpenOverTheFieldMenuWhichClosesToTheMap() {
        newGame();
        openEntry(5, OptionScreen.class);
        backToMenu();
        press(SOFT_RIGHT);
        await(CityScene.class);
        assertEquals(0, GameFlags.menuState);
    }

    @Test
    public void g_helpOpensOverTheFieldMenu() {
        newGame();
        HelpScreen help = openEntry(6, HelpScreen.class);
        assertSame(help.storyText, help.text);
        backToMenu();
    }

    @Test
    public void h_savedGameContinuesFromTheTitle() {
        newGame();
        // set up: gold and a second kind of item, as after shopping
        GameState.addCoinsCapped(55);
        GameState.addSlotCount(5, 2);
        hold(LEFT, 10);
        int col = (GameState.cursorX + GameState.scrollX) / 16;
        int row = (GameState.cursorY + GameState.scrollY) / 16;
        assertNotEquals(15, col);
        // save: the dialog stays over the menu until a key after the save has run
        CityMenu menu = openEntry(7, CityMenu.class);
        frames(20);
        press(FIRE);
        assertFalse((Boolean) read(menu, "saving"));
        // exit to the title
        press(DOWN, FIRE);
        await(ExitMenu.class);
        press(FIRE);
        await(MenuScreen.class);
        // what a new game leaves, on another map
        GameState.reset();
        GameFlags.currentMap = 2;
        press(RIGHT, FIRE);
        await(CityScene.class);
        assertEquals(1, GameFlags.currentMap);
        assertEquals(155, GameState.getCoins());
        assertArrayEquals(new int[] {5, 2}, GameState.slotCounts[1]);
        assertEquals(col, (GameState.cursorX + GameState.scrollX) / 16);
        assertEquals(row, (GameState.cursorY + GameState.scrollY) / 16);
    }

    @Test
    public void i_titleOptionsTurnTheMusicOffAndOn() {
        startGame();
        // sound.Music keeps the level to itself, and a machine without a sound device plays nothing
        press(RIGHT, RIGHT, FIRE);
        await(OptionScreen.class);
        press(DOWN, FIRE);
        await(MenuScreen.class);
        assertEquals(0, read(Music.class, "volume"));
        press(FIRE);
        await(OptionScreen.class);
        press(FIRE);
        await(MenuScreen.class);
        assertEquals(60, read(Music.class, "volume"));
    }

    @Test
    public void j_titleHelpAndAboutPagesTurn() {
        startGame();
        MenuScreen title = (MenuScreen) top();
        // the previous test left the title on its options entry
        press(RIGHT, FIRE);
        HelpScreen help = help();
        assertSame(help.storyText, help.text);
        assertTrue(DrawUtil.pageCount > 1);
        // down stops at the last page, up turns back one
        int last = DrawUtil.pageCount - 1;
        pressTimes(DOWN, last + 1);
        assertEquals(last, DrawUtil.pageIndex);
        press(UP);
        assertEquals(last - 1, DrawUtil.pageIndex);
        press(SOFT_RIGHT);
        assertSame(title, await(MenuScreen.class));
        press(RIGHT, FIRE);
        HelpScreen about = help();
        assertSame(about.aboutText, about.text);
        // the about text has one page, so down stays on it
        assertEquals(1, DrawUtil.pageCount);
        press(DOWN);
        assertEquals(0, DrawUtil.pageIndex);
        press(SOFT_RIGHT);
        assertSame(title, await(MenuScreen.class));
    }
}
