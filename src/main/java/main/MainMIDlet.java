package main;

import battle2.LoadingScreen;
import battle2.MusicPromptScreen;

import ui.Screen;

import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet {

    private boolean firstStart = true;
    public static Screen canvas;
    public static MIDlet midlet;

    public MainMIDlet() {
        canvas = new Screen(this, new GameScreen());
        Screen.width = 240;
        Screen.height = 320;
        canvas.setFullScreenMode(true);
        canvas.frameDelay = 40;
        GameScreen.setScreen(new LoadingScreen());
    }

    public void destroyApp(boolean unconditional) {
    }

    public void pauseApp() {
        canvas.hideNotify();
    }

    /**
     * startApp also runs again on resume after pauseApp. The flag makes the first call only record
     * the midlet, and later calls restore the canvas through showNotify and ask about the music
     * over the game as it was.
     */
    public void startApp() {
        if (firstStart) {
            firstStart = false;
            midlet = this;
        } else {
            canvas.showNotify();
            GameScreen.pushScreen(new MusicPromptScreen());
        }
    }
}
