package battle2;

import app.gfx.DrawUtil;
import app.gfx.SpriteDraw;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Battle item picker with two steps. The first step chooses an item from the list, the second
 * chooses one of two targets, then an action is written into GameData.
 */
public class ItemMenuScreen extends ui.BaseScreen {
    BlackBar itemView;                   // item info view area
    NumberWidget amountPicker;
    SlidingPanel selectorPanel;              // item list panel
    int extraCount = 0;
    private int rowHeight;                    // line height for item list (lineHeight+2)
    int totalHeight;
    private int topIndex;
    private int visibleRows;
    private byte arrowFrame;                  // target arrow animation frame (0-2)
    private int cursorRow;
    private byte choiceIndex;                 // target selection (0 or 1)
    private short scrollTimer;                 // delay before text scrolling starts
    private int scrollOffset;
    int originX;
    int originY;
    Image returnImage;
    Image cursorImage;            // arrow sprite pointing at the target
    Image arrowImage;
    Image coinImage;
    Image[] progressImages;
    Image selectBgImage;
    Image confirmImage;
    int[] itemIds;
    private String[] itemNames;
    private String itemDescription;
    int extraX;
    int extraY;
    ItemData catalog;
    private boolean selecting;

    public ItemMenuScreen(int x, int y, int height, Image img, int count, int offsetX, int offsetY, int[] ids) {
        rowHeight = DrawUtil.lineHeight + 2;
        originX = x;
        originY = y;
        extraX = offsetX;
        extraY = offsetY;
        itemIds = ids;
        extraCount = count;
        totalHeight = height;
        // If no cursor image is passed in, the default battle arrow is used.
        if (img != null) {
            cursorImage = img;
        } else {
            cursorImage = DrawUtil.loadImage("/res/battle/arrow.png");
        }
    }

    public boolean loadResources() {
        // Cleared again only on confirm.
        GameData.itemMenuOpen = true;
        catalog = new ItemData();

        coinImage = DrawUtil.loadImage("/res/alluse/yumao.png");
        arrowImage = DrawUtil.loadImage("/res/alluse/arrow.png");
        progressImages = DrawUtil.loadImageSequence(2, 0, "/res/alluse/jindu", ".png");
        returnImage = DrawUtil.loadImage("/res/alluse/return.png");
        confirmImage = DrawUtil.loadImage("/res/alluse/confirm.png");
        selectBgImage = DrawUtil.loadImage("/res/alluse/selectbg.png");

        itemView = new BlackBar(ui.Screen.height - 60, 20);
        selectorPanel = new SlidingPanel(ui.Screen.width / 2 - 40, ui.Screen.height / 2 - 40, 120);

        // One row is kept back from the height. Example: height 120, rowHeight 16 gives 6 rows.
        visibleRows = totalHeight / rowHeight - 1;

        // Must come before loadItemNames. That method counts non-zero ids but reads the first
        // count entries, so the ids have to be packed at the front.
        GameState.sortSlotCounts();
        loadItemNames();
        refreshDescription();
        return false;
    }

    // Draw item list: name + quantity, highlight color, cursor image
    private void drawItemList(Graphics g) {
        int startX = originX - 35;
        int startY = originY - 35;
        for (int i = 0; i < visibleRows; i++) {
            int idx = topIndex + i;
            if (itemNames.length != 0 && idx < itemNames.length && itemNames[idx] != null) {
                int color = 0;
                if (idx == getSelectedIndex() - 1) {
                    color = 9308426;
                }
                DrawUtil.drawShadowedString(g, itemNames[idx], startX + 2, startY + i % visibleRows * rowHeight + rowHeight - 5, (byte) 20, color, 16777215);
                // The count goes right after the name. Its offset assumes every character is
                // wideCharWidth wide.
                DrawUtil.drawShadowedString(g, "x" + GameState.slotCounts[idx][1], startX + 4 + itemNames[idx].length() * DrawUtil.wideCharWidth, startY + i % visibleRows * rowHeight + rowHeight - 5, (byte) 20, color, 16777215);
            }
        }
        if (!selecting) {
            g.drawImage(coinImage, startX + 60, startY - 8 + cursorRow * rowHeight, 20);
        }
    }

