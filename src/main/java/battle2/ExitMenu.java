/*
 * Shows a two-option prompt over the bottom frame that either leaves for a new MenuScreen or ends
 * the application. One byte selection index drives both the arrow drawn in paint and the action
 * taken on confirm. Screen taps are passed into onKey as key 17 or 18, so touch and keys share one
 * path.
 */
package battle2;

import app.gfx.DrawUtil;
import app.gfx.SpriteDraw;
import ui.BaseScreen;
import ui.Screen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameScreen;
import main.MainMIDlet;

public class ExitMenu extends BaseScreen {

    /**
     * Highlighted option: 0 goes back to the menu screen and 1 quits. onKey wraps it so it stays
     * within 0..1.
     */
    private byte selection;
    Image frameImage;
    Image arrowImage;

    public boolean loadResources() {
        frameImage = DrawUtil.loadImage("/res/talkmap/talkframe.png");
        arrowImage = DrawUtil.loadImage("/res/battle/arrow.png");
        return false;
    }

    public void onKey(int key) {
        switch (key) {
            case 2:
            case 11:
                // Keys 2 and 11 move up and keys 8 and 12 move down, each wrapping around, so with
                // two options either direction just toggles 0 and 1.
                selection--;
                if (selection < 0) {
                    selection = 1;
                }
                break;
            case 8:
            case 12:
                selection++;
                if (selection > 1) {
                    selection = 0;
                }
                break;
            case 5:
            case 10:
            case 17:
                if (selection == 0) {
                    // Replaces the whole screen and clears the game menu's open flag and the menu state
                    // before leaving.
                    GameScreen.setScreen(new MenuScreen());
                    GameData.gameMenuOpen = false;
                    GameFlags.menuState = GameFlags.MODE_NONE;
                } else if (selection == 1) {
                    // Option 1 ends the MIDlet through the platform's notifyDestroyed.
                    MainMIDlet.midlet.notifyDestroyed();
                }
                break;
            case 18:
                // Key 18 removes this prompt without acting on the selection.
                GameScreen.setSubScreen(null);//返回上个界面
                break;
        }
    }

    public void paint(Graphics g) {
        DrawUtil.resetClip(g);
        //绘制背景
        g.drawImage(frameImage, 0, Screen.height, Graphics.BOTTOM | Graphics.LEFT);
        DrawUtil.drawShadowedString(g, "返回主菜单?", Screen.width / 2, Screen.height - 50, (byte) (Graphics.TOP | Graphics.HCENTER), 0x972c10, 0xffffff);
        DrawUtil.drawShadowedString(g, "退出游戏?", Screen.width / 2, Screen.height - 50 + 20, (byte) (Graphics.TOP | Graphics.HCENTER), 0x972c10, 0xffffff);
        // The arrow's y moves by selection*20, which puts it beside the row drawn at height-50 for
        // option 0 and the row at height-30 for option 1.
        SpriteDraw.drawSprite(g, arrowImage, Screen.width / 2 - 60, Screen.height - 50 + 5 + selection * 20, Graphics.LEFT | Graphics.TOP, 4);
        DrawUtil.drawShadowedString(g, "确定", 5, Screen.height - 5, (byte) (Graphics.BOTTOM | Graphics.LEFT), 0x972c10, 0xffffff);
        DrawUtil.drawShadowedString(g, "返回", Screen.width - 5, Screen.height - 5, (byte) (Graphics.BOTTOM | Graphics.RIGHT), 0x972c10, 0xffffff);
    }

    public void onPointerPressed(int x, int y) {
        // A tap on the left half acts as confirm key 17 and a tap on the right half as back key
        // 18. This matches the two labels drawn in the bottom-left and bottom-right corners.
        if (x < Screen.width >> 1) {
            onKey(17);
        } else {
            onKey(18);
        }
    }
}
