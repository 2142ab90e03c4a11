/*
 * Shows three logo animations in turn, each over its own background colour, then opens MenuScreen.
 * A logo advances once more than showDelay milliseconds have passed since lastSwitchTime, on key
 * 17 or on any tap; key 18 goes to the menu at once. logoPaths, logoLoops and backColors are all
 * indexed by logoIndex, so they must stay the same length.
 */
package battle2;

import javax.microedition.lcdui.Graphics;
import anim.SpriteAnim;
import main.GameScreen;
import ui.BaseScreen;
import ui.Screen;

public class SplashScreen extends BaseScreen {

    private SpriteAnim logo;

    private int showDelay = 1000;

    private byte logoIndex;

    private long lastSwitchTime;

    private String[] logoPaths = new String[] {
        "/res/logo/logo0",
        "/res/logo/logo1",
        "/res/logo/logo2"
    };

    private byte[] logoLoops = new byte[] {
        1,
        1,
        1
    };

    private int[] backColors = new int[] {
        0xffffff,
        0xffffff,
        0
    };

    public SplashScreen() {
        logo = new SpriteAnim(SpriteAnim.load(logoPaths[0]), logoLoops[0], 1);
        lastSwitchTime = System.currentTimeMillis();
    }

    private void goToMenu() {
        GameScreen.showScreen(new MenuScreen());
    }

    /**
     * The old animation is dropped and System.gc() is requested before the next one loads. The
     * timer restarts so the new logo gets its full delay.
     */
    private void nextLogo() {
        logoIndex++;
        logo = null;
        System.gc();
        logo = new SpriteAnim(SpriteAnim.load(logoPaths[logoIndex]), logoLoops[logoIndex], 1);
        lastSwitchTime = System.currentTimeMillis();
    }

    public void onKey(int key) {
        switch (key) {
            case 17:
                if (logoIndex != logoPaths.length - 1) {
                    nextLogo();
                } else {
                    goToMenu();
                }
                break;
            case 18:
                goToMenu();
                break;
        }
    }

    public void paint(Graphics g) {
        g.setColor(backColors[logoIndex]);
        g.fillRect(0, 0, Screen.width, Screen.height);
        logo.draw(g, Screen.width >> 1, Screen.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
    }

    public void onPointerPressed(int x, int y) {
        if (logoIndex != logoPaths.length - 1) {
            nextLogo();
        } else {
            goToMenu();
        }
    }

    public void update() {
        // With showDelay at 1000, a logo switched in at time t moves on once the clock passes t +
        // 1000.
        if (System.currentTimeMillis() - showDelay > lastSwitchTime) {
            if (logoIndex != logoPaths.length - 1) {
                nextLogo();
            } else {
                goToMenu();
            }
        }
    }

}
