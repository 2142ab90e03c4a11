package anim;

import java.io.IOException;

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
        try {
            return Image.createImage(base + ".png");
        } catch (IOException e) {
            System.out.println(base + ".png is not found");
            return null;
        }
    }

    public SpriteAnim(Image image, int loops, int flag) {
        this.image = image;
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }
}
