package battle2;

import static battle2.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import main.MainMIDlet;
import ui.Screen;

/** The start, the title menu's entries, a new game. Exit ends the game, so it runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleJobsTest {

    @Test
    public void a_startShowsTheLogosThenTheTitle() {
        launch();
        SplashScreen splash = (SplashScreen) top();
        assertNotNull(splash);
        assertEquals(240, Screen.width);
        press(SOFT_LEFT);
        assertSame("a key moves to the next logo", splash, top());
        MenuScreen title = await(MenuScreen.class);
        assertSame(MainMIDlet.canvas, display().getCurrent());
        assertNotNull(title);
    }

    @Test
    public void b_continueWithoutASaveStaysAndTheEntriesWrapRound() {
        startGame();
        MenuScreen title = (MenuScreen) top();
        press(RIGHT, FIRE);
        assertSame("no save: continue stays", title, top());
        // the options, help and about entries are driven in FieldMenuJobsTest; right wraps round
        // from the last entry to a new game
        pressTimes(RIGHT, 5);
        press(FIRE);
        await(IntroScreen.class);
    }

    @Test
    public void c_newGameTellsTheStoryThenOpensTheCamp() {
        startGame();
        GameState.addCoinsCapped(-GameState.getCoins());
        press(FIRE);
        await(IntroScreen.class);
        // the story pages on by itself to the camp
        long end = System.currentTimeMillis() + 120000;
        while (!(top() instanceof CityScene) && System.currentTimeMillis() < end) {
            frames(10);
        }
        CityScene camp = await(CityScene.class);
        assertEquals(1, GameFlags.currentMap);
        assertEquals(15, GameFlags.spawnCol);
        assertEquals(6, GameFlags.spawnRow);
        assertTrue("new game starts with gold", GameState.getCoins() > 0);
        assertNotNull(camp);
        // skipped, the story opens the camp at once
        startGame();
        press(FIRE);
        await(IntroScreen.class);
        press(SOFT_LEFT);
        await(CityScene.class);
    }

    @Test
    public void z_exitEndsTheGame() {
        startGame();
        press(LEFT);
        // FIRE ends the game at once, and the emulator drops its display access on another thread
        DisplayAccess shown = display();
        shown.keyPressed(FIRE);
        shown.keyReleased(FIRE);
        until(() -> {
            MIDletAccess now = MIDletBridge.getMIDletAccess();
            return now != null && now.getDisplayAccess() != null && now.getDisplayAccess().getCurrent() != MainMIDlet.canvas;
        });
    }
}
