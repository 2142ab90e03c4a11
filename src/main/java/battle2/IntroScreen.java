/*
 * Shows the intro text page by page on a black screen, with a skip label in the bottom-left
 * corner. The constructor hides DrawUtil.isVisible and lays the text out. paint turns the pages by
 * itself and sets finished after the last one, and update then hands control to CityScene through
 * openNext.
 */
package battle2;

import javax.microedition.lcdui.Graphics;
import main.GameScreen;
import ui.BaseScreen;
import ui.Screen;

/**
 * Pages through the opening story with no input, then opens CityScene(true). Key 17 skips to
 * it.
 */
public class IntroScreen extends BaseScreen {

    private int pauseTicks;
    private boolean finished;
    int introState;

    String introText = "  古老的阿尔塔尼亚大陆上,流传着这样的神谕,当魔之子转生,世界将被毁灭.七个魔子转生之时,塔尼亚大陆将进入永夜.$第一魔子,将大地撼动,滚烫的熔岩从裂隙中喷出.$第二魔子,喷出血色的浓雾,天空被乌云笼罩.$第三魔子,将一切冻结,赤色的大陆瞬间凝结成冰.$第四魔子,每一条河流中都流淌着剧毒的液体,整个世界陷入恐怖的深渊.$第五魔子,撕开天空的裂隙,白色的光芒灼烧每一寸土地.$第六魔子,雷电击裂地壳,大地布满斑驳的痕迹.$第七魔子,整个世界被水淹埋,永远的黑夜降临大地.$主角法雷尔因为政变的关系，逃离了原来的大陆，随着商船来到了古老的阿尔塔尼亚大陆上.$这里流传着这样的神谕:当魔之子转生,世界将被毁灭.七个魔子转生之时,塔尼亚大陆将进入永夜.";

    public IntroScreen() {
        app.gfx.DrawUtil.isVisible = false;
        app.gfx.DrawUtil.resetTextState();
        app.gfx.DrawUtil.preparePagedText(10, 20, Screen.width - 10 - 20, Screen.height - 20 - 20, (byte) (Graphics.TOP | Graphics.LEFT), 0xffffff,
                0x972c10, introText);
    }

    @Override
    public boolean loadResources() {
        return false;
    }

    /**
     * The shared text state is reset before switching, so the next screen starts without this
     * screen's pages.
     */
    private void openNext() {
        app.gfx.DrawUtil.resetTextState();
        GameScreen.showScreen(new CityScene(true));
    }

    public void onKey(int key) {
        switch (key) {
            case 17:
                finished = true;
                openNext();
                return;
        }
    }

    public void onKeyRelease(int key) {
        switch (key) {
            default:
                return;
        }
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(0x000000);
        g.fillRect(0, 0, Screen.width, Screen.height);
        app.gfx.DrawUtil.drawShadowedString(g, "跳过", 2, Screen.height - 5, (byte) (Graphics.BOTTOM | Graphics.LEFT), 0xffffff, 0x972c10);
        // The text area leaves out the bottom 40 pixels, which keeps it clear of the skip label.
        g.setClip(0, 0, Screen.width, Screen.height - 40);
        g.setColor(0x000000);
        // Once the current page is fully shown, wait a while before turning to the next one
        if (app.gfx.DrawUtil.charIndex == app.gfx.DrawUtil.pageEnds[app.gfx.DrawUtil.pageIndex]) {
            // pauseTicks counts paints on a full page: it climbs from 0 to 31, and the next paint
            // turns the page, so each full page stays up for 32 paints. pageEnds must already be
            // filled by the constructor.
            if (pauseTicks > 30) {
                app.gfx.DrawUtil.pageIndex++;
                pauseTicks = 0;
            } else {
                pauseTicks++;
            }
        }
        // Turning past the last page clamps back to it and marks the intro finished.
        if (app.gfx.DrawUtil.pageIndex > app.gfx.DrawUtil.pageCount - 1) {
            app.gfx.DrawUtil.pageIndex = app.gfx.DrawUtil.pageCount - 1;
            finished = true;
        }
        app.gfx.DrawUtil.drawPagedText(g, 10, 20, Screen.width - 10 - 20, Screen.height - 40, (byte) (Graphics.TOP | Graphics.LEFT), 0xffffff, 0x972c10,
                introText);
    }

    /**
     * The left half, where the skip label sits, acts as key 17.
     */
    public void onPointerPressed(int x, int y) {
        if (x < Screen.width >> 1) {
            onKey(17);
        } else {
            onKey(18);
        }
    }

    public void update() {
        if (finished) {
            openNext();
        }
    }

    private boolean reservedH;

    private int reservedI;

}
