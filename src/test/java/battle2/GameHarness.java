package battle2;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.sound.midi.MidiUnavailableException;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import engine.BaseCanvas;
import main.MainMIDlet;
import ui.BaseScreen;

/**
 * Runs the real MIDlet in MicroEmulator, in this JVM and with no display, and drives it by the
 * phone's key codes. Each test class runs in a JVM of its own.
 */
public class GameHarness {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private static boolean started;

    /**
     * The first exception that a game callback threw (MicroEmulator only prints those), or the
     * first resource the game could not find.
     */
    private static volatile Throwable failure;

    /** Starts the MIDlet, once. */
    static void launch() {
        if (!started) {
            started = true;
            System.setErr(new PrintStream(System.err, true) {
                public void println(Object x) {
                    // the machine has no sound device, which only silences the music
                    if (x instanceof Throwable && !(x instanceof MidiUnavailableException) && failure == null) {
                        failure = (Throwable) x;
                    }
                    super.println(x);
                }
            });
            System.setOut(new PrintStream(System.out, true) {
                public void println(String x) {
                    if (x != null && x.endsWith(" is not found") && failure == null) {
                        failure = new AssertionError(x);
                    }
                    super.println(x);
                }
            });
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failure = e);
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "--quiet", "main.MainMIDlet"});
        }
    }

    /** Starts the game if need be and opens the title menu. */
    static void startGame() {
        launch();
        if (!(top() instanceof MenuScreen)) {
            // as the exit menu leaves a game for the title
            GameFlags.menuState = GameFlags.MODE_NONE;
            BaseCanvas.changeScreen(new MenuScreen());
        }
        await(MenuScreen.class);
    }

    static BaseScreen top() {
        return BaseCanvas.top();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Lets the game run for the given frames; fails if the game threw meanwhile. */
    static void frames(int count) {
        try {
            Thread.sleep(count * (long) MainMIDlet.canvas.frameDelay);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (failure != null) {
            throw new AssertionError("the game threw", failure);
        }
    }

    /** Presses and releases each key in turn, with a few frames after each. */
    static void press(int... keys) {
        for (int key : keys) {
            display().keyPressed(key);
            display().keyReleased(key);
            frames(3);
        }
    }

    static void pressTimes(int key, int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    /** Holds a key down for the given frames. */
    static void hold(int key, int count) {
        display().keyPressed(key);
        frames(count);
        display().keyReleased(key);
        frames(2);
    }

    /** Waits until a loaded screen of the type is on top, and returns it. */
    static <T> T await(Class<T> type) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            BaseScreen top = top();
            if (type.isInstance(top) && top.isLoaded()) {
                frames(2);
                return type.cast(top);
            }
            frames(1);
        }
        fail("no " + type.getSimpleName() + " on top, but " + top());
        return null;
    }

    /** Lets the game run until the condition holds, for some seconds at most. */
    static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            frames(1);
        }
        assertTrue("in time", done.getAsBoolean());
    }

    /** A private field of the owner, or a static one of the owner class. */
    static Object read(Object owner, String name) {
        try {
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Presses a direction key once for each step of the tiles, then lets the game take them. */
    static void walk(int key, int tiles) {
        for (int i = 0; i < tiles * 16 / GameState.stepSize; i++) {
            display().keyPressed(key);
            display().keyReleased(key);
        }
        frames(3);
    }

    /** The hero's tile as "map:column,row". */
    static String tile() {
        return GameFlags.currentMap + ":" + (GameState.cursorX + GameState.scrollX) / 16 + "," + (GameState.cursorY + GameState.scrollY) / 16;
    }

    /** Waits for the map to be on top and for its name banner, which holds the keys back, to pass. */
    static CityScene arrive(CityScene map) {
        until(() -> top() == map && map.isLoaded() && !(Boolean) read(map, "introActive"));
        return map;
    }

    static CityScene arrive() {
        return arrive(await(CityScene.class));
    }

    /** Pauses and resumes the MIDlet as the phone does. */
    static void pauseAndResume() {
        MIDletAccess midlet = MIDletBridge.getMIDletAccess();
        midlet.pauseApp();
        frames(5);
        try {
            midlet.startApp();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** From the title: a new game with the story skipped, on the camp map. */
    static CityScene newGame() {
        startGame();
        press(FIRE);
        await(IntroScreen.class);
        press(SOFT_LEFT);
        return arrive();
    }
}
