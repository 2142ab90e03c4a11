/*
 * Runs the overworld map screen: a player walking a map of 16-pixel tiles, event actors and
 * wandering enemies, portals between maps, and the HUD. loadResources is called repeatedly and
 * does one loading stage per call until it returns false; paint, update and onKey rely on the map,
 * tile attributes, actors and drawOrder it builds. onKey moves the player through ScrollMap and
 * copies the resulting cursor and scroll into GameState, which the drawing and collision code read
 * back. update runs each visible, on-screen actor's own update and moves wandering enemies.
 * Encounters, dialogues, portals and the menu hand control to other screens through GameScreen and
 * the shared GameFlags.
 */
package battle2;

import ui.BaseScreen;
import ui.Screen;
import app.data.StageData;
import app.gfx.DrawUtil;
import app.gfx.ScrollMap;
import app.gfx.SpriteDraw;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import main.GameScreen;
import sound.Music;

public class CityScene extends BaseScreen {

    ScrollMap map;
    /**
     * Index of the map shown, copied from GameFlags.currentMap at construction; it selects the map
     * image, the stage data, the region name and the per-level rules for actors.
     */
    private int levelId;
    Image hudImage;
    Image numberFont;
    Image menuImage;
    Image moneyIcon;
    MapActor[] npcs;
    Image[] playerFrames;
    /**
     * Player position in map pixels (cursor plus scroll), set to the spawn tile times 16 at load
     * and refreshed at the end of each handled key; its tile, found by dividing by 16, drives the
     * draw-order row, proximity checks and the portal test.
     */
    int focusX;
    int focusY;
    /**
     * Each portal row holds col, row and a link id; checkPortal matches that id against the first
     * entry of a portalTargets row, which holds id, target map, spawn col and spawn row.
     */
    int[][] portals;
    int[][] portalTargets;
    /**
     * Walk cycles of player frame indices, one per frame set from frameSetForState: set 0 (facing
     * up) uses frames 3 to 5, set 1 (down) 0 to 2, set 2 (either side) 6 to 8. Each starts on a
     * standing frame and returns to it between steps, and all have length 4, so frameIndex stays
     * valid when the set changes.
     */
    int[][] frameSequences = {{3, 4, 3, 5}, {0, 1, 0, 2}, {6, 7, 6, 8}};
    /**
     * frameIndex picks the step within the current walk cycle; animTimer counts movement key
     * presses between steps.
     */
    private byte frameIndex;
    private byte animTimer;
    Image coordImage;
    private int playerHalfW;
    private int playerHalfH;
    StageData mapData;
    /**
     * Which movement keys are held; onKeyRelease resets the walk animation only once all four are
     * false.
     */
    private boolean movingDown;
    private boolean movingUp;
    private boolean movingLeft;
    private boolean movingRight;
    private boolean loaded;
    Image arrowImage;
    /**
     * Arrow positions in tile coordinates, drawn only on level 1.
     */
    int[][] signs = {{10, 9}, {0, 18}};
    /**
     * swayOffset cycles 0, -1, -2 and back to 0, stepping once every fourth drawArrows call as
     * counted by swayTimer.
     */
    private int swayTimer;
    private int swayOffset;
    Image mapImage;
    /**
     * Sprite sheets indexed by an actor's spareValue: 0 to 10 hold three frames each and 11 the
     * nine-frame enemy sheet; each sheet is loaded once, when the first actor using it is created.
     */
    Image[][] npcImages;
    /**
     * Player facing values as used by GameState.facing and map.scroll; actor mode uses a different
     * numbering, where 0 moves down and 1 moves up in interactWithNpc.
     */
    private final byte dirDown = 1;
    private final byte dirUp = 0;
    private final byte dirLeft = 2;
    private final byte dirRight = 3;
    /**
     * Name drawn on the intro banner, indexed by levelId.
     */
    String[] regionNames = {"波波村", "训练营", "树林2", "废墟", "南树林"};
    /**
     * One entry per actor plus a final entry for the player; x is an index into npcs, with
     * npcs.length meaning the player, and z is the tile row used for sorting.
     */
    Position[] drawOrder;
    /**
     * When true, the intro banner plays and loadNpcs rebuilds GameFlags.npcPresent with every
     * actor present.
     */
    private boolean restart;
    private byte darkTimer;
    /**
     * Loaded only when some actor meets drawNpcTip's condition, so drawNpcTip never draws it while
     * it is null.
     */
    Image tipImage;
    private boolean introActive;
    /**
     * bannerX is the banner's left edge, starting at the right screen edge; slideSpeed grows by
     * one per frame up to 20, and slideSteps counts the frames the banner is held at the centre,
     * up to 25.
     */
    private int bannerX;
    private int bannerY;
    private int slideSpeed;
    private int slideSteps;
    /**
     * Passed unchanged to every TaskPrompt opened for an encounter or a plain dialogue.
     */
    int[] monsterKinds;
    /**
     * Tile attributes by [row][col]: 0 is walkable, 2 is a portal and also walkable, 3 marks an
     * enemy spawn and is set to 0 as the enemy is created, and any other value blocks.
     */
    int[][] tileMap;
    private int spare;

    /**
     * Only sets up state that needs no resources; images and map data come later from
     * loadResources. The banner starts with its left edge on the right screen edge, halfway down.
     */
    public CityScene(boolean _isRestart) {
        super(3);
        bannerX = Screen.width;
        bannerY = Screen.height / 2;
        GameFlags.inDialog = false;
        this.restart = _isRestart;
        if (this.restart) {
            introActive = true;
        }
        this.levelId = GameFlags.currentMap;
        if (this.levelId == 1) {
            // The sign arrows are drawn only on level 1, so only then is their image loaded.
            arrowImage = DrawUtil.loadImage("/res/alluse/jiantou.png");
        }
    }

    /**
     * Draws random modes until one differs from the actor's current direction, then makes it the
     * new direction and sets animating so the actor moves again. A blocked actor therefore turns
     * instead of retrying the same way; each repeated draw is one more recursive call.
     */
    private void chooseNewDirection(int iconIndex) {
        this.npcs[iconIndex].mode = (byte) DrawUtil.randomInRange(0, 3);
        if (this.npcs[iconIndex].mode == this.npcs[iconIndex].direction) {
            this.chooseNewDirection(iconIndex);
        } else {
            this.npcs[iconIndex].direction = this.npcs[iconIndex].mode;
            this.npcs[iconIndex].animating = true;
        }
    }

