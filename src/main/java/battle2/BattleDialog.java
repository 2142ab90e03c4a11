/*
 * Runs the battle command menu for one actor: command buttons spin out from a centre point, then
 * turn as the selection moves, and lead into enemy targeting, a scrolling skill list or an item
 * screen. The orbiters must finish their opening animation (ready) before onKey accepts menu
 * input. Input is routed by the skillMenuOpen, selectingTarget and selectingHealTarget flags, and
 * paint uses the same flags to choose what is drawn. A confirmed choice is written into
 * GameData.actions, skill data and MP, and the screen is closed with GameScreen.showScreen(null).
 */
package battle2;

import app.gfx.DrawUtil;
import app.gfx.SpriteDraw;
import geom.TrigUtil;
import ui.BaseScreen;
import ui.Screen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import main.GameScreen;

public class BattleDialog extends BaseScreen {
   final byte ACTION_ATTACK = 0;
   final byte ACTION_SKILL = 1;
   final byte ACTION_ITEM = 2;
   final byte ACTION_FLEE = 3;
   /**
    * 0 when idle; 1 while the buttons turn after selected was decremented, 2 after it was
    * incremented; drawOrbiters resets it to 0 once the last orbiter settles.
    */
   private byte rotation;
   private byte targetIndex;
   private byte healTarget;
   private byte cursorOffset;
   private byte cursorTick;
   private int selected;
   private int listCursor;
   private int listOffset;
   /**
    * Row index into the skill tables and GameData.actions; 0 gets four commands and the first
    * skill list, any other value gets two commands.
    */
   private int actor;
   private int scrollTick;
   private int scrollFrame;
   private boolean ready;
   private boolean selectingTarget;
   private boolean selectingHealTarget;
   private boolean skillMenuOpen;
   SlidingPanel menuBar;
   /**
    * One per command, so the button count and spacing follow commands.length.
    */
   BattleDialog.Orbiter[] Orbiters;
   int centerX;
   int centerY;
   Image cursorImg;
   private Image arrowImg;
   Image buttonImg;
   Image[] iconImgs;
   private Image[] gaugeImgs;
   Image[] labelImgs;
   Image pointerImg;
   String[] heroSkills = new String[]{"突刺", "回复", "风刃", "火球", "暗球"};
   String[] petSkills = new String[]{"噬咬", "光球", "闪电", "冰锥"};
   String[] commands = new String[]{"攻击", "技能", "道具", "逃跑"};
   String[] skillNames;
   /**
    * Rows are indexed by actor and columns by skill position, in the same order as the name arrays
    * that filterUnlocked filters.
    */
   int[][] skillEffects = new int[][]{{0, 7, 3, 6, 1}, {0, 5, 4, 2}};
   int[][] skillCosts = new int[][]{{9, 45, 25, 70, 100}, {20, 10, 55, 30}};
   int[][] skillPowers = new int[][]{{7, 10, 35, 55, 100}, {10, 20, 50, 65}};
   /**
    * Per-enemy values read by nextTarget and drawTargetCursor to skip spent targets; the array is
    * held, not copied here.
    */
   private int[] targetHp;

   public BattleDialog(int centerX, int centerY, int[] targetHp, int actor, Image buttonImg, Image[] iconImgs, Image[] labelImgs, Image pointerImg, Image cursorImg) {
      this.selected = 0;
      this.rotation = 0;
      this.selectingTarget = false;
      this.buttonImg = buttonImg;
      this.iconImgs = iconImgs;
      this.labelImgs = labelImgs;
      this.pointerImg = pointerImg;
      this.cursorImg = cursorImg;
      this.centerX = centerX;
      this.centerY = centerY;
      this.targetHp = targetHp;
      this.actor = actor;
      String[] heroNames = new String[]{"突刺", "回复", "风刃", "火球", "暗球"};
      String[] petNames = new String[]{"噬咬", "光球", "闪电", "冰锥"};
      // Only the first actor gets the item and flee commands, so with two commands the orbiters
      // sit 180 degrees apart instead of 90.
      if (this.actor == 0) {
         this.commands = new String[]{"攻击", "技能", "道具", "逃跑"};
         this.skillNames = this.filterUnlocked(heroNames, GameState.learnedSkills[0]);
      } else {
         this.commands = new String[]{"攻击", "技能"};
         this.skillNames = this.filterUnlocked(petNames, GameState.learnedSkills[1]);
      }

   }

