package battle2;

import ui.BaseScreen;
import ui.Screen;
import app.gfx.DrawUtil;
import main.GameScreen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏结束界面
 */
public class GameOverScreen extends BaseScreen {
    private int frameTick;//动画帧计数（按键提示闪烁）
    Image dieImage;//死亡图
    public GameOverScreen() {}

    public boolean loadResources() {
        dieImage = DrawUtil.loadImage("/res/battle/player/die.png");
        return false;
    }
    //按任意键切换界面
    public void onKey(int keyCode) {
        // Any key replaces this screen with the title screen.
        GameScreen.replaceScreen(new TitleScreen());
    }

    public void paint(Graphics g) {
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
        // frameTick cycles 0..10. The prompt shows while tick % 5 < 2, so on ticks 0, 1, 5, 6 and
        // 10, which makes it blink.
        frameTick++;
        if (frameTick > 10) frameTick = 0;
    }

    public void onPointerPressed(int x, int y) {
        // Both halves end up leaving, because every key does.
        if (x < (Screen.width >> 1)) {
            onKey(17);
        } else {
            onKey(18);
        }
    }
}