    // Draw right-side progress bar
    private void drawScrollBar(Graphics g) {
        int barX = originX - 40 + 90 - 3 - progressImages[1].getWidth();
        int barY = originY - 30;
        int barHeight = 115;
        g.setClip(barX + 1, barY - arrowImage.getHeight() / 2, arrowImage.getWidth(), arrowImage.getHeight() / 2);
        g.drawImage(arrowImage, barX + 1, barY + arrowImage.getHeight() / 2, 36);
        g.setClip(barX + 1, barY - arrowImage.getHeight() / 2 + barHeight + arrowImage.getHeight() / 2 + 1, arrowImage.getWidth(), arrowImage.getHeight() / 2);
        g.drawImage(arrowImage, barX + 1, barY + barHeight + arrowImage.getHeight() / 2 + 1, 36);
        g.setClip(0, 0, ui.Screen.width, ui.Screen.height);
        int indicatorOffset = 0;
        // No indicator offset with an empty inventory. Otherwise it comes from the 0-based
        // selection, the last index and the bar travel, which is 115 minus the frame height minus
        // 4.
        if (GameState.slotCounts.length != 0) {
            indicatorOffset = DrawUtil.scaleProportional(getSelectedIndex() - 1, itemNames.length - 1, barHeight - progressImages[0].getHeight() - 4);
        }
        g.drawImage(progressImages[0], barX + 2, barY + 1 + indicatorOffset, 20);
    }

    // Draw return and confirm buttons at bottom
    private void drawButtons(Graphics g) {
        g.drawImage(returnImage, ui.Screen.width - 5, ui.Screen.height - 5, 40);
        g.drawImage(confirmImage, 5, ui.Screen.height - 5, 36);
    }

    // Draw animated arrow pointing at the selected target
    private void drawCursorArrow(Graphics g) {
        if (choiceIndex == 0) {
            SpriteDraw.drawSprite(g, cursorImage, GameData.partyPositions[0][0] - arrowFrame - cursorImage.getWidth() * 3 - 10, GameData.partyPositions[0][1] - 20, 20, 4);
        } else {
            SpriteDraw.drawSprite(g, cursorImage, GameData.partyPositions[1][0] - arrowFrame - cursorImage.getWidth() * 3 - 10, GameData.partyPositions[1][1] - 20, 20, 4);
        }
        // arrowFrame cycles 0,1,2 and shifts the sprite left by that many pixels each frame.
        arrowFrame++;
        if (arrowFrame > 2) {
            arrowFrame = 0;
        }
    }

    // Draw scrolling item description with horizontal scroll animation
    private void drawScrollingDescription(Graphics g) {
        int textX = 10;
        int textY = ui.Screen.height - 60;
        g.setColor(16777215);
        if (itemDescription != null) {
            g.setClip(0, textY, ui.Screen.width, 20);
            g.drawString(itemDescription, textX + scrollOffset, textY, 20);
        }
        // After a delay of more than 30 frames the text moves 2 px per frame. When its end passes
        // the left edge it re-enters from the right edge of the screen.
        if (scrollTimer > 30) {
            scrollOffset -= 2;
            if (textX + scrollOffset <= -itemDescription.length() * DrawUtil.wideCharWidth) {
                scrollOffset = ui.Screen.width - textX;
            }
        } else {
            scrollTimer++;
        }
        g.setClip(0, 0, ui.Screen.width, ui.Screen.height);
    }

    // Translate cursor index to actual item slot
    private int getSelectedIndex() {
        // Returns a 1-based slot, and a value past the end wraps. Callers subtract 1 to index
        // GameState.slotCounts.
        int sel = topIndex + cursorRow + 1;
        if (sel > itemNames.length) sel -= itemNames.length;
        return sel;
    }

    // Load item names from player data with non-zero item id
    private void loadItemNames() {
        int count = 0;
        itemNames = null;
        int i;
        for (i = 0; i < GameState.slotCounts.length; i++) {
            if (GameState.slotCounts[i][0] != 0) count++;
        }
        itemNames = new String[count];
        for (i = 0; i < itemNames.length; i++) {
            itemNames[i] = catalog.getName(GameState.slotCounts[i][0]);
        }
    }

    // Load current item description
    private void refreshDescription() {
        // Reads the selected slot directly from GameState.slotCounts, whose layout matches itemNames
        // after compaction.
        itemDescription = catalog.getDescription(GameState.slotCounts[getSelectedIndex() - 1][0]);
    }

