package battle2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import ui.BaseScreen;

/**
 * Battle background for one map type. Type 3 draws a single still image; every other type draws a
 * base image with a blinking second layer. Either kind can be shaken by GameData.shaking.
 */
public class BattleMap extends BaseScreen {

    int mapType;

    Image[] tiles;

    private int reservedA, reservedB, reservedC;

    private int scrollY, scrollPhase, frameCounter;

    public BattleMap(int mapType) {
        this.mapType = mapType;
        loadResources();
    }

    @Override
    public boolean loadResources() {
        switch (mapType) {
            case 3:
                if (tiles == null) {
                    tiles = new Image[1];
                    // Only image 2 is loaded here, so tiles has one entry and the type-3 paint
                    // branch must read nothing past tiles[0].
                    tiles[0] = app.gfx.DrawUtil.loadImage("/res/battle/battlemap/" + (2) + ".png");
                }
                break;
            default:
                if (tiles == null) {
                    // Loads two images, which the default paint branch reads as tiles[0] and
                    // tiles[1].
                    tiles = app.gfx.DrawUtil.loadImageSequence(2, 0, "/res/battle/battlemap/", ".png");
                }
                break;
        }
        return false;
    }

    public void paint(Graphics g) {
        switch (mapType) {
            case 3:
                g.drawImage(tiles[0], 0, scrollY, Graphics.TOP | Graphics.LEFT);
                break;
            default:
                g.drawImage(tiles[0], 0, scrollY, Graphics.TOP | Graphics.LEFT);
                // The counter runs 0 to 10 and resets once it passes 10, so the overlay shows on
                // frames 0 to 4 and is hidden on frames 5 to 10. The blink rate follows the paint
                // rate.
                if (frameCounter % 10 < 5) {
                    g.drawImage(tiles[1], 0, 84 + scrollY, Graphics.TOP | Graphics.LEFT);
                }
                frameCounter++;
                if (frameCounter > 10) {
                    frameCounter = 0;
                }
                break;
        }
        // Shake the map vertically for three short cycles while the battle flag is set
        if (GameData.shaking) {
            // scrollY goes 1, 2, then resets on the third step. The flag clears after the third
            // reset, about nine painted frames.
            if ((scrollY += 1) > 2) {
                if ((scrollPhase += 1) > 2) {
                    scrollPhase = 0;
                    GameData.shaking = false;
                }
                scrollY = 0;
            }
        }
    }

}
