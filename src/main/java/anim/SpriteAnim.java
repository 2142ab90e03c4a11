package anim;

import app.gfx.DrawUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A splash logo: a single still image, so the loop count and the last constructor argument have
 * nothing to drive.
 */
public class SpriteAnim {

    private Image image;

    /** Reads base + ".png"; null when it cannot be read. */
    public static Image load(String base) {
        return DrawUtil.loadImage(base + ".png");
    }

    public SpriteAnim(Image image, int loops, int flag) {
        this.image = image;
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }
}
