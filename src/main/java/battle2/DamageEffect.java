/*
 * Draws short-lived battle hit effects in two separate ways: a frame-by-frame animation from an
 * image array, or a damage number drawn from a digit image that drifts sideways, rises, then
 * falls. Each draw method also advances its own state and stops drawing once active is cleared.
 * launch arms the number path; reset rewinds the animation but leaves active as it was.
 */
package battle2;

import app.gfx.DrawUtil;
import app.gfx.SpriteDraw;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DamageEffect {
    private final byte firstFrame = 0;
    private final byte frameStep = 1;
    public int posX, posY;
    public byte frameIndex = 0;
    public byte frameTick;
    public boolean active = false;
    public int duration;
    public int sortOrder;
    public int priority;
    public int alpha;
    public byte loops;
    public short verticalSpeed;
    private int riseHeight;
    private short damageValue;
    private boolean falling;
    private int moveMode = 0;
    /**
     * Used only by drawAnimation; numberImage is used only by drawAndMove.
     */
    private Image[] frames;
    private Image numberImage;

    public DamageEffect() {

    }

    public DamageEffect(Image image) {
        this.numberImage = image;
    }

    public DamageEffect(Image[] img) {
        this.frames = img;

    }

    public void launch(int x, int y, int value, int mode) {

        this.damageValue = (short) value;
        this.posX = x;
        this.posY = y;
        falling = false;
        moveMode = mode;
        verticalSpeed = (short) DrawUtil.randomInRange(10, 5);
        riseHeight = (short) DrawUtil.randomInRange(15, 10);
        active = true;
    }

    public void reset(int originX, int originY, int mode) {
        frameTick = 0;
        this.moveMode = mode;
        posX = originX;
        posY = originY;
        frameIndex = firstFrame;
    }

    /**
     * Each frame is shown for two calls: frameTick alternates 0 and 1, and the index advances only
     * on the call where it is 1.
     */
    public void drawAnimation(Graphics g) {
        if (!active) return;
        switch (moveMode) {
            case 1:
                g.drawImage(frames[frameIndex], posX, posY, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 0:
                SpriteDraw.drawSprite(g, frames[frameIndex], posX, posY, Graphics.HCENTER | Graphics.VCENTER, 1);
                break;
        }
        if (frameTick > 0) {
            frameIndex += frameStep;
            // After the last frame the index runs past the array, but clearing active here makes
            // the next call return before indexing.
            if (frameIndex > (frames.length - 1)) {
                active = false;
            }
            frameTick = 0;
        } else {
            frameTick += 1;
        }

    }

    public void drawAndMove(Graphics g) {
        if (!active) return;
        // The number image is split into ten equal-width columns, and the text is centred on posX
        // with its bottom at posY.
        int digitWidth = numberImage.getWidth() / 10;
        int digitHeight = numberImage.getHeight();
        DrawUtil.drawImageString(g, numberImage, posX - digitWidth / 2, posY - digitHeight, digitWidth, digitHeight, 0, String.valueOf(damageValue));
        switch (moveMode) {
            case 0:
                // Drift is a fifth of the current speed but at least one pixel, so speed 7 gives a
                // step of 1.
                int horizontalDelta = verticalSpeed / 5;
                if (horizontalDelta == 0)
                    horizontalDelta = 1;
                posX -= horizontalDelta;
                break;
            case 1:
                horizontalDelta = verticalSpeed / 5;
                if (horizontalDelta == 0)
                    horizontalDelta = 1;
                posX += horizontalDelta;
                break;
        }
        // Starting at speed 3, the number rises 3, 2 and 1 pixels, switches to falling when the
        // speed hits 0, then falls 0, 1, and so on, and goes inactive once the speed passes 10.
        if (!falling) {
            posY -= verticalSpeed;
            verticalSpeed -= 1;
            if (verticalSpeed <= 0) {
                verticalSpeed = 0;
                falling = true;
            }
        } else {
            posY += verticalSpeed;
            verticalSpeed += 1;
            if (verticalSpeed > 10) {
                active = false;
            }
        }

    }
}
