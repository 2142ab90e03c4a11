package main;

import battle2.SplashScreen;

import sound.Music;

import engine.BaseCanvas;

public class GameScreen extends BaseCanvas {

    public GameScreen() {
        super(new SplashScreen());
    }

    /**
     * Pausing and resuming only drives music playback here.
     */
    public void resume() {
        Music.play();
    }

    public void pause() {
        Music.stop();
    }
}
