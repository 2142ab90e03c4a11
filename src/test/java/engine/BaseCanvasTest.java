/*
 * Drives BaseCanvas's screen stack by hand, with no emulator loop. Each test builds a new canvas
 * through start(), then calls BaseCanvas.key and BaseCanvas.frame itself. Probe screens count
 * their loads, updates, keys and releases. Their onKey actions make the screen changes under test,
 * so each change happens inside a key call, as it would in play.
 */
package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ui.BaseScreen;

public class BaseCanvasTest {

    /**
     * The smallest concrete canvas: the pause hooks are empty because no test pauses.
     */
    static class Canvas extends BaseCanvas {
        Canvas(BaseScreen first) {
            super(first);
        }

        public void resume() {
        }

        public void pause() {
        }
    }

    /** Counts its calls; loads in the given number of steps and runs an action on a key. */
    static class Probe extends BaseScreen {
        int loads, updates, keys, released;
        int stepsLeft;
        Runnable onKey;

        Probe(int steps) {
            super(steps);
            stepsLeft = steps;
        }

        public boolean loadResources() {
            loads++;
            // Probe(2) answers true, true, then false, so its loader runs three times, which is
            // the load count the first test expects.
            return stepsLeft-- > 0;
        }

        public void update() {
            updates++;
        }

        public void onKey(int key) {
            keys++;
            if (onKey != null) {
                onKey.run();
            }
        }

        public void release() {
            released++;
        }
    }

    /**
     * Returns the first screen, which the tests then treat as the one on top.
     */
    private Probe start() {
        Probe first = new Probe(0);
        new Canvas(first);
        BaseCanvas.setScreen(new Probe(0));
        BaseCanvas.frame();
        return first;
    }

    @Test
    public void loaderRunsOneStepAFrameUntilItEnds() {
        Probe first = start();
        final Probe scene = new Probe(2);
        // showScreen from a key handler releases the caller at once, before any frame runs.
        first.onKey = () -> BaseCanvas.showScreen(scene);
        BaseCanvas.key(10, true);
        assertEquals(1, first.released);
        BaseCanvas.frame();
        BaseCanvas.key(10, true);
        // Part-way through loading, the scene receives neither keys nor updates.
        assertEquals("keys wait for the loader", 0, scene.keys);
        assertEquals(0, scene.updates);
        BaseCanvas.frame();
        BaseCanvas.frame();
        assertEquals(3, scene.loads);
        assertEquals(1, scene.updates);
        BaseCanvas.key(10, true);
        assertEquals(1, scene.keys);
    }

    @Test
    public void overlaysCloseOneAtATimeWithoutReloading() {
        final Probe first = start();
        final Probe menu = new Probe(0);
        final Probe sub = new Probe(0);
        first.onKey = () -> BaseCanvas.pushScreen(menu);
        BaseCanvas.key(10, true);
        BaseCanvas.frame();
        menu.onKey = () -> BaseCanvas.setSubScreen(sub);
        BaseCanvas.key(10, true);
        BaseCanvas.frame();
        assertSame(sub, BaseCanvas.top());
        sub.onKey = () -> BaseCanvas.goBack(null);
        BaseCanvas.key(10, true);
        // goBack closes only the sub screen: it is released, while the menu beneath is neither
        // released nor loaded again.
        assertSame(menu, BaseCanvas.top());
        assertEquals(1, sub.released);
        assertEquals(0, menu.released);
        BaseCanvas.frame();
        assertEquals(1, menu.loads);
        // two closes in one call remove two screens
        menu.onKey = () -> {
            BaseCanvas.pushScreen(sub);
        };
        BaseCanvas.key(10, true);
        sub.onKey = () -> {
            // Both pops take effect within the one key call, removing the sub screen and then the
            // menu.
            BaseCanvas.popScreen(null);
            BaseCanvas.popScreen(null);
        };
        BaseCanvas.frame();
        BaseCanvas.key(10, true);
        assertSame(first, BaseCanvas.top());
    }

    @Test
    public void setScreenReplacesTheCallerOrFollowsAClose() {
        final Probe first = start();
        final Probe prompt = new Probe(0);
        final Probe shop = new Probe(0);
        first.onKey = () -> BaseCanvas.pushScreen(prompt);
        BaseCanvas.key(10, true);
        BaseCanvas.frame();
        prompt.onKey = () -> {
            // setScreen(null) closes the prompt, so the following setScreen puts the shop in its
            // place over the first screen.
            BaseCanvas.setScreen(null);
            BaseCanvas.setScreen(shop);
        };
        BaseCanvas.key(10, true);
        assertSame(shop, BaseCanvas.top());
        BaseCanvas.frame();
        final Probe exit = new Probe(0);
        shop.onKey = () -> BaseCanvas.setScreen(exit);
        BaseCanvas.key(10, true);
        assertEquals(1, shop.released);
        exit.onKey = () -> BaseCanvas.setScreen(null);
        BaseCanvas.frame();
        BaseCanvas.key(10, true);
        assertSame(first, BaseCanvas.top());
        // a scene starts the stack anew
        final Probe scene = new Probe(1);
        first.onKey = () -> BaseCanvas.pushScreen(prompt);
        BaseCanvas.key(10, true);
        // replaceScreen releases even the first screen at the stack's base and leaves the scene
        // alone on top.
        prompt.onKey = () -> BaseCanvas.replaceScreen(scene);
        BaseCanvas.key(10, true);
        assertEquals(1, first.released);
        assertSame(scene, BaseCanvas.top());
    }

    @Test
    public void aDialogStaysBeneathWhatItShows() {
        final Probe first = start();
        final Probe dialog = new Probe(0);
        final Probe popup = new Probe(0);
        first.onKey = () -> BaseCanvas.showDialog(dialog);
        BaseCanvas.key(10, true);
        BaseCanvas.frame();
        dialog.onKey = () -> BaseCanvas.showScreen(popup);
        // The dialog stays beneath the popup; popping the popup returns to the dialog without
        // releasing it.
        BaseCanvas.key(10, true);
        assertSame(popup, BaseCanvas.top());
        popup.onKey = () -> BaseCanvas.popScreen(null);
        BaseCanvas.frame();
        BaseCanvas.key(10, true);
        assertSame(dialog, BaseCanvas.top());
        assertTrue(dialog.released == 0);
    }
}
