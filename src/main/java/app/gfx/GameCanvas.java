/*
 * Shared input, timing and screen-state values, kept as public statics on a Canvas subclass whose
 * paint draws nothing; DrawUtil takes its text anchors from here.
 */
package app.gfx;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas {
    /**
     * Holds the current action code and starts at ACTION_NONE.
     */
    public static int keyState = GameCanvas.ACTION_NONE;
    public static byte lastAction;
    public static long frameDelay = 40;
    public static boolean soundEnabled = true;
    public static final byte LINE_SPACING = 27;
    public static final byte KEY_0 = 0;
    public static final byte KEY_1 = 1;
    public static final byte KEY_2 = 2;
    public static final byte KEY_3 = 3;
    public static final byte KEY_4 = 4;
    public static final byte KEY_5 = 5;
    public static final byte KEY_6 = 6;
    public static final byte KEY_7 = 7;
    public static final byte KEY_8 = 8;
    public static final byte KEY_9 = 9;
    public static final byte KEY_STAR = 10;
    public static final byte KEY_POUND = 11;
    public static final byte GAME_UP = 1;
    public static final byte GAME_DOWN = 6;
    public static final byte GAME_LEFT = 2;
    public static final byte GAME_RIGHT = 5;
    public static final byte ACTION_NONE = 0;
    public static final byte ACTION_SKIP = 16;
    public static final byte ACTION_CONFIRM = 17;
    public static final byte ACTION_SELECT = 7;
    public static final byte ACTION_BACK = 20;
    /**
     * ACTION_MENU and ACTION_QUIT share 24, so comparisons cannot tell them apart; the same holds
     * for 23 (ACTION_LOAD, ACTION_CLEAR) and 3 (ACTION_RESET, ACTION_RESET_ALT).
     */
    public static final byte ACTION_MENU = 24;
    public static final byte ACTION_QUIT = 24;
    public static final byte ACTION_RESET = 3;
    public static final byte ACTION_RESET_ALT = 3;
    public static final byte ACTION_OPTIONS = 12;
    /**
     * These anchor bytes combine MIDP Graphics flags: 36 is BOTTOM|LEFT, 40 is BOTTOM|RIGHT and 33
     * is BOTTOM|HCENTER.
     */
    public static final byte ANCHOR_BOTTOM_LEFT = 36;
    public static final byte ANCHOR_BOTTOM_RIGHT = 40;
    public static final byte ANCHOR_BOTTOM_CENTER = 33;
    public static final byte ACTION_LOAD = 23;
    public static final byte ACTION_CLEAR = 23;
    public static final byte ACTION_SAVE = 22;
    public static final byte MODE_FIVE = 5;
    public static final byte FRAME_INTERVAL = 4;
    public static int selectedIndex = 0;

    public static boolean paused = false;
    public static final byte STATE_MENU = 0;
    public static final byte STATE_SPLASH = 1;
    public static final byte STATE_LOADING = 2;
    public static final byte STATE_INTRO = 3;
    public static final byte STATE_OVER = 4;
    public static int cursorRow = 0;

    /**
     * Empty body, so painting this canvas draws nothing.
     */
    protected void paint(Graphics g) {
    }
}
