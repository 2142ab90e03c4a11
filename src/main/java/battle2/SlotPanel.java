/*
 * Draws status gauges for the hero, the pet or both, chosen by slotMode: 1 draws only the hero
 * panel, 2 only the pet panel, and any other value both. loadImages fetches just the image sets
 * the mode needs. paintSlots reads current values from GameState on every paint and clips each
 * gauge image to the part that should show. Every position is shifted by offsetX and offsetY.
 */
package battle2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import ui.BaseScreen;
import ui.Screen;

public class SlotPanel extends BaseScreen {

    byte slotMode;

    Image[] playerSlotImages;
    int[][] playerSlotPositions = new int[][] {
        { 51, 20 },
        { 63, 35 },
        { 15, 22 },
    };

    Image[] petSlotImages;
    int[][] petSlotInsets = new int[][] {
        { 5, 6 },
        { 3, 8 },
        { 0, 16 },
        { 34, 3 }
    };

    private int offsetX, offsetY;

    public SlotPanel(byte slotMode, int offsetX, int offsetY) {
        this.slotMode = slotMode;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        loadImages();
    }

    /**
     * Leaves slotMode and both offsets at 0, so both panels load and draw from the top-left.
     */
    public SlotPanel() {
        loadImages();
    }

    private void paintSlots(Graphics g) {
        int x = offsetX, y = offsetY;
        int w = 0;
        if (slotMode != 2) {
            g.drawImage(playerSlotImages[0], 0 + x, 0 + y, Graphics.TOP | Graphics.LEFT);
            // The rows of playerSlotPositions are not in image order: row 0 places image 1, row 2
            // the HP image 3, and row 1 the MP image 2.
            g.drawImage(playerSlotImages[1], playerSlotPositions[0][0] + x, playerSlotPositions[0][1] + y, Graphics.TOP | Graphics.LEFT);
            int hpHeight = app.gfx.DrawUtil.scaleProportional(GameState.getHeroHp(), GameState.getHeroMaxHp(), playerSlotImages[3].getHeight());
            // The HP clip keeps the full width but only hpHeight pixels from the top. The MP clip
            // below keeps the full height but only w pixels from the left.
            g.setClip(playerSlotPositions[2][0] + x, playerSlotPositions[2][1] + y, playerSlotImages[3].getWidth(), hpHeight);
            g.drawImage(playerSlotImages[3], playerSlotPositions[2][0] + x, playerSlotPositions[2][1] + y, Graphics.TOP | Graphics.LEFT);
            w = app.gfx.DrawUtil.scaleProportional(GameState.getHeroMp(), GameState.getHeroMaxMp(), playerSlotImages[2].getWidth());
            g.setClip(playerSlotPositions[1][0] + x, playerSlotPositions[1][1] + y, w, playerSlotImages[2].getHeight());
            g.drawImage(playerSlotImages[2], playerSlotPositions[1][0] + x, playerSlotPositions[1][1] + y, Graphics.TOP | Graphics.LEFT);
        }

        if (slotMode != 1) {
            // The clip left by the hero MP bar is cleared before the pet panel is drawn.
            g.setClip(0, 0, Screen.width, Screen.height);
            // Pet images are right-anchored near the right screen edge, so each clip x subtracts
            // the image's own width to reach its left edge. In petSlotInsets, row 0 places image
            // 1, row 3 the HP image 2, row 1 the fullness image 3 and row 2 the MP image 4.
            g.drawImage(petSlotImages[0], (Screen.width - 1) + x, 4 + y, Graphics.TOP | Graphics.RIGHT);
            g.drawImage(petSlotImages[1], (Screen.width - 1) + x - petSlotImages[0].getWidth() + petSlotInsets[0][0], 4 + y + petSlotInsets[0][1],
                    Graphics.TOP | Graphics.RIGHT);
            int hpHeight = app.gfx.DrawUtil.scaleProportional(GameState.getPetHp(), GameState.getPetMaxHp(), petSlotImages[2].getHeight());
            g.setClip((Screen.width - 1) - petSlotImages[0].getWidth() - petSlotImages[2].getWidth() + petSlotInsets[3][0] + x,
                    petSlotInsets[3][1] + 4 + y, petSlotImages[2].getWidth(), hpHeight);
            g.drawImage(petSlotImages[2], (Screen.width - 1) - petSlotImages[0].getWidth() + petSlotInsets[3][0] + x, petSlotInsets[3][1] + 4 + y,
                    Graphics.TOP | Graphics.RIGHT);

            w = app.gfx.DrawUtil.scaleProportional(100 - GameState.getFullness(),
                    100, petSlotImages[3].getWidth());
            // The image is right-anchored and the clip starts w pixels into it. The visible strip
            // is the right-hand width - w pixels, which grows as the pet's fullness rises.
            g.setClip((Screen.width - 1) - petSlotImages[0].getWidth() - petSlotImages[3].getWidth() + petSlotInsets[1][0] + x + w, petSlotInsets[1][1] + 4 + y, petSlotImages[3].getWidth() - w,
                    petSlotImages[3].getHeight());
            g.drawImage(petSlotImages[3], (Screen.width - 1) - petSlotImages[0].getWidth() + petSlotInsets[1][0] + x, petSlotInsets[1][1] + 4 + y, Graphics.TOP | Graphics.RIGHT);

            // As with the fullness bar, w comes from the missing MP, and the clip keeps the
            // right-hand width - w pixels. For example, a 40-pixel image with a w of 24 shows its
            // right 16 pixels.
            w = app.gfx.DrawUtil.scaleProportional(GameState.getPetMaxMp() - GameState.getPetMp(), GameState.getPetMaxMp(), petSlotImages[4].getWidth());
            g.setClip((Screen.width - 1) - petSlotImages[0].getWidth() - petSlotImages[4].getWidth() + petSlotInsets[2][0] + x + w, petSlotInsets[2][1] + 4 + y, petSlotImages[4].getWidth() - w,
                    petSlotImages[4].getHeight());
            g.drawImage(petSlotImages[4], (Screen.width - 1) - petSlotImages[0].getWidth() + petSlotInsets[2][0] + x, petSlotInsets[2][1] + 4 + y, Graphics.TOP | Graphics.RIGHT);
        }
        // The full-screen clip is restored so that later drawing is not cut to the last gauge.
        g.setClip(0, 0, Screen.width, Screen.height);
    }

    /**
     * Because of the null checks, a second call does not reload anything. The mode at the time of
     * the call decides which sets load: 5 pet images and 4 hero images.
     */
    public boolean loadImages() {
        if (slotMode != 1) {
            if (petSlotImages == null) {
                petSlotImages = app.gfx.DrawUtil.loadImageSequence(5, 0, "/res/battle/slot/pet", ".png");
            }
        }
        if (slotMode != 2) {
            if (playerSlotImages == null) {
                playerSlotImages = app.gfx.DrawUtil.loadImageSequence(4, 0, "/res/battle/slot/player", ".png");
            }
        }
        return false;
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, Screen.width, Screen.height);
        paintSlots(g);
    }

}
