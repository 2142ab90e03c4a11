/*
 * Opening backdrop: bgImages[0] is drawn at the top and again through SpriteDraw with transform 3
 * at the bottom. The two copies move apart from mid-screen with a speed that grows by 2 each
 * paint, revealing tiles of bgImages[1] between them. The constructor loads the images itself, so
 * paint can run at once. Callers read finished to know when to draw their foreground.
 */
package battle2;

import ui.BaseScreen;
import ui.Screen;
import app.gfx.DrawUtil;
import app.gfx.SpriteDraw;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 滚动背景
 */
public class ScrollBackground extends BaseScreen {
    boolean finished = false;
    private int height;
    private int slideOffset;
    private int slideSpeed = 2;
    private int x;
    private int y;
    Image[] bgImages;//大图
    public ScrollBackground(int y,int height) {
        this.y = y;
        this.height = height;
        load();
    }
    public boolean load(){
        if (bgImages == null) {
            bgImages = DrawUtil.loadImageSequence(2, 0, "/res/alluse/bg", ".png");
        }
        return false;
    }

    public void paint(Graphics g) {
        // The clip limits the tiles to the gap between the two halves, which widens as slideOffset
        // grows.
        g.setClip(this.x, Screen.height / 2 - bgImages[0].getHeight() - this.slideOffset,bgImages[0].getWidth(), bgImages[0].getHeight() + 2*this.slideOffset);
        // One extra tile covers any remainder; for example, a height of 320 with 64 px tiles draws
        // 6 tiles, or 384 px.
        for (int i = 0; i <= this.height/bgImages[1].getHeight(); i++) {//无缝补充
            g.drawImage(bgImages[1], this.x, this.y + bgImages[0].getHeight() + i * bgImages[1].getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, Screen.width, Screen.height);
        g.drawImage(bgImages[0], this.x, Screen.height / 2 - bgImages[0].getHeight() - this.slideOffset, Graphics.TOP | Graphics.LEFT);
        SpriteDraw.drawSprite(g, bgImages[0], this.x, Screen.height / 2 + this.slideOffset, Graphics.TOP | Graphics.LEFT, 3);
        if (!this.finished) {
            this.slideOffset += this.slideSpeed;
            this.slideSpeed += 2;
            // Stops once the top half reaches this.y. slideOffset is then recomputed so the image
            // sits exactly at y rather than overshooting.
            if (Screen.height / 2 - bgImages[0].getHeight() - this.slideOffset <= y) {
                    this.slideSpeed = 0;
                    this.slideOffset = Screen.height / 2 - bgImages[0].getHeight() - this.y;
                    this.finished = true;
            }
        }
    }
}
