package main;

import battle2.SplashScreen;

import sound.Music;

import engine.BaseCanvas;

public class GameScreen extends BaseCanvas {

    public GameScreen() {
        super(new SplashScreen());
    }

    /**
     * Starting and stopping a level only drives music playback here.
     */
    public void startLevel() {
        Music.play();
    }

    public void stopLevel() {
        Music.stop();
    }
}