    /**
     * Does one loading stage per call and returns true while stages remain: UI images and player
     * frames, then the map image, then the ScrollMap and tile data, then the actors and draw
     * order. The call after that starts the music and returns false. Later stages rely on fields
     * set by earlier ones: the map needs mapImage, and loadNpcs needs tileMap.
     */
    @Override
    public boolean loadResources() {
        if (this.playerFrames == null) {
            this.hudImage = DrawUtil.loadImage("/res/city/ui.png");
            this.numberFont = DrawUtil.loadImage("/res/city/number.png");
            this.menuImage = DrawUtil.loadImage("/res/city/menu.png");
            this.moneyIcon = DrawUtil.loadImage("/res/city/money.png");
            // Nine player frames, indexed through frameSequences.
            this.playerFrames = DrawUtil.loadImageSequence(9, 0, "/res/city/", ".png");
            this.playerHalfW = playerFrames[0].getWidth() / 2;
            this.playerHalfH = playerFrames[0].getHeight() / 2;
            this.coordImage = DrawUtil.loadImage("/res/alluse/zuobiao.png");
            return true;
        } else if (this.mapImage == null) {
            // Levels 1, 2 and 4 load the same image; the layer data passed to ScrollMap below
            // comes from StageData per level.
            switch (this.levelId) {
                case 0:
                    this.mapImage = DrawUtil.loadImage("/res/mapimg/map0.png");
                    break;
                case 1:
                case 2:
                case 4:
                    this.mapImage = DrawUtil.loadImage("/res/mapimg/map3.png");
                    break;
                case 3:
                    this.mapImage = DrawUtil.loadImage("/res/mapimg/map2.png");
                    break;
            }
            return true;
        } else if (this.map == null) {
            this.mapData = new StageData();
            // ScrollMap computes the initial cursor and scroll from the spawn tile; they are
            // copied into GameState because the drawing and collision code read GameState, not the
            // map.
            this.map = new ScrollMap(this.mapImage, this.mapData.getLayers(this.levelId), GameFlags.spawnCol, GameFlags.spawnRow);
            this.portals = this.mapData.getPortals(this.levelId);
            this.portalTargets = this.mapData.getPortalTargets(this.levelId);
            this.monsterKinds = this.mapData.getMonsterKinds(this.levelId);
            this.tileMap = this.mapData.getAttributes(this.levelId);
            GameState.cursorX = this.map.cursorX;
            GameState.cursorY = this.map.cursorY;
            GameState.scrollX = this.map.scrollX;
            GameState.scrollY = this.map.scrollY;
            // Tiles are 16 pixels, so spawn tile (5, 3) puts the focus at (80, 48).
            this.focusX = GameFlags.spawnCol * 16;
            this.focusY = GameFlags.spawnRow * 16;
            // Needed only while loading; the arrays taken from it stay in fields.
            this.mapData = null;
            return true;
        } else if (!this.loaded) {
            // tileMap must already be set: loadNpcs turns its spawn tiles into actors.
            this.loaded = this.loadNpcs();
            // drawOrder is built here so paint has it before the first frame.
            this.sortDrawOrder();
            return true;
        } else {
            // Reached only after every stage has run; returning false ends loading.
            Music.play("/res/mid/1.mid", -1);
            return false;
        }
    }

    /**
     * Draws each sign arrow at its tile position minus scroll, shifted left and down by swayOffset
     * so it bobs diagonally (anchor 20 is TOP|LEFT). It then advances the sway: swayTimer counts 0
     * to 3, and on the fourth call swayOffset steps down, wrapping from -3 to 0, so 0, -1 and -2
     * are each held for four frames.
     */
    private void drawArrows(Graphics g) {
        for (int i = 0; i < signs.length; i++) {
            g.drawImage(arrowImage, signs[i][0] * 16 - GameState.scrollX - swayOffset, signs[i][1] * 16 + swayOffset - GameState.scrollY, 20);
        }
        if (swayTimer > 2) {
            swayOffset--;
            if (swayOffset < -2) {
                swayOffset = 0;
            }
            swayTimer = 0;
        } else {
            swayTimer++;
        }
    }

    /**
     * Draws the region banner and moves it one step per frame. It slides left with speeds 0, 1, 2
     * and so on, capped at 20, is held with its centre on the screen centre for 25 frames, then
     * slides off, and introActive clears once its centre passes the left edge. Example with a
     * 240-pixel screen and a 100-pixel image: bannerX starts at 240, is snapped to 70 after 19
     * frames, and after the hold leaves in 7 frames of 20 pixels.
     */
    private void drawBanner(Graphics g) {
        // Anchor 17 is TOP|HCENTER, so with x at bannerX plus half the width the image's left edge
        // sits at bannerX.
        g.drawImage(this.coordImage, bannerX + this.coordImage.getWidth() / 2, bannerY, 17);
        DrawUtil.drawShadowedString(g, regionNames[levelId], bannerX + this.coordImage.getWidth() / 2, bannerY + 5, (byte) 17, 0xfff9cb, 0x7a0202);
        bannerX -= slideSpeed;
        slideSpeed++;
        if (slideSpeed > 20) {
            slideSpeed = 20;
        }
        if (bannerX + this.coordImage.getWidth() / 2 <= Screen.width / 2) {
            if (slideSteps < 25) {
                bannerX = Screen.width / 2 - this.coordImage.getWidth() / 2;
                slideSteps++;
            }
        }
        if (bannerX + this.coordImage.getWidth() / 2 < 0) {
            this.introActive = false;
        }
    }

