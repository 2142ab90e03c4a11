/*
 * Shows either the story-and-controls text or the about text as pages over a ScrollBackground
 * panel, with a return icon and page arrows. The constructor lays the chosen text out in
 * DrawUtil's shared paging state, and paint and onKey then read and move DrawUtil.pageIndex,
 * pageCount, pageEnds and charIndex. Text and icons appear only once the panel reports finished.
 * Key 18 leaves through GameScreen.setScreen(null).
 */
package battle2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import main.GameScreen;
import ui.BaseScreen;
import ui.Screen;

public class HelpScreen extends BaseScreen {

    public boolean done;
    private ScrollBackground panel;

    Image returnImage;
    private Image arrowImage;

    String aboutText = "游戏关于$示例发行商独家发行$publisher.example$客服电话：$000-00000000$客服信箱：$support@publisher.example$开发商:$示例工作室";

    String storyText = "游戏剧情:$古老的阿尔塔尼亚大陆上,流传着这样的神谕,当魔之子转生,世界将被毁灭.七个魔子转生之时,塔尼亚大陆将进入永夜.$第一魔子,将大地撼动,滚烫的熔岩从裂隙中喷出.$第二魔子,喷出血色的浓雾,天空被乌云笼罩.$第三魔子,将一切冻结,赤色的大陆瞬间凝结成冰.$第四魔子,每一条河流中都流淌着剧毒的液体,整个世界陷入恐怖的深渊.$第五魔子,撕开天空的裂隙,白色的光芒灼烧每一寸土地.$第六魔子,雷电击裂地壳,大地布满斑驳的痕迹.$第七魔子,整个世界被水淹埋,永远的黑夜降临大地.$主角法雷尔因为政变的关系，逃离了原来的大陆，随着商船来到了古老的阿尔塔尼亚大陆上.$这里流传着这样的神谕:当魔之子转生,世界将被毁灭.七个魔子转生之时,塔尼亚大陆将进入永夜.$操作说明:$非战斗中$方向键上/下/左/右或数字键用户2/8/4/6:控制光标上下移动,以及人物移动.$左软键/中键/键5:确认$右软键:返回上一级菜单$战斗中$方向键上/下/左/右或数字键用户2/8/4/6:控制光标上下移动.$左软键/中键:确认$右软键:返回上一级菜单";

    String text;

    /**
     * isStory picks storyText, otherwise aboutText; preparePagedText gets the same box, alignment
     * and colours that paint later passes to drawPagedText.
     */
    public HelpScreen(boolean isStory) {
        if (isStory) {
            text = storyText;
        } else {
            text = aboutText;
        }
        panel = new ScrollBackground(0, Screen.height);
        arrowImage = app.gfx.DrawUtil.loadImage("/res/alluse/arrow.png");
        returnImage = app.gfx.DrawUtil.loadImage("/res/alluse/return.png");
        // The text state is cleared before preparePagedText, so layout starts from an empty state.
        app.gfx.DrawUtil.resetTextState();
        app.gfx.DrawUtil.preparePagedText(10, 40, Screen.width - 10 - 20, Screen.height - 90, (byte) (Graphics.TOP | Graphics.LEFT), 0x972c10, 0xffffff, text);
    }

    public void onKey(int key) {
        switch (key) {
            // menuState 0 is kept; any other value becomes 1. Text state is reset so the next screen
            // starts with no pages.
            case 18:
                if (GameFlags.menuState != GameFlags.MODE_NONE) {
                    GameFlags.menuState = GameFlags.MODE_SELECT;
                }
                app.gfx.DrawUtil.resetTextState();
                GameScreen.setScreen(null);
                return;
            // Back one page, held at page 0.
            case 2:
            case 11:
                app.gfx.DrawUtil.pageIndex--;
                if (app.gfx.DrawUtil.pageIndex < 0) {
                    app.gfx.DrawUtil.pageIndex = 0;
                }
                break;
            case 8:
            case 12:
                // Forward one page, only once a page table exists. Past the last page it stays on
                // pageCount - 1 (for example, index 2 with 3 pages), and charIndex jumps to that
                // page's end.
                if (app.gfx.DrawUtil.pageEnds != null) {
                    app.gfx.DrawUtil.pageIndex++;
                    if (app.gfx.DrawUtil.pageIndex > app.gfx.DrawUtil.pageCount - 1) {
                        app.gfx.DrawUtil.pageIndex = app.gfx.DrawUtil.pageCount - 1;
                        app.gfx.DrawUtil.charIndex = app.gfx.DrawUtil.pageEnds[app.gfx.DrawUtil.pageIndex];
                    }
                }
                break;
        }
    }

    public void onKeyRelease(int key) {
        switch (key) {
            default:
                return;
        }
    }

    public void paint(Graphics g) {
        app.gfx.DrawUtil.resetClip(g);
        panel.paint(g);
        if (panel.finished) {
            g.drawImage(returnImage, Screen.width - 5, Screen.height - 5, Graphics.BOTTOM | Graphics.RIGHT);
            g.setColor(0xffffff);
            // Each frame, charIndex is set to the current page's end entry before the page is
            // drawn.
            if (app.gfx.DrawUtil.pageEnds != null) {
                app.gfx.DrawUtil.charIndex = app.gfx.DrawUtil.pageEnds[app.gfx.DrawUtil.pageIndex];
            }
            app.gfx.DrawUtil.drawPagedText(g, 10, 40, Screen.width - 10 - 20, Screen.height - 90, (byte) (Graphics.TOP | Graphics.LEFT), 0x972c10, 0xffffff,
                    text);
            // Both arrows come from one image clipped to half its height. This one sits right of
            // centre, is shown while more pages follow, and keeps the image's lower half.
            if (app.gfx.DrawUtil.pageIndex < app.gfx.DrawUtil.pageCount - 1) {
                g.setClip(Screen.width / 2, Screen.height - 5 - arrowImage.getHeight() / 2, arrowImage.getWidth(), arrowImage.getHeight() / 2);
                g.drawImage(arrowImage, Screen.width / 2, Screen.height - 5, Graphics.BOTTOM | Graphics.LEFT);
            }
            // This one sits left of centre and is shown after page 0. The image is drawn half its
            // height lower, so the same band shows its upper half.
            if (app.gfx.DrawUtil.pageIndex > 0) {
                g.setClip(Screen.width / 2 - arrowImage.getWidth(), Screen.height - 5 - arrowImage.getHeight() / 2, arrowImage.getWidth(), arrowImage.getHeight() / 2);
                g.drawImage(arrowImage, Screen.width / 2 - arrowImage.getWidth(), Screen.height - 5 + arrowImage.getHeight() / 2, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
    }

    /**
     * Taps on the left half send key 17; taps on the right half send key 18, which leaves the
     * screen.
     */
    public void onPointerPressed(int x, int y) {
        if (x < Screen.width >> 1) {
            onKey(17);
        } else {
            onKey(18);
        }
    }

    private boolean reservedD, reservedE;

    private int reservedF, reservedG;
}
