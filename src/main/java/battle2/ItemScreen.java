/*
 * Shows the player's stocked items as a scrolling list beside hero and pet stats, and lets the
 * player use an item on the hero or pet or remove a chosen amount of it. Item ids and counts live
 * in GameState.slotCounts as {id, count} pairs; refreshItems turns the leading occupied slots into
 * itemNames, and the list position is kept as scrollOffset plus cursorRow. onKey walks a small
 * state machine (list, then option frame, then hero/pet choice or amount picker) using the
 * selecting, confirming and amountMode flags, and paint draws whichever layer those flags enable.
 * Drawing is gated on the background and menu animations finishing, and key input is ignored until
 * the menu has finished.
 */
package battle2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.gfx.DrawUtil;
import ui.BaseScreen;
import ui.Screen;
import main.GameScreen;
import main.MainMIDlet;

public class ItemScreen extends BaseScreen {
   /**
    * True while the two-option frame (or a layer above it) is open; false means the cursor moves
    * through the item list.
    */
   private boolean selecting;
   /**
    * Set after option 1 is confirmed; up/down then stop moving anything and left/right change
    * amount instead.
    */
   private boolean amountMode;
   /**
    * Set after option 0 is confirmed; up/down then move choiceIndex between the hero row and the
    * pet row.
    */
   private boolean confirming;
   BlackBar infoPanel;
   ScrollBackground background;
   NumberWidget amountPicker;
   SlidingPanel menu;
   /**
    * Row in the option frame, kept at 0 or 1 by wrap-around in onKey.
    */
   private byte optionIndex;
   private int rowHeight = DrawUtil.lineHeight + 2;
   private int amount = 1;
   private int scrollOffset;
   private int visibleRows;
   private int cursorRow;
   /**
    * 0 applies the item to the hero, 1 to the pet; wraps between the two.
    */
   private byte choiceIndex;
   /**
    * Counts paint calls since the selection last changed; the description starts scrolling once it
    * passes 30.
    */
   private short scrollTimer;
   /**
    * Horizontal shift of the description text, reset to 0 whenever the selected item changes.
    */
   private int textOffset;
   Image arrowImage;
   Image confirmImage;
   Image itemImage;
   Image[] progressImages;
   Image moneyIconImage;
   Image moneyNumberImage;
   Image returnImage;
   Image selectBgImage;
   Image smallFrameImage;
   Image wordImage;
   Image[] wordImages;
   Image cursorImage;
   ItemData itemData;
   private String[] itemNames;
   private String description;

   public boolean loadResources() {
      this.itemData = new ItemData();
      this.moneyNumberImage = DrawUtil.loadImage("/res/drawitem/moneynumber.png");
      this.wordImages = DrawUtil.loadImageSequence(2, 0, "/res/drawitem/word", ".png");
      this.itemImage = DrawUtil.loadImage("/res/drawitem/item.png");
      this.cursorImage = DrawUtil.loadImage("/res/alluse/yumao.png");
      this.arrowImage = DrawUtil.loadImage("/res/alluse/arrow.png");
      this.progressImages = DrawUtil.loadImageSequence(2, 0, "/res/alluse/jindu", ".png");
      this.returnImage = DrawUtil.loadImage("/res/alluse/return.png");
      this.confirmImage = DrawUtil.loadImage("/res/alluse/confirm.png");
      this.moneyIconImage = DrawUtil.loadImage("/res/alluse/moneyicon.png");
      this.wordImage = DrawUtil.loadImage("/res/alluse/word.png");
      this.smallFrameImage = DrawUtil.loadImage("/res/alluse/smallframe.png");
      this.selectBgImage = DrawUtil.loadImage("/res/alluse/selectbg.png");
      this.infoPanel = new BlackBar(Screen.height - 60, 20);
      this.background = new ScrollBackground(0, Screen.height);
      this.menu = new SlidingPanel(10, 40, 180);
      // Rows that fit between the list top (y 35) and the info panel (height - 60), less two. For
      // example a 320-pixel screen with rowHeight 18 gives 225 / 18 = 12, so 10 rows.
      this.visibleRows = (Screen.height - 60 - 35) / this.rowHeight - 2;
      // Sorting comes before refreshItems, which reads names from the first slots only.
      GameState.sortSlotCounts();
      this.refreshItems();
      this.refreshDescription();
      return false;
   }