    /**
     * Draws one visible actor bottom-centred (anchor 33, BOTTOM|HCENTER) at its tile's centre x
     * (pixelX + 8) and foot line (pixelY + 12). It is skipped unless that x lies on screen or
     * within 10 pixels past either side, and that y lies on screen. Three-frame sheets hold one
     * frame per mode; the nine-frame enemy sheet holds three per mode, picked by the actor's
     * frames[frameIndex]. Mode 3 reuses the mode 2 frames through SpriteDraw.drawSprite with 1, as
     * drawPlayer does for facing right.
     */
    private void drawNpcSprite(Graphics g, int i) {
        if (npcs != null && npcs.length != 0) {
            int offset = 0;
            // Sheet 10 is drawn 4 pixels to the right.
            if (npcs[i].spareValue == 10) {
                offset = 4;
            }
            if (npcs[i].locked) {
                if (npcs[i].pixelX + 8 + offset - GameState.scrollX + 10 >= 0) {
                    if (npcs[i].pixelX + offset + 8 - GameState.scrollX - 10 <= Screen.width) {
                        if (npcs[i].pixelY + 12 - GameState.scrollY >= 0) {
                            if (npcs[i].pixelY + 12 - GameState.scrollY <= Screen.height) {
                                // Actors with paused set, such as spawned enemies, get no shadow;
                                // the others get a grey 12 by 10 ellipse at their feet.
                                if (!npcs[i].paused) {
                                    g.setColor(0x999999);
                                    g.fillArc(npcs[i].pixelX + 8 - GameState.scrollX - 6, npcs[i].pixelY + 12 - GameState.scrollY - 5 - 2, 12, 10, 0, 360);
                                }
                                if (!npcs[i].enemySheet) {
                                    if (npcs[i].mode != 3) {
                                        g.drawImage(npcImages[npcs[i].spareValue][npcs[i].mode], npcs[i].pixelX + offset + 8 - GameState.scrollX, npcs[i].pixelY + 12 - GameState.scrollY, 33);
                                    } else {
                                        SpriteDraw.drawSprite(g, npcImages[npcs[i].spareValue][2], npcs[i].pixelX + offset + 8 - GameState.scrollX, npcs[i].pixelY + 12 - GameState.scrollY, 33, 1);
                                    }
                                } else if (npcs[i].mode != 3) {
                                    // Example: mode 1 with frames[frameIndex] equal to 2 draws
                                    // sheet frame 1 * 3 + 2 = 5.
                                    g.drawImage(npcImages[npcs[i].spareValue][npcs[i].mode * 3 + npcs[i].frames[npcs[i].frameIndex]], npcs[i].pixelX + offset + 8 - GameState.scrollX, npcs[i].pixelY + 12 - GameState.scrollY, 33);
                                } else {
                                    SpriteDraw.drawSprite(g, npcImages[npcs[i].spareValue][6 + npcs[i].frames[npcs[i].frameIndex]], npcs[i].pixelX + offset + 8 - GameState.scrollX, npcs[i].pixelY + 12 - GameState.scrollY, 33, 1);
                                }
                                // The same call paint makes after drawing the player, here passing
                                // the tile one column right of the actor.
                                map.drawAround(g, npcs[i].tileX + 1, npcs[i].tileY);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the tip marker over qualifying actors, using the same screen test as drawNpcSprite.
     * The marker's bottom sits the height of the sheet's frame 0 above the foot line (10 pixels
     * lower for sheet 10) and bobs by phase. Each actor steps phase through 0, -1 and -2 once
     * every fourth call with its own ticks counter, so markers bob independently.
     */
    private void drawNpcTip(Graphics g, int i) {
        if (npcs != null && npcs.length != 0) {
            int offsetX = 0;
            int offsetY = 0;
            if (npcs[i].spareValue == 10) {
                offsetY = 10;
            }
            if (npcs[i].locked) {
                if (npcs[i].pixelX + 8 + offsetX - GameState.scrollX + 10 >= 0) {
                    if (npcs[i].pixelX + offsetX + 8 - GameState.scrollX - 10 <= Screen.width) {
                        if (npcs[i].pixelY + 12 - GameState.scrollY >= 0) {
                            if (npcs[i].pixelY + 12 - GameState.scrollY <= Screen.height) {
                                // Level 1 shows the marker on every visible actor; other levels
                                // show it only for quest actors and bosses.
                                if (levelId == 1 || npcs[i].questId != 0 || npcs[i].boss) {
                                    g.drawImage(tipImage, npcs[i].pixelX + offsetX + 8 - GameState.scrollX, npcs[i].pixelY + offsetY - npcImages[npcs[i].spareValue][0].getHeight() + npcs[i].phase + 12 - GameState.scrollY, 33);
                                    if (npcs[i].ticks > 2) {
                                        npcs[i].phase--;
                                        if (npcs[i].phase < -2) {
                                            npcs[i].phase = 0;
                                        }
                                        npcs[i].ticks = 0;
                                    } else {
                                        npcs[i].ticks++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * darkTimer counts frames up to 10; onKey dismisses the screen only after more than 5, so
     * an early key press is ignored.
     */
    private void drawDarkness(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Screen.width, Screen.height);
        g.setColor(0xffffff);
        // Anchor 17 centres the text horizontally with its top at mid-screen.
        g.drawString("过了一晚", Screen.width / 2, Screen.height / 2, 17);
        // darkTimer is a byte; capping it at 10 keeps it from wrapping for as long as the screen
        // stays up.
        darkTimer++;
        if (darkTimer > 10) {
            darkTimer = 10;
        }
    }

    /**
     * Draws the player bottom-centred at the cursor plus (8, 12), the same foot point the actors
     * use, from the walk cycle for the current facing; facing right reuses the side frames through
     * SpriteDraw.drawSprite with 1. frameIndex then steps once animTimer passes 2 and wraps after
     * the cycle's last entry.
     */
    private void drawPlayer(Graphics g) {
        // The clip is set to the whole screen before the player is drawn; drawHud does the same
        // through resetClip.
        g.setClip(0, 0, Screen.width, Screen.height);
        if (GameState.facing == dirRight) {
            SpriteDraw.drawSprite(g, playerFrames[frameSequences[this.frameSetForState()][frameIndex]], GameState.cursorX + 8, GameState.cursorY + 12, 33, 1);
        } else {
            g.drawImage(playerFrames[frameSequences[this.frameSetForState()][frameIndex]], GameState.cursorX + 8, GameState.cursorY + 12, 33);
        }
        // animTimer is raised by onKey, so frames only advance while movement keys are
        // pressed, once every third press.
        if (animTimer > 2) {
            frameIndex++;
            if (frameIndex > frameSequences[this.frameSetForState()].length - 1) {
                frameIndex = 0;
            }
            animTimer = 0;
        }
    }

    /**
     * Places the HUD at the top left unless the player stands in the upper half of the screen with
     * no menu open. In that case the HUD moves to the bottom right, 10 pixels from the right edge
     * and 35 above the bottom, and the money icon shifts 48 pixels right. HP and MP are drawn as
     * value/max from the number strip, whose width is split into 11 equal glyph cells.
     */
    private void drawHud(Graphics g) {
        int hudX = 10;
        int hudY = 5;
        int moneyOffset = 0;
        if (GameState.cursorY < Screen.height / 2) {
            if (GameFlags.menuState != GameFlags.MODE_NONE) {
            } else {
                hudX = Screen.width - hudImage.getWidth() - 10;
                hudY = Screen.height - hudImage.getHeight() - 35;
                moneyOffset = 48;
            }
        }
        DrawUtil.resetClip(g);
        g.drawImage(hudImage, hudX, hudY, 20);
        // Anchor 36 is BOTTOM|LEFT, so the menu button sits 5 pixels above the bottom-left corner.
        g.drawImage(menuImage, 10, Screen.height - 5, 36);
        DrawUtil.drawImageString(g, numberFont, hudX + 89, hudY + 19, numberFont.getWidth() / 11, numberFont.getHeight(), 0, new StringBuffer().append(GameState.getHeroHp()).append("/").append(GameState.getHeroMaxHp()).toString());
        DrawUtil.drawImageString(g, numberFont, hudX + 89, hudY + 35, numberFont.getWidth() / 11, numberFont.getHeight(), 0, new StringBuffer().append(GameState.getHeroMp()).append("/").append(GameState.getHeroMaxMp()).toString());
        // The money row sits 5 pixels below the HUD image.
        int moneyY = hudY + (hudImage.getHeight() + 5);
        g.drawImage(moneyIcon, hudX + moneyOffset, moneyY, 20);
        DrawUtil.drawImageString(g, numberFont, hudX + moneyOffset + 39, moneyY + 6, numberFont.getWidth() / 11, numberFont.getHeight(), 0, String.valueOf(GameState.getCoins()));
    }

    /**
     * Shows the player's tile as (col,row), found by dividing cursor plus scroll by 16 (map pixel
     * (100, 40) prints (6,2)), over the coordinate image at the bottom centre.
     */
    private void drawCoords(Graphics g) {
        g.drawImage(coordImage, Screen.width / 2 - 20, Screen.height - 5, 33);
        g.setColor(0xffffff);
        g.drawString(new StringBuffer().append("(").append((GameState.cursorX + GameState.scrollX) / 16).append(",").append((GameState.cursorY + GameState.scrollY) / 16).append(")").toString(), Screen.width / 2 - 20, Screen.height - 5, 33);
    }

    /**
     * Moves one wandering enemy and checks whether it has reached the player. On its first call
     * the actor gets a random mode. While the game is not paused it steps scale pixels in its mode
     * (0 down, 1 up, 2 left, 3 right) when both corners of its leading edge are walkable;
     * otherwise animating is cleared and a different direction is chosen. Its box spans pixelX to
     * pixelX + 15 across and pixelY - 8 to pixelY + 12 down.
     */
    private void interactWithNpc(int i) {
        if (!this.npcs[i].wanderStarted) {
            this.npcs[i].mode = (byte) DrawUtil.randomInRange(0, 3);
            this.npcs[i].wanderStarted = true;
            this.npcs[i].direction = this.npcs[i].mode;
        }
        int left = this.npcs[i].pixelX;
        int right = this.npcs[i].pixelX + 15;
        int top = this.npcs[i].pixelY - 8;
        int bottom = this.npcs[i].pixelY + 12;
        if (!GameFlags.paused) {
            switch (this.npcs[i].mode) {
                case 0:
                    // isWalkable skips actors with paused set, so a spawned enemy is never blocked
                    // by its own tile or by other spawned enemies.
                    if (this.isWalkable(left, bottom + this.npcs[i].scale)) {
                        if (isWalkable(right, bottom + this.npcs[i].scale)) {
                            this.npcs[i].pixelY += this.npcs[i].scale;
                            break;
                        } else {
                            this.npcs[i].animating = false;
                            break;
                        }
                    } else {
                        this.npcs[i].animating = false;
                        break;
                    }
                case 1:
                    if (this.isWalkable(left, top - this.npcs[i].scale)) {
                        if (this.isWalkable(right, top - this.npcs[i].scale)) {
                            this.npcs[i].pixelY -= this.npcs[i].scale;
                            break;
                        } else {
                            this.npcs[i].animating = false;
                            break;
                        }
                    } else {
                        this.npcs[i].animating = false;
                        break;
                    }
                case 2:
                    if (this.isWalkable(left - this.npcs[i].scale, bottom)) {
                        if (this.isWalkable(left - this.npcs[i].scale, top)) {
                            this.npcs[i].pixelX -= this.npcs[i].scale;
                            break;
                        } else {
                            this.npcs[i].animating = false;
                            break;
                        }
                    } else {
                        this.npcs[i].animating = false;
                        break;
                    }
                case 3:
                    if (this.isWalkable(right + this.npcs[i].scale, bottom)) {
                        if (this.isWalkable(right + this.npcs[i].scale, top)) {
                            this.npcs[i].pixelX += this.npcs[i].scale;
                            break;
                        } else {
                            this.npcs[i].animating = false;
                            break;
                        }
                    } else {
                        this.npcs[i].animating = false;
                        break;
                    }
            }
        }
        // A blocked enemy turns in the same call, so it tries the new direction on the next
        // update.
        if (!this.npcs[i].animating) {
            this.chooseNewDirection(i);
        }
        if (npcs != null && npcs.length != 0 && !GameFlags.paused && this.npcs[i].locked) {
            // Within one tile of the player in both axes starts the encounter: the map and tile
            // are stored for the return, and the enemy is marked gone from GameFlags.npcPresent.
            if (Math.abs(this.npcs[i].pixelX / 16 - focusX / 16) <= 1) {
                if (Math.abs(this.npcs[i].pixelY / 16 - focusY / 16) <= 1) {
                    GameFlags.currentMap = levelId;
                    GameFlags.spawnCol = focusX / 16;
                    GameFlags.spawnRow = focusY / 16;
                    // While GameFlags.paused is set, enemy steps, this check and key handling in
                    // this scene all stop.
                    GameFlags.paused = true;
                    TaskPrompt info = new TaskPrompt(new GameData2().getDialogue(this.npcs[i].actionId), this.npcs[i].actionId, this.monsterKinds);
                    GameScreen.pushScreen(info);
                    GameFlags.npcPresent[i] = false;
                }
            }
        }
    }

    /**
     * Counts enemy spawn tiles (attribute 3). It must run before the loop in loadNpcs, which
     * clears each spawn tile as it creates the enemy, so that the count can size npcs.
     */
    private int countNpcTiles() {
        int count = 0;
        for (int row = 0; row < this.tileMap.length; row++) {
            for (int col = 0; col < this.tileMap[row].length; col++) {
                if (this.tileMap[row][col] == 3) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Called when the player's tile has attribute 2. Only the first portal at that tile is
     * handled: its link id selects a portalTargets row, and the scene is replaced by a new
     * CityScene for the target map at the target tile. Map 3 needs hero level 20 and map 2 needs
     * level 15; below that, inDialog is set, a message is shown and the player is moved one step
     * instead.
     */
    private void checkPortal(int x, int y) {
        if (this.portals != null) {
            for (int i = 0; i < this.portals.length; i++) {
                if (x == this.portals[i][0]) {
                    if (y == this.portals[i][1]) {
                        for (int j = 0; j < this.portalTargets.length; j++) {
                            if (this.portalTargets[j][0] == this.portals[i][2]) {
                                if (this.portalTargets[j][1] == 3) {
                                    if (GameState.getHeroLevel() < 20) {
                                        String[] s = {"-1", "等级不足20级,不能进入"};
                                        GameFlags.inDialog = true;
                                        // Moves the player one stepSize the way a down key would,
                                        // then copies the new vertical cursor and scroll into
                                        // GameState.
                                        map.scroll(dirDown, GameState.stepSize);
                                        GameState.cursorY = map.cursorY;
                                        GameState.scrollY = map.scrollY;
                                        GameScreen.showMessage(new TaskPrompt(s));
                                        // continue goes on with the remaining portalTargets rows;
                                        // the return after that loop then ends the call.
                                        continue;
                                    }
                                }
                                if (this.portalTargets[j][1] == 2) {
                                    if (GameState.getHeroLevel() < 15) {
                                        String[] s = {"-1", "等级不足15级,不能进入"};
                                        GameFlags.inDialog = true;
                                        map.scroll(dirUp, GameState.stepSize);
                                        GameState.cursorY = map.cursorY;
                                        GameState.scrollY = map.scrollY;
                                        GameScreen.showMessage(new TaskPrompt(s));
                                        continue;
                                    }
                                }
                                GameFlags.currentMap = this.portalTargets[j][1];
                                GameFlags.spawnCol = this.portalTargets[j][2];
                                GameFlags.spawnRow = this.portalTargets[j][3];
                                // The new scene is built with restart true, so its actors and
                                // GameFlags.npcPresent are reset.
                                GameScreen.replaceScreen(new CityScene(true));
                                return;
                            }
                        }
                        // Reached when no target row matched or after a refused level check; later
                        // portals are not examined.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Maps GameState.facing to a frameSequences row: up (0) to 0, down (1) to 1, and left and
     * right (2 and 3) both to 2; any other value gives 0.
     */
    private int frameSetForState() {
        switch (GameState.facing) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 2;
        }
        return 0;
    }

    /**
     * Rebuilds the paint order so that lower tile rows are drawn first and sprites further down
     * the screen overlap those above. The array is allocated once with npcs.length + 1 entries,
     * holding only the player when there are no actors. Each call then refills z with current rows
     * and x with indexes and sorts ascending by z with pairwise exchanges. Example: actors on rows
     * 5 and 2 with the player on row 3 give the x order 1, 2, 0.
     */
    public void sortDrawOrder() {
        if (this.drawOrder == null) {
            int count = 0;
            if (npcs != null) {
                count = npcs.length;
            }
            this.drawOrder = new Position[count + 1];
            for (int i = 0; i < this.drawOrder.length; i++) {
                this.drawOrder[i] = new Position();
            }
        }
        for (int i = 0; i < this.drawOrder.length; i++) {
            if (npcs != null && i < npcs.length) {
                this.drawOrder[i].z = npcs[i].tileY;
            } else {
                this.drawOrder[i].z = focusY / 16;
            }
            this.drawOrder[i].x = i;
        }
        for (int i = 0; i < this.drawOrder.length; i++) {
            for (int j = i + 1; j < this.drawOrder.length; j++) {
                // i and j always differ, so the XOR swaps below work on two distinct Position
                // objects and never zero a value by swapping it with itself.
                if (this.drawOrder[i].z > this.drawOrder[j].z) {
                    // XOR swap of both entries
                    this.drawOrder[i].z = this.drawOrder[i].z ^ this.drawOrder[j].z;
                    this.drawOrder[j].z = this.drawOrder[i].z ^ this.drawOrder[j].z;
                    this.drawOrder[i].z = this.drawOrder[i].z ^ this.drawOrder[j].z;
                    this.drawOrder[i].x = this.drawOrder[i].x ^ this.drawOrder[j].x;
                    this.drawOrder[j].x = this.drawOrder[i].x ^ this.drawOrder[j].x;
                    this.drawOrder[i].x = this.drawOrder[i].x ^ this.drawOrder[j].x;
                }
            }
        }
    }

    /**
     * Builds the actor array: one actor per event row for this level from GameData2, then one
     * wandering enemy per spawn tile. It loads each sprite sheet the first time an actor needs it,
     * hides actors according to level rules and past defeats, and applies GameFlags.npcPresent,
     * which is reset to all present only when restart is set. Every return gives true; npcs stays
     * null when the level has neither events nor spawn tiles.
     */
    private boolean loadNpcs() {
        GameData2 info = new GameData2();
        int[] indices = info.findEventRows(levelId);
        int spawnCount = countNpcTiles();
        if (spawnCount == 0 && (indices == null || indices.length == 0)) {
            // npcs stays null here, and GameFlags.npcPresent is left as it was, even on a restart.
            return true;
        }
        // Sheets 0 to 11, matching the spareValue cases below.
        this.npcImages = new Image[12][];
        this.npcs = new MapActor[indices.length + spawnCount];
        for (int i = 0; i < this.npcs.length; i++) {
            if (this.npcs[i] == null) {
                if (i >= indices.length) {
                    // tiles marked 3 become wandering enemies
                    boolean found = false;
                    for (int row = 0; row < this.tileMap.length; row++) {
                        for (int col = 0; col < this.tileMap[row].length; col++) {
                            if (this.tileMap[row][col] == 3) {
                                // Each pass takes the first spawn tile in row order and clears it
                                // to 0, so the next index finds the next tile and the cleared tile
                                // becomes walkable. The third argument is 2000 for every spawned
                                // enemy, where event actors get kindSeven.
                                this.npcs[i] = new MapActor(col, row, 2000);
                                this.tileMap[row][col] = 0;
                                // Sheet 11 is the nine-frame enemy sheet; paused marks the actor
                                // as a wandering enemy for drawing, collision, talking and update.
                                this.npcs[i].spareValue = 11;
                                this.npcs[i].locked = true;
                                this.npcs[i].animating = true;
                                this.npcs[i].mode = 0;
                                this.npcs[i].paused = true;
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            break;
                        }
                    }
                } else {
                    this.npcs[i] = new MapActor(info.getEventField(indices[i], info.kindThree), info.getEventField(indices[i], info.kindFour), info.getEventField(indices[i], info.kindSeven));
                    // kindOne is one-based in the data, so a value of 1 selects sheet 0, loaded
                    // from folder npc1.
                    this.npcs[i].spareValue = info.getEventField(indices[i], info.kindOne) - 1;
                    this.npcs[i].questId = info.getEventField(indices[i], info.kindEight);
                    // kindSeven values 1001 and 1002 mark bosses, which get the tip marker.
                    if (info.getEventField(indices[i], info.kindSeven) == 1001 || info.getEventField(indices[i], info.kindSeven) == 1002) {
                        npcs[i].boss = true;
                    }
                    if (this.npcs[i].questId != 0 || levelId == 1 || npcs[i].boss) {
                        if (tipImage == null) {
                            this.tipImage = DrawUtil.loadImage("/res/alluse/tip.png");
                        }
                    }
                    if (info.getEventField(indices[i], info.kindSix) == 1) {
                        this.npcs[i].animating = true;
                    }
                    // locked is what makes an actor drawn, blocking, talkable and updated; a
                    // kindTwo of 1 turns it on.
                    if (info.getEventField(indices[i], info.kindTwo) == 1) {
                        this.npcs[i].locked = true;
                        if (levelId == 1) {
                            // On level 1 an actor already recorded in npcsDefeated at its own index
                            // stays hidden.
                            for (int j = 0; j < GameState.npcsDefeated.length; j++) {
                                if (i == j) {
                                    if (GameState.npcsDefeated[j] == 1) {
                                        this.npcs[i].locked = false;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The starting mode comes from kindFive and picks the sheet frame drawn.
                    this.npcs[i].mode = (byte) info.getEventField(indices[i], info.kindFive);
                }
                switch (this.npcs[i].spareValue) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        // The folder number is spareValue + 1; for example, sheet 3 loads three
                        // frames from /res/npc/npc4/.
                        if (npcImages[npcs[i].spareValue] == null) {
                            npcImages[npcs[i].spareValue] = DrawUtil.loadImageSequence(3, 0, new StringBuffer().append("/res/npc/npc").append(this.npcs[i].spareValue + 1).append("/").toString(), ".png");
                        }
                        this.npcs[i].enemySheet = false;
                        break;
                    case 11:
                        if (npcImages[npcs[i].spareValue] == null) {
                            npcImages[npcs[i].spareValue] = DrawUtil.loadImageSequence(9, 0, "/res/npc/enemy/", ".png");
                        }
                        this.npcs[i].enemySheet = true;
                        break;
                }
                // Same gating as update, applied once at load so hidden actors never appear
                // for a frame.
                if (levelId == 1) {
                    if (this.npcs[i].frozen) {
                        if (!GameFlags.paused) {
                            npcs[i].locked = false;
                            GameState.npcsDefeated[i] = 1;
                        }
                    }
                } else if (levelId == 2) {
                    // Levels 2 and 3 hide every actor without paused set until the matching story
                    // flag is 1; spawned enemies stay.
                    if (GameState.storyFlags[0] != 1) {
                        if (!this.npcs[i].paused) {
                            npcs[i].locked = false;
                        }
                    }
                } else if (levelId == 3) {
                    if (GameState.storyFlags[1] != 1) {
                        if (!this.npcs[i].paused) {
                            npcs[i].locked = false;
                        }
                    }
                }
            }
        }
        // On a restart every actor starts present; otherwise the array left from earlier is
        // reused, indexed by actor position.
        if (this.restart) {
            GameFlags.npcPresent = new boolean[npcs.length];
            for (int i = 0; i < GameFlags.npcPresent.length; i++) {
                GameFlags.npcPresent[i] = true;
            }
        }
        // Hides actors whose npcPresent entry is false, such as an enemy already encountered
        // before the scene was rebuilt.
        if (npcs != null) {
            for (int i = 0; i < npcs.length; i++) {
                if (npcs[i].locked) {
                    if (GameFlags.npcPresent != null) {
                        if (!GameFlags.npcPresent[i]) {
                            npcs[i].locked = false;
                        }
                    }
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Tests a map pixel by dividing by 16 to get its tile, for example pixel (40, 70) becomes
     * column 2, row 4. It returns false outside the tile map and false on a tile held by a visible
     * actor without paused set, so spawned enemies never block. Otherwise the attribute decides: 0
     * and 2 are walkable, anything else is not.
     */
    public boolean isWalkable(int x, int y) {
        int col = x / 16;
        int row = y / 16;
        if (col < 0) {
            return false;
        }
        if (row < 0) {
            return false;
        }
        if (row > this.tileMap.length - 1) {
            return false;
        }
        if (col > this.tileMap[row].length - 1) {
            return false;
        }
        if (npcs != null) {
            if (npcs.length != 0) {
                for (int i = 0; i < npcs.length; i++) {
                    if (!this.npcs[i].paused) {
                        if (this.npcs[i].tileX == col) {
                            if (this.npcs[i].tileY == row) {
                                if (this.npcs[i].locked) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (this.tileMap == null) {
            return true;
        }
        if (this.tileMap[row][col] == 2) {
            return true;
        }
        if (this.tileMap[row][col] != 0) {
            return false;
        }
        return true;
    }

    /**
     * Handles one key press. While the inn darkness is shown, a key only ends it once darkTimer
     * passes 5; otherwise keys are ignored during a pause or the intro banner. Movement keys turn
     * the player, step the map by stepSize when the leading edge is free, and count toward the
     * walk animation; the talk key opens an adjacent actor's dialogue; key 17 opens the menu.
     * Afterwards the focus, portal check and draw order are refreshed, even for keys the switch
     * ignores.
     */
    public void onKey(int key) {
        if (GameFlags.innRested) {
            if (darkTimer > 5) {
                darkTimer = 0;
                GameFlags.innRested = false;
                String[] s = {"-1", "谢谢你的惠顾~"};
                GameScreen.pushScreen(new TaskPrompt(s));
            }
        } else if (!GameFlags.paused && !introActive) {
            // The player's collision box in map pixels is 12 wide around the sprite centre (x + 8)
            // and runs from y + 1 to y + 8. Example: cursorX 100 with scrollX 32 gives left 134
            // and right 146, and a right step of 4 tests x 150.
            int sideOffset = 6;
            int headOffset = 5;
            int leftEdge = GameState.cursorX + GameState.scrollX + 8 - sideOffset;
            int rightEdge = GameState.cursorX + GameState.scrollX + 8 + sideOffset;
            int topEdge = GameState.cursorY + GameState.scrollY + 6 - headOffset;
            int bottomEdge = GameState.cursorY + GameState.scrollY + 8;
            switch (key) {
                case 2:
                case 11:
                    Screen.setKeyState(key);
                    // Facing changes even when the step is blocked, and animTimer still rises, so
                    // the player turns and walks in place against a wall.
                    GameState.facing = dirUp;
                    if (isWalkable(leftEdge, topEdge - GameState.stepSize)) {
                        if (isWalkable(rightEdge, topEdge - GameState.stepSize)) {
                            // The vertical cursor and scroll are copied from the map because
                            // drawing and collision read them from GameState.
                            map.scroll(dirUp, GameState.stepSize);
                            GameState.cursorY = map.cursorY;
                            GameState.scrollY = map.scrollY;
                        }
                    }
                    animTimer++;
                    movingUp = true;
                    break;
                case 4:
                case 13:
                    Screen.setKeyState(key);
                    GameState.facing = dirLeft;
                    if (isWalkable(leftEdge - GameState.stepSize, bottomEdge)) {
                        if (isWalkable(leftEdge - GameState.stepSize, topEdge)) {
                            map.scroll(dirLeft, GameState.stepSize);
                            GameState.cursorX = map.cursorX;
                            GameState.scrollX = map.scrollX;
                        }
                    }
                    movingLeft = true;
                    animTimer++;
                    break;
                case 5:
                case 10:
                    // focusX and focusY still hold the position from the previous key press here,
                    // since they are refreshed after the switch; every visible actor without
                    // paused set that is not frozen and stands within one tile is checked.
                    if (!GameFlags.paused) {
                        if (npcs != null) {
                            if (npcs.length != 0) {
                                for (int i = 0; i < npcs.length; i++) {
                                    if (!npcs[i].paused) {
                                        if (npcs[i].locked) {
                                            if (!npcs[i].frozen) {
                                                if (Math.abs(npcs[i].tileX - focusX / 16) <= 1) {
                                                    if (Math.abs(npcs[i].tileY - focusY / 16) <= 1) {
                                                        // Saving the current tile lets a rebuilt scene,
                                                        // which loads at GameFlags.spawnCol/spawnRow, put the
                                                        // player back here.
                                                        GameFlags.spawnCol = (GameState.cursorX + GameState.scrollX) / 16;
                                                        GameFlags.spawnRow = (GameState.cursorY + GameState.scrollY) / 16;
                                                        GameFlags.paused = true;
                                                        // frozen prevents talking to the same actor again
                                                        // until update clears it after the dialogue
                                                        // ends.
                                                        npcs[i].frozen = true;
                                                        // Actors without a quest show their actionId
                                                        // dialogue; quest actors pick their text by
                                                        // GameState.getSlotLevel: 0 gives getQuestDialogs, 1
                                                        // getQuestObjective and 2 getRewardText.
                                                        if (npcs[i].questId == 0) {
                                                            TaskPrompt info = new TaskPrompt(new GameData2().getDialogue(npcs[i].actionId), npcs[i].actionId, monsterKinds);
                                                            GameScreen.pushScreen(info);
                                                        } else {
                                                            short questState = GameState.getSlotLevel(npcs[i].questId);
                                                            if (questState == 0) {
                                                                TaskPrompt info = new TaskPrompt(new GameData2().getQuestDialogs(npcs[i].questId), npcs[i].questId);
                                                                GameScreen.pushScreen(info);
                                                            } else if (questState == 1) {
                                                                TaskPrompt info = new TaskPrompt(new GameData2().getQuestObjective(npcs[i].questId), npcs[i].questId);
                                                                GameScreen.pushScreen(info);
                                                            } else if (questState == 2) {
                                                                TaskPrompt info = new TaskPrompt(new GameData2().getRewardText(npcs[i].questId), npcs[i].questId);
                                                                GameScreen.pushScreen(info);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 6:
                case 14:
                    Screen.setKeyState(key);
                    GameState.facing = dirRight;
                    if (isWalkable(rightEdge + GameState.stepSize, bottomEdge)) {
                        if (isWalkable(rightEdge + GameState.stepSize, topEdge)) {
                            map.scroll(dirRight, GameState.stepSize);
                            GameState.cursorX = map.cursorX;
                            GameState.scrollX = map.scrollX;
                        }
                    }
                    movingRight = true;
                    animTimer++;
                    break;
                case 8:
                case 12:
                    Screen.setKeyState(key);
                    GameState.facing = dirDown;
                    if (isWalkable(leftEdge, bottomEdge + GameState.stepSize)) {
                        if (isWalkable(rightEdge, bottomEdge + GameState.stepSize)) {
                            map.scroll(dirDown, GameState.stepSize);
                            GameState.cursorY = map.cursorY;
                            GameState.scrollY = map.scrollY;
                        }
                    }
                    movingDown = true;
                    animTimer++;
                    break;
                // The menu opens only if none is open; the player's tile is saved for a rebuilt
                // scene, as when talking.
                case 17:
                    if (GameFlags.menuState == GameFlags.MODE_NONE) {
                        GameScreen.pushScreen(new CityMenu());
                        GameFlags.spawnCol = (GameState.cursorX + GameState.scrollX) / 16;
                        GameFlags.spawnRow = (GameState.cursorY + GameState.scrollY) / 16;
                        GameFlags.menuState = GameFlags.MODE_SELECT;
                    }
                    break;
            }
            // The focus becomes the player's map-pixel position, and its tile is looked up in
            // tileMap for the portal test.
            this.focusX = GameState.cursorX + GameState.scrollX;
            this.focusY = GameState.cursorY + GameState.scrollY;
            if (this.tileMap[this.focusY / 16][this.focusX / 16] == 2) {
                checkPortal(this.focusX / 16, this.focusY / 16);
            }
            // The player's row may have changed, so the paint order is sorted again.
            this.sortDrawOrder();
        }
    }

    /**
     * Clears the held flag for the released direction. Once no direction is held, it returns the
     * walk to its first entry, a standing frame, and clears the press count.
     */
    public void onKeyRelease(int key) {
        switch (key) {
            case 2:
            case 11: {
                movingUp = false;
                break;
            }
            case 4:
            case 13: {
                movingLeft = false;
                break;
            }
            case 6:
            case 14: {
                movingRight = false;
                break;
            }
            case 8:
            case 12: {
                movingDown = false;
                break;
            }
        }
        if (!movingDown) {
            if (!movingUp) {
                if (!movingLeft) {
                    if (!movingRight) {
                        this.frameIndex = 0;
                        this.animTimer = 0;
                    }
                }
            }
        }
    }

    /**
     * Draws the map, then actors and the player in drawOrder (top rows first, so lower sprites
     * overlap), then every tip marker in a second pass so no sprite covers them. After that come
     * the HUD unless the game is paused, the banner while the intro runs, and the inn darkness
     * last, over everything. It needs drawOrder, so loadResources must have finished its actor
     * stage.
     */
    public void paint(Graphics g) {
        this.map.paint(g);
        if (this.levelId == 1) {
            drawArrows(g);
        }
        for (int i = 0; i < this.drawOrder.length; i++) {
            if (this.npcs != null) {
                // An index equal to npcs.length is the player's entry.
                if (this.drawOrder[i].x < this.npcs.length) {
                    drawNpcSprite(g, this.drawOrder[i].x);
                } else {
                    drawPlayer(g);
                    map.drawAround(g, this.focusX / 16 + 1, this.focusY / 16);
                }
            } else {
                drawPlayer(g);
                map.drawAround(g, this.focusX / 16 + 1, this.focusY / 16);
            }
        }
        for (int i = 0; i < this.drawOrder.length; i++) {
            if (this.npcs != null) {
                if (this.drawOrder[i].x < this.npcs.length) {
                    drawNpcTip(g, this.drawOrder[i].x);
                }
            }
        }
        if (!GameFlags.paused) {
            drawHud(g);
        }
        if (introActive) {
            drawBanner(g);
        }
        if (GameFlags.innRested) {
            drawDarkness(g);
        }
    }

    /**
     * A tap on the left half acts as key 17 and opens the menu. The right half sends 18, which the
     * switch in onKey does not handle, though the focus update, portal check and sort after it
     * still run. width >> 1 is half the screen, for example 120 of 240.
     */
    public void onPointerPressed(int x, int y) {
        if (x < Screen.width >> 1) {
            onKey(17);
        } else {
            onKey(18);
        }
    }

    /**
     * Per-frame actor logic, run only when actors exist, the intro has ended and no menu is open.
     * For each actor it applies the level's visibility rules and clears frozen once the game is
     * unpaused. It then updates only visible actors whose foot point is on screen, with the same
     * 10-pixel side margin as drawing, and wandering enemies also move and check for an encounter.
     * Off-screen actors therefore stand still.
     */
    public void update() {
        if (npcs != null) {
            if (!introActive) {
                if (GameFlags.menuState == GameFlags.MODE_NONE) {
                    for (int i = 0; i < npcs.length; i++) {
                        if (npcs.length != 0) {
                            // On level 1, an actor frozen by talking is hidden and recorded in
                            // npcsDefeated once the game unpauses. This must run before frozen is
                            // cleared below, or the talk would never be recorded.
                            if (levelId == 1) {
                                if (this.npcs[i].frozen) {
                                    if (!GameFlags.paused) {
                                        npcs[i].locked = false;
                                        GameState.npcsDefeated[i] = 1;
                                    }
                                }
                            } else if (levelId == 2) {
                                // Levels 2 and 3 keep actors without paused set hidden while the
                                // matching story flag is not 1.
                                if (GameState.storyFlags[0] != 1) {
                                    if (!this.npcs[i].paused) {
                                        npcs[i].locked = false;
                                    }
                                }
                            } else if (levelId == 3) {
                                if (GameState.storyFlags[1] != 1) {
                                    if (!this.npcs[i].paused) {
                                        npcs[i].locked = false;
                                    }
                                }
                            }
                            // Clearing frozen lets the actor be talked to again; on level 1 it has
                            // already been hidden by this point.
                            if (this.npcs[i].frozen) {
                                if (!GameFlags.paused) {
                                    npcs[i].frozen = false;
                                }
                            }
                            int offset = 0;
                            if (npcs[i].spareValue == 10) {
                                offset = 4;
                            }
                            if (npcs[i].locked) {
                                if (npcs[i].pixelX + 8 + offset - GameState.scrollX + 10 >= 0) {
                                    if (this.npcs[i].pixelX + offset + 8 - GameState.scrollX - 10 <= Screen.width) {
                                        if (this.npcs[i].pixelY + 12 - GameState.scrollY >= 0) {
                                            if (this.npcs[i].pixelY + 12 - GameState.scrollY <= Screen.height) {
                                                this.npcs[i].update();
                                                // Only actors with paused set, the spawned enemies,
                                                // move through interactWithNpc; the others just run
                                                // their own update.
                                                if (this.npcs[i].paused) {
                                                    interactWithNpc(i);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