    // Key handler: UP/DOWN move cursor or target, select confirms, RIGHT cancels or goes back
    public void onKey(int key) {
        switch (key) {
            case 5: // select item, then confirm target
            case 10:
            case 17: // LEFT pointer
                // The first press enters target choice and presets the actor's args to 0 and 1.
                // Nothing happens on an empty list.
                if (!selecting && itemNames.length != 0) {
                    selecting = true;
                    GameData.itemArgs[GameData.actor][0] = 0;
                    GameData.itemArgs[GameData.actor][1] = 1;
                } else if (selecting) {
                    // The second press stores action 8, the chosen target, the item slot, and the
                    // item's amount and type.
                    GameData.actions[GameData.actor][0] = 8;
                    GameData.actions[GameData.actor][1] = choiceIndex;
                    GameData.itemArgs[GameData.actor][0] = (short) (getSelectedIndex() - 1);
                    GameData.itemAmount = (short) catalog.getAmount(GameState.slotCounts[getSelectedIndex() - 1][0]);
                    GameData.itemType = (short) catalog.getType(GameState.slotCounts[getSelectedIndex() - 1][0]);
                    // amountPending is raised only for a positive amount.
                    if (GameData.itemAmount > 0) {
                        GameData.amountPending = true;
                    }
                    GameData.itemMenuOpen = false;
                    // Popped twice, closing this screen and the one beneath it.
                    main.GameScreen.popScreen(null);
                    main.GameScreen.popScreen(null);
                }
                break;
            case 18: // RIGHT pointer - cancel selection or back
                // RIGHT backs out of target choice first. Only outside it does it close the menu
                // and clear itemMenuOpen.
                if (selecting) {
                    selecting = false;
                } else {
                    GameData.itemMenuOpen = false;
                    main.GameScreen.popScreen(null);
                }
                break;
            case 2: // UP
            case 11: {
                if (!selecting) {
                    moveUp();
                } else if (selecting) {
                    // choiceIndex wraps between 0 and 1 in both directions.
                    choiceIndex--;
                    if (choiceIndex < 0) {
                        choiceIndex = 1;
                    }
                }
                break;
            }
            case 8: // DOWN
            case 12: {
                if (!selecting) {
                    moveDown();
                } else if (selecting) {
                    choiceIndex++;
                    if (choiceIndex > 1) {
                        choiceIndex = 0;
                    }
                }
                break;
            }
            case 4:
            case 6:
            case 13:
            case 14: {
                ui.Screen.sideKeyPressed = true;
                break;
            }
            default: break;
        }
    }

    // Main draw: selection panel, item info, progress bar, buttons, list, scrolling desc
    public void paint(Graphics g) {
        // While a target is being chosen, only the arrow is drawn and the list is hidden.
        if (selectorPanel != null && !selecting) {
            selectorPanel.paint(g);
            if (selectorPanel.finished && !selecting) {
                itemView.paint(g);
                drawScrollBar(g);
                drawButtons(g);
                drawItemList(g);
                drawScrollingDescription(g);
            }
        }
        if (selecting) {
            drawCursorArrow(g);
        }
    }

    public void onPointerPressed(int x, int y) {
        if (x < ui.Screen.width >> 1) {
            onKey(17); // L
        } else {
            onKey(18); // R
        }
    }

    // Move cursor down in item list, update scroll
    private void moveDown() {
        int oldIdx = getSelectedIndex() - 1;
        cursorRow++;
        // The clamp order matches the skill list: list end first, then window bottom with
        // scrolling. The description is reloaded whenever the selection changes.
        if (cursorRow > itemNames.length - 1) {
            cursorRow = itemNames.length - 1;
        }
        if (cursorRow > visibleRows - 1) {
            cursorRow = visibleRows - 1;
            topIndex++;
            if (topIndex > itemNames.length - 1 - cursorRow) {
                topIndex = itemNames.length - 1 - cursorRow;
                if (itemNames.length == 0) topIndex = 0;
            }
        }
        if (cursorRow < 0) {
            cursorRow = 0;
        }
        if (oldIdx != getSelectedIndex() - 1) {
            scrollTimer = 0;
            scrollOffset = 0;
            refreshDescription();
        }
    }

    // Move cursor up in item list, update scroll
    private void moveUp() {
        int oldIdx = getSelectedIndex() - 1;
        cursorRow--;
        if (cursorRow < 0) {
            cursorRow = 0;
            topIndex--;
            if (topIndex < 0) {
                topIndex = 0;
            }
        }
        if (oldIdx != getSelectedIndex() - 1) {
            scrollTimer = 0;
            scrollOffset = 0;
            refreshDescription();
        }
    }
}
