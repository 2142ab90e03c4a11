/*
 * Drives the running game through GameHarness. It starts a new game, pauses and resumes, answers
 * the music prompt, visits help from the menu and returns to the very same map object. It also
 * checks the canvas's key mapping.
 */
package battle2;

import static battle2.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import main.MainMIDlet;

/** Pause and resume, the music prompt and the in-game menu over the game; the key mapping. */
public class PauseJobsTest {

    @Test
    public void resumeAsksAboutMusicThenOpensTheMenuOverTheMap() {
        CityScene map = newGame();
        pauseAndResume();
        await(MusicPromptScreen.class);
        press(SOFT_RIGHT);
        MainMenuScreen menu = await(MainMenuScreen.class);
        frames(20);
        press(DOWN, FIRE);
        await(HelpScreen.class);
        press(SOFT_RIGHT);
        assertSame(menu, await(MainMenuScreen.class));
        press(UP, FIRE);
        assertSame("play goes on where it stopped", map, await(CityScene.class));
    }

    @Test
    public void keysMapToTheGameCodes() {
        launch();
        // 48 and 57 are the characters '0' and '9', which map to 0 and 9. 42, '*', has no game
        // code and gives -1.
        int[] raw = {48, 57, -5, -1, -2, -3, -4, -6, -7, 42};
        int[] game = {0, 9, 10, 11, 12, 13, 14, 17, 18, -1};
        for (int i = 0; i < raw.length; i++) {
            assertEquals(game[i], MainMIDlet.canvas.gameKey(raw[i]));
        }
    }
}
