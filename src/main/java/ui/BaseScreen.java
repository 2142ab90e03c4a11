package ui;

import javax.microedition.lcdui.Graphics;

/**
 * A screen on the stack that engine.BaseCanvas keeps, or a component that its owner paints and
 * updates. Every callback is empty here; a screen overrides the ones it needs.
 */
public class BaseScreen {

    /**
     * Loader steps the loading bar is scaled to; 0 draws a full bar.
     */
    private final int steps;

    private int stepsDone;

    private boolean loaded;

    private byte progress;

    public BaseScreen() {
        this(0);
    }

    public BaseScreen(int steps) {
        this.steps = steps;
    }

    /**
     * Loads one group of resources; true while more steps remain.
     */
    public boolean loadResources() {
        return false;
    }

    public void paint(Graphics g) {
    }

    public void onKey(int key) {
    }

    public void onKeyRelease(int key) {
    }

    public void onPointerPressed(int x, int y) {
    }

    public void update() {
    }

    /**
     * Called once when the screen leaves the stack for good.
     */
    public void release() {
    }

    /**
     * Percentage of the loading screen's bar, set by the engine while another screen loads.
     */
    public byte getProgress() {
        return progress;
    }

    /**
     * Screens built with a step count are whole scenes: setting one starts the stack anew.
     */
    public final boolean isScene() {
        return steps > 0;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    /**
     * Runs one loader step unless loading has ended, and moves the bar's progress. Returns true
     * while loading goes on; the loader is never called again once it returned false.
     */
    public final boolean loadStep(BaseScreen bar) {
        if (loaded) {
            return false;
        }
        if (loadResources()) {
            stepsDone++;
            bar.progress = (byte) (steps == 0 ? -1 : stepsDone * 100 / steps);
            return true;
        }
        loaded = true;
        return false;
    }
}
