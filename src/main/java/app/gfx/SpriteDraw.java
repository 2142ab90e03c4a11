/*
 * Draws a whole image in one of eight orientations, given as codes 0 to 7. Each nonzero code is
 * translated to the matching Sprite transform constant and drawn through drawRegion.
 */
package app.gfx;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpriteDraw {

    // maps the game's transform codes onto MIDP sprite transforms
    private static void drawTransformed(Graphics g, Image source, int x, int y, int anchor, int transformation) {
        // Code 0 skips drawRegion and draws the image unchanged.
        if (transformation == 0) {
            g.drawImage(source, x, y, anchor);
        } else {
            if (transformation == 1)
                transformation = Sprite.TRANS_MIRROR;
            else if (transformation == 2)
                transformation = Sprite.TRANS_ROT90;
            else if (transformation == 3)
                transformation = Sprite.TRANS_ROT180;
            else if (transformation == 4)
                transformation = Sprite.TRANS_ROT270;
            else if (transformation == 5)
                transformation = Sprite.TRANS_MIRROR_ROT90;
            else if (transformation == 6)
                transformation = Sprite.TRANS_MIRROR_ROT180;
            else if (transformation == 7)
                transformation = Sprite.TRANS_MIRROR_ROT270;
            // The region is the entire image. A code above 7 reaches drawRegion without
            // translation.
            g.drawRegion(source, 0, 0, source.getWidth(), source.getHeight(),
                    transformation, x, y, anchor);
        }
    }

    /**
     * Public entry point; forwards its arguments unchanged.
     */
    public static void drawSprite(Graphics g, Image source, int x, int y, int anchor, int trans) {
        drawTransformed(g, source, x, y, anchor, trans);
    }

}
