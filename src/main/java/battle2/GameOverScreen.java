/*
 * Shows one of two end screens, chosen by the constructor: with dead true, a black "游戏结束" screen
 * with the death image and a blinking prompt; otherwise a story crawl that TextUtil wraps and that
 * moves up one pixel per paint, then fades in a closing notice. All animation state advances
 * inside paint, one step per frame. In story mode onKey does nothing until the fade sets
 * scrollDone; it then sets the map scene and pushes the main menu over it. In death mode any key
 * replaces this screen with a MenuScreen, and a tap on either half of the screen acts as a key
 * press.
 */
package battle2;

import ui.BaseScreen;
import ui.Screen;
import app.gfx.DrawUtil;
import main.GameScreen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏结束界面
 * Built with true it is the death screen. Built without arguments it is the ending: scrolls the
 * story text upward, then fades in a closing notice and waits for input before opening the in-game
 * menu over the map.
 */
public class GameOverScreen extends BaseScreen {
    /**
     * Cycles 0..10; the prompt shows while frameTick % 5 < 2, that is on frames 0, 1, 5, 6 and 10.
     */
    private int frameTick;//动画帧计数（按键提示闪烁）
    Image dieImage;//死亡图
    private boolean dead;
    String storyText = "        神秘男子被击败了,临死前的话语让法雷尔久久不能忘却:\"太感谢你了,我因为被一股邪恶的力量控制而产生了双重人格,导致杀害了许多人,因为你我终于可以解脱了,这是你在寻找的东西吧,这是恶魔的碎片,他可以让人获得恶魔的力量,听说也可以唤醒恶魔,给我这块碎片的正是主教,你要小心啊!……\"."
            + "        法雷尔觉得事情有问题,于是带着碎片返回波波村,打算去找主教解除自己的疑惑,可是之后没过多久……由主城巴罗利亚为首开始整个大陆逐渐进入了永夜!没有人知道发生了什么事情,大家都急着去找主教,可是……没人再见过主教,也没人知道究竟发生了什么事情.整个大陆的人都人心惶惶的……究竟发生了什么事情……";
    private boolean scrollDone;
    private int scrollOffset;
    private byte fadeStep;
    private short fadeLevel;
    private int blinkTick;
    public GameOverScreen() {}

    public GameOverScreen(boolean dead) {
        this.dead = dead;
    }

    public boolean loadResources() {
        // Only death mode needs the image, and its paint path reads dieImage.getHeight(), so this
        // must run before the first paint.
        if (dead) dieImage = DrawUtil.loadImage("/res/battle/player/die.png");
        return false;
    }
    //按任意键切换界面
    @Override
    public void onKey(int keyCode) {
        if (!dead) {
            if (scrollDone) {
                // The scene is set first and the menu pushed second so the menu ends up on top of
                // the map.
                GameScreen.changeScreen(new CityScene(false));
                GameScreen.pushScreen(new MainMenuScreen(null));
            }
            return;
        }
        GameScreen.replaceScreen(new MenuScreen());
    }

    public void paint(Graphics g) {
        if (!dead) {
            drawStory(g);
            return;
        }
        DrawUtil.resetClip(g);
        // 黑底背景
        g.setColor(0);
        g.fillRect(0, 0, Screen.width, Screen.height);
        DrawUtil.drawShadowedString(g, "游戏结束", Screen.width / 2, Screen.height / 2, (byte) (Graphics.BOTTOM | Graphics.HCENTER), 16777215, 9907216);
        // 画死亡
        g.drawImage(dieImage, Screen.width / 2, Screen.height / 2+10, Graphics.TOP | Graphics.HCENTER);
        // 按键提示（闪烁）
        if (frameTick % 5 < 2) DrawUtil.drawShadowedString(g, "按任意键退出",
                Screen.width / 2, Screen.height / 2 + 20 + dieImage.getHeight(),
                (byte) (Graphics.TOP | Graphics.HCENTER), 16777215, 9907216);
        frameTick++;
        if (frameTick > 10) frameTick = 0;
    }

    public void drawStory(Graphics g) {
        int viewTopY = 5;
        g.setColor(0);
        g.setClip(0, 0, Screen.width, Screen.height);
        g.fillRect(0, 0, Screen.width, Screen.height);
        // scrollEndY is the crawl's first baseline, which moves up as scrollOffset grows. The
        // limit uses TextUtil.lineCount from the previous frame's draw. For example, with 20
        // lines, lineHeight 12 and height 320, the limit is -252, so the fade starts once
        // scrollOffset reaches 172 + 252 = 424. After that the notice's smaller lineCount only
        // raises the limit, and scrollOffset no longer grows, so the fade branch keeps being
        // chosen.
        int scrollEndY = Screen.height / 2 + DrawUtil.lineHeight - scrollOffset;
        int scrollEndLimit = -(TextUtil.lineCount + 1) * DrawUtil.lineHeight;
        // Story text has scrolled out of view: fade in the closing notice.
        if (scrollEndY <= scrollEndLimit) {
            g.setClip(0, 0, Screen.width, Screen.height);
            g.setColor(fadeLevel, fadeLevel, fadeLevel);
            TextUtil.drawWrappedText(g, "    敬请期待,\n《神谕传说 恶魔之子2》!", Screen.width, 0, Screen.height / 2, DrawUtil.lineHeight, (byte) 20);

            if (scrollDone) {
                // blinkTick wraps after 20, so the prompt is visible on 16 of every 21 frames
                // (0..15 and 20).
                if (blinkTick % 20 < 16) g.drawString("按任意鍵返回", Screen.width / 2, Screen.height - 30, Graphics.HCENTER | Graphics.TOP);
                blinkTick++;
                if (blinkTick > 20) blinkTick = 0;
            }
            // The notice is drawn at 0, 50, ... 250 and then held at 255. fadeStep then counts
            // full-brightness frames, so scrollDone is set on the 11th clamp, about 16 fade frames
            // in all.
            fadeLevel += 50;
            if (fadeLevel >= 255) {
                fadeLevel = 255;
                if (fadeStep >= 10) {
                    fadeStep = 10;
                    scrollDone = true;
                } else {
                    fadeStep += 1;
                }
            }

        } else {
            g.setColor(0xffffff);
            // The clip makes a window from y = 5 down to just past mid-screen, so lines vanish at
            // its top edge as they scroll.
            g.setClip(0, viewTopY, Screen.width, Screen.height / 2 + DrawUtil.lineHeight);
            TextUtil.drawWrappedText(g, storyText, Screen.width - 5, 5, Screen.height / 2 + DrawUtil.lineHeight - scrollOffset, DrawUtil.lineHeight, (byte) 20);
            scrollOffset++;
        }

    }

    @Override
    public void onPointerPressed(int x, int y) {
        // Left-half taps act as key 17 and right-half taps as key 18; story mode ignores the code
        // and death mode reacts to any key.
        if (x < (Screen.width >> 1)) {
            onKey(17);
        } else {
            onKey(18);
        }
    }
}
