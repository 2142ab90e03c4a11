package ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import engine.BaseCanvas;

/**
 * The game's canvas: runs the frame loop, turns the phone's keys into the game's key codes and
 * hands them, the pointer and painting on to the screen stack of engine.BaseCanvas.
 */
public class Screen extends Canvas implements Runnable {

    public static int width = 240;

    public static int height = 320;

    /**
     * A screen sets repeatKey, sideKeyPressed or setKeyState(key) while handling a key when that
     * key, held down, should repeat.
     */
    public static boolean repeatKey;

    public static boolean sideKeyPressed;

    private static int keyState = -1;

    /**
     * Milliseconds a frame.
     */
    public int frameDelay = 40;

    /**
     * Milliseconds between repeats of a held key; screens change it while they run.
     */
    public int keyRepeatDelay = 40;

    private final BaseCanvas canvas;

    private Thread loop;

    private int heldKey = -1;

    private long nextRepeat;

    public Screen(MIDlet midlet, BaseCanvas canvas) {
        this.canvas = canvas;
        Display.getDisplay(midlet).setCurrent(this);
        start();
    }

    public static void setKeyState(int key) {
        keyState = key;
    }

    private synchronized void start() {
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }

    public void run() {
        while (loop == Thread.currentThread()) {
            long frameStart = System.currentTimeMillis();
            synchronized (this) {
                if (heldKey >= 0 && frameStart >= nextRepeat) {
                    deliverKey(heldKey);
                }
                BaseCanvas.frame();
            }
            repaint();
            serviceRepaints();
            long rest = frameDelay - (System.currentTimeMillis() - frameStart);
            try {
                Thread.sleep(rest > 0 ? rest : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Game key codes: digits 0-9, fire 10, up 11, down 12, left 13, right 14, left soft key 17,
     * right soft key 18; -1 for any other key.
     */
    public int gameKey(int keyCode) {
        if (keyCode == -6) {
            return 17;
        }
        if (keyCode == -7) {
            return 18;
        }
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return keyCode - KEY_NUM0;
        }
        switch (getGameAction(keyCode)) {
            case FIRE:
                return 10;
            case UP:
                return 11;
            case DOWN:
                return 12;
            case LEFT:
                return 13;
            case RIGHT:
                return 14;
        }
        return -1;
    }

    private void deliverKey(int key) {
        repeatKey = false;
        sideKeyPressed = false;
        keyState = -1;
        BaseCanvas.key(key, true);
        heldKey = repeatKey || sideKeyPressed || keyState == key ? key : -1;
        nextRepeat = System.currentTimeMillis() + keyRepeatDelay;
    }

    protected synchronized void keyPressed(int keyCode) {
        int key = gameKey(keyCode);
        if (key >= 0) {
            deliverKey(key);
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        int key = gameKey(keyCode);
        if (key >= 0) {
            if (key == heldKey) {
                heldKey = -1;
            }
            BaseCanvas.key(key, false);
        }
    }

    protected synchronized void pointerPressed(int x, int y) {
        BaseCanvas.pointer(x, y);
    }

    protected synchronized void paint(Graphics g) {
        BaseCanvas.paint(g);
    }

    /**
     * Pausing stops the frame loop and the level's music; showing the canvas again resumes both.
     */
    public void hideNotify() {
        loop = null;
        canvas.pause();
    }

    public void showNotify() {
        start();
        canvas.resume();
    }
}
