package engine;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import ui.BaseScreen;
import ui.Screen;

/**
 * The screen stack behind the static calls on GameScreen. Only the top screen gets keys and
 * updates; every loaded screen is painted, bottom first, so overlays show the screens beneath.
 * A change asked for from a callback takes effect once that callback returns.
 */
public abstract class BaseCanvas {

    private static final int PUSH = 0;

    private static final int SET = 1;

    private static final int SHOW = 2;

    private static final int DIALOG = 3;

    /**
     * Bottom first.
     */
    private static final Vector screens = new Vector();

    /**
     * The screens opened with showDialog: a dialog stays beneath what it shows.
     */
    private static final Vector dialogs = new Vector();

    private static final Vector pending = new Vector();

    private static BaseScreen loadingScreen;

    private static boolean loadingShown;

    public BaseCanvas(BaseScreen first) {
        screens.removeAllElements();
        dialogs.removeAllElements();
        pending.removeAllElements();
        loadingScreen = null;
        screens.addElement(first);
    }

    public abstract void resume();

    public abstract void pause();

    /**
     * The first call registers the loading screen. Later ones put the screen in place of the
     * caller.
     */
    public static void setScreen(BaseScreen screen) {
        if (loadingScreen == null) {
            loadingScreen = screen;
        } else {
            request(SET, screen);
        }
    }

    /**
     * Replaces the caller, but opens over a dialog.
     */
    public static void showScreen(BaseScreen screen) {
        request(SHOW, screen);
    }

    public static void replaceScreen(BaseScreen screen) {
        request(SET, screen);
    }

    public static void changeScreen(BaseScreen screen) {
        request(SET, screen);
    }

    public static void openBattle(BaseScreen screen) {
        request(SET, screen);
    }

    public static void pushScreen(BaseScreen screen) {
        request(PUSH, screen);
    }

    public static void setSubScreen(BaseScreen screen) {
        request(PUSH, screen);
    }

    public static void showMessage(BaseScreen screen) {
        request(PUSH, screen);
    }

    public static void showDialog(BaseScreen screen) {
        request(DIALOG, screen);
    }

    public static void popScreen(BaseScreen screen) {
        request(SET, screen);
    }

    public static void goBack(BaseScreen screen) {
        request(SET, screen);
    }

    private static void request(int kind, BaseScreen screen) {
        pending.addElement(new Object[] {new Integer(kind), screen});
    }

    public static BaseScreen top() {
        return screens.isEmpty() ? null : (BaseScreen) screens.lastElement();
    }

    private static void removeTop() {
        BaseScreen top = top();
        if (top != null) {
            screens.removeElement(top);
            dialogs.removeElement(top);
            top.release();
        }
    }

    /**
     * Carries out the changes asked for. null closes the top screen; a screen set right after a
     * close in the same callback takes the closed one's place over the screen beneath.
     */
    private static void applyPending() {
        boolean closed = false;
        while (!pending.isEmpty()) {
            Object[] request = (Object[]) pending.elementAt(0);
            pending.removeElementAt(0);
            int kind = ((Integer) request[0]).intValue();
            BaseScreen screen = (BaseScreen) request[1];
            if (screen == null) {
                removeTop();
                closed = true;
                continue;
            }
            if (kind == SET || kind == SHOW) {
                if (screen.isScene()) {
                    while (!screens.isEmpty()) {
                        removeTop();
                    }
                } else if (!closed && !(kind == SHOW && dialogs.contains(top()))) {
                    removeTop();
                }
            }
            screens.addElement(screen);
            if (kind == DIALOG) {
                dialogs.addElement(screen);
            }
        }
    }

    /**
     * One frame: the lowest screen still loading takes one loader step; once all are loaded, the
     * top screen takes its update.
     */
    public static void frame() {
        for (int i = 0; i < screens.size(); i++) {
            BaseScreen screen = (BaseScreen) screens.elementAt(i);
            if (screen.loadStep(loadingScreen)) {
                loadingShown = true;
                return;
            }
        }
        if (loadingShown) {
            loadingShown = false;
            loadingScreen.release();
        }
        BaseScreen top = top();
        if (top != null) {
            top.update();
            applyPending();
        }
    }

    public static void paint(Graphics g) {
        if (loadingShown) {
            loadingScreen.paint(g);
            return;
        }
        for (int i = 0; i < screens.size(); i++) {
            BaseScreen screen = (BaseScreen) screens.elementAt(i);
            if (screen.isLoaded()) {
                g.setClip(0, 0, Screen.width, Screen.height);
                screen.paint(g);
            }
        }
        applyPending();
    }

    public static void key(int key, boolean pressed) {
        BaseScreen top = top();
        if (top != null && top.isLoaded() && !loadingShown) {
            if (pressed) {
                top.onKey(key);
            } else {
                top.onKeyRelease(key);
            }
            applyPending();
        }
    }

    public static void pointer(int x, int y) {
        BaseScreen top = top();
        if (top != null && top.isLoaded() && !loadingShown) {
            top.onPointerPressed(x, y);
            applyPending();
        }
    }
}