   /**
    * Handles enemy selection for a plain attack; stepping in either direction goes through
    * nextTarget so the cursor lands only on a live target.
    */
   private void handleTargetKey(int key) {
      switch(key) {
      case 2:
      case 11:
         ++this.targetIndex;
         this.targetIndex = this.nextTarget(this.targetIndex);
         break;
      case 5:
      case 10:
         // The action code and chosen target go into this actor's slot, and an attack by actor 1
         // also costs one fullness.
         GameData.actions[this.actor][0] = 12;
         GameData.actions[this.actor][1] = this.targetIndex;
         if (this.actor == 1) {
            GameState.addFullness(-1);
         }

         GameScreen.showScreen(null);
         return;
      case 8:
      case 12:
         --this.targetIndex;
         this.targetIndex = this.nextTarget(this.targetIndex);
         break;
      // Cancelling drops back to the command ring without recording anything.
      case 18:
         this.selectingTarget = false;
      }

   }

   /**
    * Builds the orbiters only on the first call, all starting at the centre with zero radius, so
    * later calls keep the animation state.
    */
   public boolean loadResources() {
      boolean result = false;
      if (this.Orbiters == null) {
         this.Orbiters = new BattleDialog.Orbiter[this.commands.length];

         for(int i = 0; i < this.Orbiters.length; ++i) {
            this.Orbiters[i] = new BattleDialog.Orbiter();
            this.Orbiters[i].x = this.centerX;
            this.Orbiters[i].y = this.centerY;
            this.Orbiters[i].progress = 0;
            this.Orbiters[i].accel = 0;
            // Spreads the buttons evenly: with four commands the starting angles are 0, 90, 180
            // and 270.
            this.Orbiters[i].angle = 360 / this.commands.length * i;
         }

         result = false;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Advances and draws the command buttons each paint: the opening spin-out until ready, then a
    * fixed-step turn whenever rotation is non-zero.
    */
   private void drawOrbiters(Graphics g) {
      for(int i = 0; i < this.Orbiters.length; ++i) {
         // Position is recomputed from angle and radius before this frame's update, so a change
         // shows on the next paint.
         this.Orbiters[i].x = this.centerX + TrigUtil.offsetX(this.Orbiters[i].angle, this.Orbiters[i].progress);
         this.Orbiters[i].y = this.centerY + TrigUtil.offsetY(this.Orbiters[i].angle, this.Orbiters[i].progress);
         if (this.ready) {
            if (this.rotation == 1) {
               int step = 90;
               this.Orbiters[i].angle += this.Orbiters[i].speed;
               if (this.commands.length == 2) {
                  step = 180;
               }

               // Turning at speed 30 takes three frames to cover the 90-degree step (six for 180
               // with two commands); the angle is clamped to exactly one step and becomes the new
               // resting angle.
               if (this.Orbiters[i].angle - this.Orbiters[i].baseAngle >= step) {
                  this.Orbiters[i].angle = this.Orbiters[i].baseAngle + step;
                  if (this.Orbiters[i].angle >= 360) {
                     this.Orbiters[i].angle -= 360;
                  }

                  this.Orbiters[i].baseAngle = this.Orbiters[i].angle;
                  // Rotation ends only after the last orbiter is processed, so every button
                  // finishes the same step within one paint.
                  if (i == this.Orbiters.length - 1) {
                     this.rotation = 0;
                  }
               }
            } else if (this.rotation == 2) {
               int step = 90;
               this.Orbiters[i].angle -= this.Orbiters[i].speed;
               if (this.commands.length == 2) {
                  step = 180;
               }

               if (this.Orbiters[i].baseAngle - this.Orbiters[i].angle >= step) {
                  this.Orbiters[i].angle = this.Orbiters[i].baseAngle - step;
                  if (this.Orbiters[i].angle < 0) {
                     this.Orbiters[i].angle = 360 + this.Orbiters[i].angle;
                  }

                  this.Orbiters[i].baseAngle = this.Orbiters[i].angle;
                  if (i == this.Orbiters.length - 1) {
                     this.rotation = 0;
                  }
               }
            }
         } else {
            // Opening animation: spin into place while moving outwards
            if (this.Orbiters[i].angle > 360 / this.commands.length * i - 90) {
               this.Orbiters[i].angle -= this.Orbiters[i].accel * 3;
               if (this.Orbiters[i].angle < 360 / this.commands.length * i - 90) {
                  this.Orbiters[i].angle = 360 / this.commands.length * i - 90;
               }
            }

            // The radius grows by accel, which then increases, so progress runs 0, 1, 3, 6, 10,
            // 15, 21, 28 and is clamped to 30 on the next frame.
            if (this.Orbiters[i].progress < 30) {
               this.Orbiters[i].progress += this.Orbiters[i].accel++;
               if (this.Orbiters[i].progress >= 30) {
                  this.Orbiters[i].progress = 30;
               }

               // ready is set only on a frame where the last orbiter was still growing and both
               // its radius and angle reached their targets.
               if (i == this.Orbiters.length - 1 && this.Orbiters[i].progress == 30 && this.Orbiters[i].angle == 360 / this.commands.length * i - 90) {
                  for(int j = 0; j < this.Orbiters.length; ++j) {
                     // Opening targets can be negative (the first of four buttons ends at -90), so
                     // angles are moved into 0–359 before they become the turning bases.
                     if (this.Orbiters[j].angle < 0) {
                        this.Orbiters[j].angle = 360 + this.Orbiters[j].angle;
                     }

                     this.Orbiters[j].baseAngle = this.Orbiters[j].angle;
                  }

                  this.ready = true;
               }
            }
         }

         g.drawImage(this.buttonImg, this.Orbiters[i].x - this.buttonImg.getWidth() / 2, this.Orbiters[i].y - this.buttonImg.getHeight() / 2, 20);
         // The selected button alternates between its two icon frames, switching every fourth
         // paint.
         if (i == this.selected && this.ready) {
            if (this.Orbiters[i].tick > 2) {
               ++this.Orbiters[i].frame;
               if (this.Orbiters[i].frame > 1) {
                  this.Orbiters[i].frame = 0;
               }

               this.Orbiters[i].tick = 0;
            } else {
               ++this.Orbiters[i].tick;
            }
         }

         // Each command owns two consecutive icons, so command i uses iconImgs[2i] and
         // iconImgs[2i+1].
         g.drawImage(this.iconImgs[i * 2 + this.Orbiters[i].frame], this.Orbiters[i].x - this.iconImgs[i * 2 + this.Orbiters[i].frame].getWidth() / 2, this.Orbiters[i].y - this.iconImgs[i * 2 + this.Orbiters[i].frame].getHeight() / 2, 20);
      }

   }

   /**
    * Draws the skill-list scroll gauge beside the menu panel, loading its images the first time it
    * is called.
    */
   private void drawGauge(Graphics g, int x, int y) {
      y += 10;
      x += 5;
      int trackHeight = 75;
      if (this.gaugeImgs == null) {
         this.gaugeImgs = DrawUtil.loadImageSequence(1, 0, "/res/alluse/jindu", ".png");
         this.arrowImg = DrawUtil.loadImage("/res/alluse/arrow.png");
      }

      // Each clip shows half the arrow image: the top half above the 75-pixel track and the bottom
      // half below it.
      g.setClip(x + 1, y - this.arrowImg.getHeight() / 2, this.arrowImg.getWidth(), this.arrowImg.getHeight() / 2);
      g.drawImage(this.arrowImg, x + 1, y + this.arrowImg.getHeight() / 2, 36);
      g.setClip(x + 1, y - this.arrowImg.getHeight() / 2 + trackHeight + this.arrowImg.getHeight() / 2 + 1, this.arrowImg.getWidth(), this.arrowImg.getHeight() / 2);
      g.drawImage(this.arrowImg, x + 1, y + trackHeight + this.arrowImg.getHeight() / 2 + 1, 36);
      g.setClip(0, 0, Screen.width, Screen.height);
      int knobOffset = 0;
      // The knob position comes from the zero-based skill index, the last index and the free track
      // length (75 minus the knob height).
      if (GameState.slots.length != 0) {
         knobOffset = DrawUtil.scaleProportional(this.currentIndex() - 1, this.skillNames.length - 1, trackHeight - this.gaugeImgs[0].getHeight());
      }

      g.drawImage(this.gaugeImgs[0], x + 2, y + 1 + knobOffset, 20);
   }

   /**
    * Points at one of the two party members from GameData.partyPositions, with the same three-step
    * bob as the enemy cursor.
    */
   private void drawHealTargetCursor(Graphics g) {
      SpriteDraw.drawSprite(g, this.cursorImg, GameData.partyPositions[this.healTarget][0] + this.cursorOffset - this.cursorImg.getWidth() * 3 - 10, GameData.partyPositions[this.healTarget][1] - this.cursorImg.getHeight(), 36, 4);
      if (this.cursorTick > 2) {
         ++this.cursorOffset;
         if (this.cursorOffset > 2) {
            this.cursorOffset = 0;
         }

         this.cursorTick = 0;
      } else {
         ++this.cursorTick;
      }

   }

   /**
    * If the current enemy's value has dropped to 0, the cursor first moves to the next live target
    * so it never rests on a spent one.
    */
   private void drawTargetCursor(Graphics g) {
      if (this.targetHp[this.targetIndex] == 0) {
         this.targetIndex = this.nextTarget(this.targetIndex);
      }

      SpriteDraw.drawSprite(g, this.cursorImg, GameData.monsterHomes[this.targetIndex][0] + this.cursorOffset + GameData.monsterSize[this.targetIndex][0] / 2, GameData.monsterHomes[this.targetIndex][1] - GameData.monsterSize[this.targetIndex][1] / 2, 36, 2);
      if (this.cursorTick > 2) {
         ++this.cursorOffset;
         if (this.cursorOffset > 2) {
            this.cursorOffset = 0;
         }

         this.cursorTick = 0;
      } else {
         ++this.cursorTick;
      }

   }

   /**
    * Draws the skill panel; the gauge, names and pointer appear only once the sliding panel
    * reports finished.
    */
   private void drawMenu(Graphics g) {
      int left = Screen.width / 2 - 40;
      int top = Screen.height / 2 - 40;
      int rowHeight = DrawUtil.lineHeight + 2;
      if (this.menuBar == null) {
         this.menuBar = new SlidingPanel(left, top, 80);
      }

      this.menuBar.paint(g);
      if (this.menuBar.finished) {
         this.drawGauge(g, left, top);
      }

      if (this.menuBar.finished) {
         // Shows four rows starting at listOffset; rows past the end of the list are left blank.
         for(int row = 0; row < 4; ++row) {
            int index = this.listOffset + row;
            if (this.skillNames != null && this.skillNames.length != 0 && index < this.skillNames.length && this.skillNames[index] != null) {
               int color = 0;
               if (row == this.listCursor) {
                  color = 7995906;
               }

               DrawUtil.drawShadowedString(g, this.skillNames[index], left + 30, top + 10 + row * rowHeight, (byte)20, color, 16777215);
            }
         }

         // The pointer follows the visible row, not the absolute skill index.
         g.drawImage(this.pointerImg, left + 70, top + 20 + this.listCursor * rowHeight, 36);
      }

   }

   /**
    * labelImgs[0] is drawn first as the backing and the selected command's label (offset by one)
    * over it, both above the button ring.
    */
   private void drawSelection(Graphics g) {
      g.drawImage(this.labelImgs[0], this.centerX - this.labelImgs[0].getWidth() / 2, this.centerY - 33 - this.buttonImg.getHeight() / 2, 36);
      g.drawImage(this.labelImgs[this.selected + 1], this.centerX - this.labelImgs[this.selected + 1].getWidth() / 2, this.centerY - 33 - this.buttonImg.getHeight() / 2, 36);
   }

   /**
    * Returns a 1-based skill position, wrapped once past the list length; for example offset 2 and
    * cursor 3 with 5 skills give 6, which wraps to 1. Callers subtract 1 to index arrays.
    */
   private int currentIndex() {
      int index = this.listOffset + this.listCursor + 1;
      if (this.skillNames != null && index > this.skillNames.length) {
         index -= this.skillNames.length;
      }

      return index;
   }

   // Wraps the index around and steps past a target whose value is 1 or less
   private byte nextTarget(byte index) {
      if (index < 0) {
         index = (byte)(this.targetHp.length - 1);
      }

      if (index > this.targetHp.length - 1) {
         index = 0;
      }

      // The skip always recurses with index + 1, so even a backward step that lands on a spent
      // target carries on forward.
      if (this.targetHp[index] <= 1) {
         byte next = (byte)(index + 1);
         next = this.nextTarget(next);
         return next;
      } else {
         return index;
      }
   }

   /**
    * Keeps the names whose flag is exactly 1, in their original order: a counting pass sizes the
    * result, a second pass copies. Flags {1,0,1} yield names 0 and 2; no set flags yield an empty
    * array.
    */
   private String[] filterUnlocked(String[] names, byte[] unlocked) {
      int count = 0;

      for(int i = 0; i < unlocked.length; ++i) {
         if (unlocked[i] == 1) {
            ++count;
         }
      }

      String[] result = new String[count];
      count = 0;

      for(int i = 0; i < unlocked.length; ++i) {
         if (unlocked[i] == 1) {
            result[count++] = names[i];
         }
      }

      return result;
   }

   private void onSelectionChanged() {
   }

   /**
    * Deducts the chosen skill's MP cost from the acting side and sets the skill power to the base
    * value plus five times a stat roll; base 35 with a roll of 3 gives 50.
    */
   private void applySkillCost() {
      switch(this.actor) {
      case 0:
         GameState.addHeroMp(-this.skillCosts[this.actor][this.currentIndex() - 1]);
         GameData.skillPower = this.skillPowers[this.actor][this.currentIndex() - 1] + GameState.rollHeroStat(4) * 5;
         break;
      case 1:
         GameState.addPetMp(-this.skillCosts[this.actor][this.currentIndex() - 1]);
         GameData.skillPower = this.skillPowers[this.actor][this.currentIndex() - 1] + GameState.rollPetStat(4) * 5;
      }

      GameData.skillUsed = true;
   }

   /**
    * The skill menu is checked first because target choice inside it also sets selectingTarget;
    * those keys must reach handleBattleKey, not handleTargetKey.
    */
   public void onKey(int key) {
      if (this.skillMenuOpen) {
         this.handleBattleKey(key);
      } else if (this.selectingTarget) {
         this.handleTargetKey(key);
      } else if (this.ready && this.rotation == 0 && GameData.actions[this.actor][0] != 0) {
         switch(key) {
         case 4:
         case 13:
            --this.selected;
            if (this.selected < 0) {
               this.selected = this.commands.length - 1;
            }

            this.rotation = 1;
            break;
         case 5:
         case 10:
            if (this.selected == 0) {
               // Moves the cursor off a spent enemy before targeting begins.
               this.targetIndex = this.nextTarget(this.targetIndex);
               this.selectingTarget = true;
            } else if (this.selected == 1) {
               this.skillMenuOpen = true;
            } else if (this.selected == 2) {
               GameData.itemMenuOpen = true;
               // The item screen gets the first live target and the shared enemy values so it can
               // run its own targeting.
               GameScreen.showScreen(new ItemMenuScreen(Screen.width / 2, Screen.height / 2, 120, this.cursorImg, this.nextTarget(this.targetIndex), this.centerX, this.centerY, this.targetHp));
            } else if (this.selected == 3) {
               // Escape succeeds on a roll below 50 out of the range 0–100.
               if (DrawUtil.randomInRange(0, 100) < 50) {
                  GameData.escaped = true;
               } else {
                  GameData.escaped = false;
               }

               // On map 1 (the training camp) and in boss fights escape fails whatever the roll was.
               if (GameFlags.currentMap == 1 || GameData.bossFight) {
                  GameData.escaped = false;
               }

               // The flee action is recorded in the first actor's slot whichever actor is
               // choosing.
               GameData.actions[0][0] = 9;
               GameScreen.showScreen(null);
            }
            break;
         case 6:
         case 14:
            ++this.selected;
            if (this.selected > this.commands.length - 1) {
               this.selected = 0;
            }

            this.rotation = 2;
            break;
         // Opens the main menu once; gameMenuOpen blocks a second one.
         case 17:
            if (!GameData.gameMenuOpen) {
               GameScreen.showScreen(new MainMenuScreen(null));
               GameData.gameMenuOpen = true;
            }
         }
      }

   }

   /**
    * Draws nothing while the item menu is open; the ring and its label are hidden whenever a
    * target is being chosen.
    */
   public void paint(Graphics g) {
      if (!GameData.itemMenuOpen) {
         if (this.ready && !this.selectingTarget && !this.selectingHealTarget) {
            this.drawSelection(g);
         }

         if (!this.selectingTarget && !this.selectingHealTarget) {
            this.drawOrbiters(g);
         }

         if (this.selectingHealTarget) {
            this.drawHealTargetCursor(g);
         } else if (this.selectingTarget) {
            this.drawTargetCursor(g);
         }

         if (this.skillMenuOpen && !this.selectingTarget && !this.selectingHealTarget) {
            this.drawMenu(g);
         }
      }

   }

   /**
    * Taps on the left half act as key code 17 and on the right half as 18.
    */
   public void onPointerPressed(int x, int y) {
      if (x < Screen.width >> 1) {
         this.onKey(17);
      } else {
         this.onKey(18);
      }

   }

   /**
    * Moves the pointer down within the four visible rows, then scrolls; with 6 skills, cursor 3
    * and offset 2, the cursor stays at 3 and the offset is clamped back to 2.
    */
   private void scrollDown() {
      int before = this.currentIndex() - 1;
      ++this.listCursor;
      if (this.listCursor > this.skillNames.length - 1) {
         this.listCursor = this.skillNames.length - 1;
      }

      if (this.listCursor > 3) {
         this.listCursor = 3;
         ++this.listOffset;
         if (this.listOffset > this.skillNames.length - 1 - this.listCursor) {
            this.listOffset = this.skillNames.length - 1 - this.listCursor;
            if (this.skillNames.length == 0) {
               this.listOffset = 0;
            }
         }
      }

      // An empty list leaves the cursor at -1 after the first clamp, so it is raised to 0 here.
      if (this.listCursor < 0) {
         this.listCursor = 0;
      }

      // The scroll animation counters restart only when the selected skill actually changed.
      if (before != this.currentIndex() - 1) {
         this.scrollTick = 0;
         this.scrollFrame = 0;
         this.onSelectionChanged();
      }

   }

   /**
    * Moves the pointer up and scrolls the window once the pointer is on the top row, never past
    * offset 0.
    */
   private void scrollUp() {
      int before = this.currentIndex() - 1;
      --this.listCursor;
      if (this.listCursor < 0) {
         this.listCursor = 0;
         --this.listOffset;
         if (this.listOffset < 0) {
            this.listOffset = 0;
         }
      }

      if (before != this.currentIndex() - 1) {
         this.scrollTick = 0;
         this.scrollFrame = 0;
         this.onSelectionChanged();
      }

   }

   /**
    * Handles keys inside the skill menu in three layers: heal-target choice, enemy choice and list
    * scrolling. Cancel backs out one layer at a time.
    */
   private void handleBattleKey(int key) {
      switch(key) {
      case 2:
      case 11:
         if (this.selectingHealTarget) {
            ++this.healTarget;
            if (this.healTarget > 1) {
               this.healTarget = 0;
            }
         } else if (this.selectingTarget) {
            ++this.targetIndex;
            this.targetIndex = this.nextTarget(this.targetIndex);
         } else {
            this.scrollUp();
         }
         break;
      case 5:
      case 10:
      case 17:
         if (this.selectingHealTarget) {
            GameData.actions[this.actor][0] = 13;
            GameData.actions[this.actor][1] = this.healTarget;
            GameData.skillEffects[this.actor] = (byte)this.skillEffects[this.actor][this.currentIndex() - 1];
            if (this.actor == 1) {
               GameState.addFullness(-1);
            }

            this.applySkillCost();
            GameScreen.showScreen(null);
         } else if (this.selectingTarget) {
            GameData.actions[this.actor][0] = 13;
            GameData.actions[this.actor][1] = this.targetIndex;
            GameData.skillEffects[this.actor] = (byte)this.skillEffects[this.actor][this.currentIndex() - 1];
            this.applySkillCost();
            GameScreen.showScreen(null);
         } else if (this.skillNames != null && this.skillNames.length != 0 && !this.skillNames[this.currentIndex() - 1].equals("")) {
            boolean affordable = false;
            switch(this.actor) {
            case 0:
               if (GameState.getHeroMp() - this.skillCosts[this.actor][this.currentIndex() - 1] >= 0) {
                  affordable = true;
               }
               break;
            case 1:
               if (GameState.getPetMp() - this.skillCosts[this.actor][this.currentIndex() - 1] >= 0) {
                  affordable = true;
               }
            }

            if (affordable) {
               // The skill with this name targets one of the two party members; every other
               // affordable skill targets an enemy.
               if (this.skillNames[this.currentIndex() - 1].equals("回复")) {
                  this.selectingHealTarget = true;
               } else {
                  this.targetIndex = this.nextTarget(this.targetIndex);
                  this.selectingTarget = true;
               }
            }
         }
         break;
      case 8:
      case 12:
         if (this.selectingHealTarget) {
            --this.healTarget;
            if (this.healTarget < 0) {
               this.healTarget = 1;
            }
         } else if (this.selectingTarget) {
            --this.targetIndex;
            this.targetIndex = this.nextTarget(this.targetIndex);
         } else {
            this.scrollDown();
         }
         break;
      case 18:
         if (this.selectingHealTarget) {
            this.healTarget = 0;
            this.selectingHealTarget = false;
         } else if (this.selectingTarget) {
            this.selectingTarget = false;
         } else {
            this.skillMenuOpen = false;
         }
      }

   }

   /**
    * Per-button animation state: polar position around the centre plus icon frame timing.
    */
   class Orbiter {
      int angle;
      int frame;
      /**
       * Resting angle before a turn; drawOrbiters measures the turn from it and replaces it when
       * the step completes.
       */
      int baseAngle;
      /**
       * Degrees turned per frame while rotating.
       */
      int speed = 30;
      /**
       * Distance from the centre, growing to 30 during the opening animation.
       */
      int progress;
      int accel;
      int tick;
      int x;
      int y;
   }
}