   // Removes count units of the selected item; an emptied slot is cleared and the list rebuilt.
   private void consumeItem(int count) {
      // Subtracts from the slot at getSelectedIndex() - 1. Example: count 2 and count argument 2
      // gives 0, so the slot is cleared and the list shrinks; count 5 and argument 2 just leaves
      // 3.
      if (GameState.slotCounts[this.getSelectedIndex() - 1][1] - count <= 0) {
         GameState.slotCounts[this.getSelectedIndex() - 1][0] = 0;
         GameState.slotCounts[this.getSelectedIndex() - 1][1] = 0;
         GameState.sortSlotCounts();
         this.refreshItems();
         // The list is one shorter now, so the view scrolls back one row and the cursor is clamped
         // to the new last index, then to 0 when the list is empty.
         --this.scrollOffset;
         if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
         }

         if (this.cursorRow > this.itemNames.length - 1) {
            this.cursorRow = this.itemNames.length - 1;
         }

         if (this.cursorRow < 0) {
            this.cursorRow = 0;
         }
         this.refreshDescription();
      } else {
         GameState.slotCounts[this.getSelectedIndex() - 1][1] -= count;
      }

   }

   private void drawSelectFrame(Graphics graphics) {
      int x = Screen.width / 2 - 30;
      int y = Screen.height / 2 - 30;
      // wordImage holds two labels stacked vertically; each clip below shows one half, and rowStep
      // spaces the two rows half the image height plus 5 pixels apart.
      int rowStep = this.wordImage.getHeight() / 2 + 5;
      int offsetX = 8;
      int offsetY = 5;
      graphics.drawImage(this.smallFrameImage, x, y, 20);
      // Anchor 20 is Graphics.TOP | LEFT; the highlight bar moves down one rowStep per
      // optionIndex.
      graphics.drawImage(this.selectBgImage, x + 3, y + offsetY + this.optionIndex * rowStep, 20);
      graphics.setClip(x + offsetX, y + offsetY, this.wordImage.getWidth(), this.wordImage.getHeight() / 2);
      graphics.drawImage(this.wordImage, x + offsetX, y + offsetY, 20);
      graphics.setClip(x + offsetX, y + offsetY + rowStep, this.wordImage.getWidth(), this.wordImage.getHeight() / 2);
      // The image is drawn half its height higher so its lower label falls inside the second clip.
      graphics.drawImage(this.wordImage, x + offsetX, y + offsetY + rowStep - this.wordImage.getHeight() / 2, 20);
      // The clip is reset so later drawing is not cut off.
      graphics.setClip(0, 0, Screen.width, Screen.height);
      graphics.drawImage(this.cursorImage, x + 35, y - 25 + this.optionIndex * rowStep, 20);
   }

   private void drawAmountPicker(Graphics graphics) {
      // Created on first use and kept for later frames.
      if (this.amountPicker == null) {
         this.amountPicker = new NumberWidget(Screen.width / 2 - 45, Screen.height / 2, 30, null);
      }

      this.amountPicker.paint(graphics, this.amount);
   }

   private void drawItemList(Graphics graphics) {
      int x = 15;
      int y = 35;

      for(int row = 0; row < this.visibleRows; ++row) {
         int index = this.scrollOffset + row;
         // Rows past the end of the list are skipped, so a short list leaves blank rows.
         if (this.itemNames.length != 0 && index < this.itemNames.length && this.itemNames[index] != null) {
            int color = 16777215;
            // getSelectedIndex is 1-based, so the highlighted row is drawn in a second colour.
            if (index == this.getSelectedIndex() - 1) {
               color = 9308426;
            }

            DrawUtil.drawShadowedString(graphics, this.itemNames[index], x + 2, y + row % this.visibleRows * this.rowHeight + this.rowHeight - 5, (byte)20, color, 0);
            // The count is placed after the name by assuming every character is wideCharWidth
            // pixels wide.
            DrawUtil.drawShadowedString(graphics, "x" + GameState.slotCounts[index][1], x + 4 + this.itemNames[index].length() * DrawUtil.wideCharWidth, y + row % this.visibleRows * this.rowHeight + this.rowHeight - 5, (byte)20, color, 0);
         }
      }

      // The list cursor is hidden while the option frame or a later layer is open.
      if (!this.selecting) {
         graphics.drawImage(this.cursorImage, x + 60, y - 5 + this.cursorRow * this.rowHeight, 20);
      }
   }

   private void drawScrollBar(Graphics graphics) {
      int x = Screen.width - 20;
      int y = 40;
      // arrowImage holds the up and down arrows as its two halves; each clip shows one half, one
      // above the track and one below it.
      graphics.setClip(x + 1, y - this.arrowImage.getHeight() / 2, this.arrowImage.getWidth(), this.arrowImage.getHeight() / 2);
      // Anchor 36 is Graphics.BOTTOM | LEFT.
      graphics.drawImage(this.arrowImage, x + 1, y + this.arrowImage.getHeight() / 2, 36);
      graphics.setClip(x + 1, y - this.arrowImage.getHeight() / 2 + this.progressImages[1].getHeight() + this.arrowImage.getHeight() / 2 + 1, this.arrowImage.getWidth(), this.arrowImage.getHeight() / 2);
      graphics.drawImage(this.arrowImage, x + 1, y + this.progressImages[1].getHeight() + this.arrowImage.getHeight() / 2 + 1, 36);
      graphics.setClip(0, 0, Screen.width, Screen.height);
      graphics.drawImage(this.progressImages[1], x, y, 20);
      int thumbOffset = 0;
      if (GameState.slotCounts.length != 0) {
         // The thumb offset comes from DrawUtil.scaleProportional, given the selected position out
         // of the last index and the track height minus the thumb height.
         thumbOffset = DrawUtil.scaleProportional(this.getSelectedIndex() - 1, this.itemNames.length - 1, this.progressImages[1].getHeight() - this.progressImages[0].getHeight());
      }

      graphics.drawImage(this.progressImages[0], x + 2, y + 1 + thumbOffset, 20);
   }

   private void drawHud(Graphics graphics) {
      graphics.drawImage(this.itemImage, 10, 5, 20);
      graphics.drawImage(this.returnImage, Screen.width - 5, Screen.height - 5, 40);
      graphics.drawImage(this.confirmImage, 5, Screen.height - 5, 36);
      // moneyNumberImage is a strip of 10 digit glyphs, so width / 10 is one digit. The coin
      // string is right-aligned 5 pixels from the edge, and the icon goes just left of it; e.g. 3
      // digits with 8-pixel glyphs start 29 pixels from the right.
      graphics.drawImage(this.moneyIconImage, Screen.width - this.moneyIconImage.getHeight() - 5 - String.valueOf(GameState.getCoins()).length() * this.moneyNumberImage.getWidth() / 10, 5, 20);
      DrawUtil.drawImageString(graphics, this.moneyNumberImage, Screen.width - 5 - String.valueOf(GameState.getCoins()).length() * this.moneyNumberImage.getWidth() / 10, 6, this.moneyNumberImage.getWidth() / 10, this.moneyNumberImage.getHeight(), 0, String.valueOf(GameState.getCoins()));
   }

   private void drawStats(Graphics graphics) {
      int x = Screen.width / 2 - 10;
      int y = 50;
      int gap = 80;

      for(int i = 0; i < this.wordImages.length; ++i) {
         graphics.drawImage(this.wordImages[i], x + 20, y + i * gap, 20);
         // Row 0 shows getHeroLevel and row 1 shows getPetLevel. The rows are gap pixels apart.
         int level = GameState.getHeroLevel();
         if (i == 1) {
            level = GameState.getPetLevel();
         }

         DrawUtil.drawShadowedString(graphics, new StringBuffer().append("等级:").append(level).toString(), x + 20, y + i * gap + 20, (byte)20, 9907216, 16777215);
      }

      int lineOffset = this.wordImages[0].getHeight() + 5 + 20;
      graphics.setColor(85792);
      graphics.drawString("生命", x - 3, y + lineOffset, 20);
      graphics.drawString(new StringBuffer().append(GameState.getHeroHp()).append("/").append(GameState.getHeroMaxHp()).toString(), x + 30, y + lineOffset, 20);
      graphics.setColor(4556760);
      graphics.drawString("法力", x - 3, y + lineOffset + 20, 20);
      graphics.drawString(new StringBuffer().append(GameState.getHeroMp()).append("/").append(GameState.getHeroMaxMp()).toString(), x + 30, y + lineOffset + 20, 20);
      int rowY = y + gap;
      graphics.setColor(85792);
      graphics.drawString("生命", x - 3, rowY + lineOffset, 20);
      graphics.drawString(new StringBuffer().append(GameState.getPetHp()).append("/").append(GameState.getPetMaxHp()).toString(), x + 30, rowY + lineOffset, 20);
      graphics.setColor(4556760);
      graphics.drawString("法力", x - 3, rowY + lineOffset + 20, 20);
      graphics.drawString(new StringBuffer().append(GameState.getPetMp()).append("/").append(GameState.getPetMaxMp()).toString(), x + 30, rowY + lineOffset + 20, 20);
      int top = 50;
      // In the hero/pet choice, the cursor sits beside the row given by choiceIndex, gap pixels
      // apart.
      if (this.confirming) {
         graphics.drawImage(this.cursorImage, x + 30 + this.wordImages[0].getWidth() + 2, top + 10 + this.choiceIndex * gap, 36);
      }

   }

   private void drawDescription(Graphics graphics) {
      int x = 10;
      int y = Screen.height - 60;
      graphics.setColor(16777215);
      if (this.description != null) {
         // Clipped to a 20-pixel strip so text scrolling off the left does not draw over the rest
         // of the screen.
         graphics.setClip(0, y, Screen.width, 20);
         graphics.drawString(this.description, x + this.textOffset, y, 20);
      }

      // Marquee: after 30 frames the text moves 2 pixels left per paint. Once its right end passes
      // the left edge it restarts at the right edge; e.g. 10 characters of width 12 wrap when
      // textOffset reaches -130, then textOffset becomes width - 10.
      if (this.scrollTimer > 30) {
         this.textOffset -= 2;
         if (x + this.textOffset <= -this.description.length() * DrawUtil.wideCharWidth) {
            this.textOffset = Screen.width - x;
         }
      } else {
         ++this.scrollTimer;
      }

      graphics.setClip(0, 0, Screen.width, Screen.height);
   }

   // 1-based index of the highlighted item, wrapped to the list length.
   private int getSelectedIndex() {
      // Example: 5 items, scrollOffset 3, cursorRow 2 gives 6, which wraps to 1.
      int index = this.scrollOffset + this.cursorRow + 1;
      if (index > this.itemNames.length) {
         index -= this.itemNames.length;
      }

      return index;
   }

   private void refreshItems() {
      int count = 0;
      this.itemNames = null;

      int j;
      // First pass counts occupied slots (id not 0) to size the array.
      for(j = 0; j < GameState.slotCounts.length; ++j) {
         if (GameState.slotCounts[j][0] != 0) {
            ++count;
         }
      }

      this.itemNames = new String[count];

      // Names are read from slots 0..count-1 rather than the counted slots, so the occupied slots
      // must be at the front; both callers sort first.
      for(j = 0; j < this.itemNames.length; ++j) {
         this.itemNames[j] = this.itemData.getName(GameState.slotCounts[j][0]);
      }

   }

   private void refreshDescription() {
      this.description = this.itemData.getDescription(GameState.slotCounts[this.getSelectedIndex() - 1][0]);
   }

   public void onKey(int key) {
      // Keys are ignored until the sliding menu has finished.
      if (this.menu.finished) {
         switch (key) {
            // Up: moves the list cursor, or wraps optionIndex or choiceIndex between 0 and 1
            // depending on the open layer.
            case 2:
            case 11:
               if (!this.selecting) {
                  this.moveCursorUp();
               } else if (!this.confirming && !this.amountMode) {
                  --this.optionIndex;
                  if (this.optionIndex < 0) {
                     this.optionIndex = 1;
                  }
               } else if (this.confirming) {
                  --this.choiceIndex;
                  if (this.choiceIndex < 0) {
                     this.choiceIndex = 1;
                  }
               }
               break;
            // Left: with key repeat on, lowers the amount, never below 1.
            case 4:
            case 13:
               Screen.repeatKey = true;
               if (this.amountMode) {
                  --this.amount;
                  if (this.amount < 1) {
                     this.amount = 1;
                  }
               }
               break;
            // Confirm keys, including 17 from a tap on the left half. They open the option frame
            // only when the list has items, then step through the confirm or amount layer.
            case 5:
            case 10:
            case 17:
               if (!this.selecting && this.itemNames.length != 0) {
                  this.selecting = true;
                  this.optionIndex = 0;
               } else if (this.selecting) {
                  if (this.optionIndex == 0) {
                     if (!this.confirming) {
                        this.confirming = true;
                     } else {
                        // Choice 0 adds the item's hp and mp restore to the hero. Choice 1 applies
                        // it to the pet only while the pet has hp, or when the item's amount is
                        // 9999 or more; such items also add 100 fullness.
                        if (this.choiceIndex == 0) {
                           GameState.addHeroHp(this.itemData.getHpRestore(GameState.slotCounts[this.getSelectedIndex() - 1][0]));
                           GameState.addHeroMp(this.itemData.getMpRestore(GameState.slotCounts[this.getSelectedIndex() - 1][0]));
                        } else if (this.choiceIndex == 1 && (GameState.getPetHp() > 0 || this.itemData.getAmount(GameState.slotCounts[this.getSelectedIndex() - 1][0]) >= 9999)) {
                           GameState.addPetHp(this.itemData.getHpRestore(GameState.slotCounts[this.getSelectedIndex() - 1][0]));
                           GameState.addPetMp(this.itemData.getMpRestore(GameState.slotCounts[this.getSelectedIndex() - 1][0]));
                           if (this.itemData.getAmount(GameState.slotCounts[this.getSelectedIndex() - 1][0]) >= 9999) {
                              GameState.addFullness(100);
                           }
                        }

                        // One unit is consumed, then the screen returns to the list.
                        this.consumeItem(1);
                        this.selecting = false;
                        this.confirming = false;
                     }
                  } else if (this.optionIndex == 1) {
                     if (!this.amountMode) {
                        this.amountMode = true;
                     } else {
                        // Option 1 removes the picked amount without applying any effect, then
                        // resets the picker to 1.
                        this.consumeItem(this.amount);
                        this.amount = 1;
                        this.amountMode = false;
                        this.selecting = false;
                     }
                  }
               }
               break;
            // Right: raises the amount, capped at the selected slot's count.
            case 6:
            case 14:
               Screen.repeatKey = true;
               if (this.amountMode) {
                  ++this.amount;
                  if (this.amount > GameState.slotCounts[this.getSelectedIndex() - 1][1]) {
                     this.amount = GameState.slotCounts[this.getSelectedIndex() - 1][1];
                  }
               }
               break;
            // Down mirrors the up key.
            case 8:
            case 12:
               if (!this.selecting) {
                  this.moveCursorDown();
               } else if (!this.confirming && !this.amountMode) {
                  ++this.optionIndex;
                  if (this.optionIndex > 1) {
                     this.optionIndex = 0;
                  }
               } else if (this.confirming) {
                  ++this.choiceIndex;
                  if (this.choiceIndex > 1) {
                     this.choiceIndex = 0;
                  }
               }
               break;
            // Back closes the innermost open layer first: the choice, then the picker, then the
            // option frame. Only from the list does it leave the screen, setting menuState to
            // MODE_SELECT unless defaultFlag is 1.
            case 18:
               if (this.confirming) {
                  this.confirming = false;
               } else if (this.amountMode) {
                  this.amountMode = false;
               } else if (this.selecting) {
                  this.selecting = false;
               } else {
                  if (GameFlags.defaultFlag != 1) {
                     GameFlags.menuState = GameFlags.MODE_SELECT;
                  }

                  GameScreen.setScreen(null);
               }
         }
      }

      // A longer repeat delay while the amount picker is open.
      if (this.amountMode) {
         MainMIDlet.canvas.keyRepeatDelay = 80;
      } else {
         MainMIDlet.canvas.keyRepeatDelay = 40;
      }

   }

   public void paint(Graphics graphics) {
      if (this.background != null) {
         this.background.paint(graphics);
         // Everything else waits until the background animation has finished.
         if (this.background.finished) {
            this.infoPanel.paint(graphics);
            this.menu.paint(graphics);
            this.drawScrollBar(graphics);
            this.drawHud(graphics);
            this.drawStats(graphics);
            // The list and scrolling description appear only after the menu panel has finished
            // sliding in.
            if (this.menu.finished) {
               this.drawItemList(graphics);
               this.drawDescription(graphics);
            }

            if (this.selecting && !this.confirming && !this.amountMode) {
               this.drawSelectFrame(graphics);
            }

            if (this.amountMode) {
               this.drawAmountPicker(graphics);
            }
         }
      }

   }

   public void onPointerPressed(int x, int y) {
      // A tap on the left half acts as confirm (17), and on the right half as back (18).
      if (x < Screen.width >> 1) {
         this.onKey(17);
      } else {
         this.onKey(18);
      }

   }

   private void moveCursorDown() {
      int oldIndex = this.getSelectedIndex() - 1;
      ++this.cursorRow;
      // Clamps the cursor to the last item first, then to the last visible row. When it hits the
      // last visible row the view scrolls instead, with scrollOffset capped so the last item stays
      // on the bottom row; e.g. 10 items and 4 rows cap the offset at 6.
      if (this.cursorRow > this.itemNames.length - 1) {
         this.cursorRow = this.itemNames.length - 1;
      }

      if (this.cursorRow > this.visibleRows - 1) {
         this.cursorRow = this.visibleRows - 1;
         ++this.scrollOffset;
         if (this.scrollOffset > this.itemNames.length - 1 - this.cursorRow) {
            this.scrollOffset = this.itemNames.length - 1 - this.cursorRow;
            if (this.itemNames.length == 0) {
               this.scrollOffset = 0;
            }
         }
      }

      // An empty list drives cursorRow to -1 above, so it is raised back to 0.
      if (this.cursorRow < 0) {
         this.cursorRow = 0;
      }

      // The marquee and description are reset only when the selected item actually changed.
      if (oldIndex != this.getSelectedIndex() - 1) {
         this.scrollTimer = 0;
         this.textOffset = 0;
         this.refreshDescription();
      }
   }

   private void moveCursorUp() {
      int oldIndex = this.getSelectedIndex() - 1;
      --this.cursorRow;
      // Moving above the top row scrolls the view up instead, stopping at offset 0.
      if (this.cursorRow < 0) {
         this.cursorRow = 0;
         --this.scrollOffset;
         if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
         }
      }

      if (oldIndex != this.getSelectedIndex() - 1) {
         this.scrollTimer = 0;
         this.textOffset = 0;
         this.refreshDescription();
      }

   }
}
