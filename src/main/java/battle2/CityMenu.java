/*
 * Runs a menu of ten sliding buttons, each with a label image. loadResources must run before
 * update or paint, since both read the button images and the items array it builds. update slides
 * the buttons in from the right edge one after another, then slides them back out; paint draws the
 * buttons that are shown and, while saving, a dialog. onKey (also reached through
 * onPointerPressed) moves the highlight, starts a save, opens the exit menu, or requests a choice
 * or a close. update then opens the chosen screen once every button is back off screen.
 */
package battle2;

import ui.BaseScreen;
import ui.Screen;
import app.gfx.DrawUtil;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import main.GameScreen;

public class CityMenu extends BaseScreen {
	MenuItem[] items;
	String[] labels;
	Image[] buttonImages;
	// maps a menu slot to the index of its label image
	byte[] iconOrder;
	/**
	 * Set by confirming any slot other than 7 or 8; it blocks further keys and makes update slide
	 * the buttons out, then act on selectedIndex.
	 */
	private boolean itemChosen;
	/**
	 * True once every button rests at minus the button width; keys are ignored until then, and it
	 * is cleared again when the slide-out finishes.
	 */
	private boolean opened;
	private boolean hidden;
	private boolean closing;
	private boolean locked;
	private boolean saveDone;
	private boolean saving;
	private byte selectedIndex;
	Image[] labelImages;
	/**
	 * Counted up by paint, not update, so save timing follows painted frames.
	 */
	private byte saveTicks;
	Image talkFrame;
	Image overlayImage;
	final byte slot0;
	final byte slot1;
	final byte slot2;
	final byte slot3;
	final byte slot4;
	final byte slot5;
	final byte slot6;
	final byte slot7;
	final byte slot8;
	final byte slot9;

	public CityMenu() {
		slot0 = 0;
		slot1 = 1;
		slot2 = 2;
		slot3 = 3;
		slot4 = 4;
		slot5 = 5;
		slot6 = 6;
		slot7 = 7;
		slot8 = 8;
		slot9 = 9;
		labels = new String[]{"道具", "装备", "魔法", "宠物", "任务", "设置", "帮助", "保存", "退出", "返回"};
		iconOrder = new byte[]{0, 1, 2, 3, 4, 5, 8, 6, 7, 9};
		opened = false;
	}

	/**
	 * Always returns false; the items array is sized from labels, so there is one button per
	 * label.
	 */
	public boolean loadResources() {
		this.buttonImages = DrawUtil.loadImageSequence(2, 0, "/res/city/menu/", ".png");
		this.labelImages = DrawUtil.loadImageSequence(10, 0, "/res/city/menu/select/", ".png");
		this.items = new MenuItem[this.labels.length];

		for(int i = 0; i < this.items.length; ++i) {
			this.items[i] = new MenuItem();
		}

		return false;
	}

	private void drawSaveDialog(Graphics g) {
		if(this.talkFrame == null) {
			this.talkFrame = DrawUtil.loadImage("/res/talkmap/talkframe.png");
		}

		// Anchor 36 is Graphics.BOTTOM | LEFT, which puts the frame's bottom-left corner at the
		// screen's bottom-left.
		g.drawImage(this.talkFrame, 0, Screen.height, 36);
		if(this.saving) {
			if(!this.saveDone) {
				DrawUtil.drawShadowedString(g, "正在保存...", Screen.width / 2, Screen.height - 50, (byte)17, 9907216, 16777215);
				DrawUtil.drawShadowedString(g, "请稍等...", Screen.width / 2, Screen.height - 50 + 20, (byte)17, 9907216, 16777215);
				// the actual save runs a few frames after the message is shown
				if(this.saveTicks == 5) {
					GameState.save();
				}

				// Trace: the save runs on the sixth painted frame (ticks 5). saveDone is set on
				// the eleventh, when ticks passes 10, and ticks resets to 0 for the next save.
				++this.saveTicks;
				if(this.saveTicks > 10) {
					this.saveTicks = 0;
					this.saveDone = true;
				}
			} else {
				DrawUtil.drawShadowedString(g, "保存完毕", Screen.width / 2, Screen.height - 50, (byte)17, 9907216, 16777215);
			}
		}

	}

	private void drawMenuItems(Graphics g) {
		int OFFSET_Y0 = 5;
		int IMG_SAVEMAY = 15;
		// The x is Screen.width plus item.x, so an x of 0 lies just past the right edge and minus
		// the button width is fully on screen; rows are button height plus a 5 px gap.
		int offset = this.buttonImages[0].getHeight() + 5;

		for(int i = 0; i < this.items.length; ++i) {
			if(this.items[i].selected) {
				// The highlighted button uses the second image and sits 10 px further left than
				// the others, so it sticks out.
				if(i == this.selectedIndex) {
					g.drawImage(this.buttonImages[1], Screen.width + this.items[i].x + 0, OFFSET_Y0 + i * offset, 20);
				} else {
					g.drawImage(this.buttonImages[0], Screen.width + this.items[i].x + 10, OFFSET_Y0 + i * offset, 20);
				}

				int labelOffset;
				if(i == this.selectedIndex) {
					labelOffset = IMG_SAVEMAY;
				} else {
					labelOffset = 20;
				}

				// The label is centred vertically on the button and horizontally on the button
				// centre, shifted right by labelOffset.
				g.drawImage(this.labelImages[this.iconOrder[i]], Screen.width + this.items[i].x + labelOffset + this.buttonImages[0].getWidth() / 2 - this.labelImages[this.iconOrder[i]].getWidth() / 2, OFFSET_Y0 + i * offset + this.buttonImages[0].getHeight() / 2 - this.labelImages[this.iconOrder[i]].getHeight() / 2, 20);
			}
		}

	}

	public void onKey(int key) {
		// While the dialog is up, keys before saveDone are ignored; the first key after it closes
		// the dialog.
		if(this.saving) {
			if(this.saveDone) {
				this.saving = false;
				this.saveDone = false;
			}
		} else if(this.opened && !this.itemChosen && !this.closing) {
			switch(key) {
				case 2:
				case 11:
					// selectedIndex is a byte, so stepping up from 0 gives -1, which wraps to 9.
					--this.selectedIndex;
					if(this.selectedIndex < 0) {
						this.selectedIndex = (byte)(this.labels.length - 1);
					}
					break;
				case 5:
				case 10:
				case 17:
					// Slots 7 and 8 act at once, without sliding the menu out: 7 shows the save
					// dialog, 8 opens ExitMenu.
					if(this.selectedIndex != 8 && this.selectedIndex != 7) {
						this.itemChosen = true;
					} else {
						if(this.selectedIndex == 7) {
							this.saving = true;
						}

						if(this.selectedIndex == 8) {
							GameScreen.setSubScreen(new ExitMenu());
						}
					}
					break;
				case 8:
				case 12:
					++this.selectedIndex;
					if(this.selectedIndex > this.labels.length - 1) {
						this.selectedIndex = 0;
					}
					break;
				case 18:
					if(!this.locked && !this.itemChosen) {
						this.closing = true;
					}
					break;
				default:
					break;
			}
		}

	}

	public void paint(Graphics g) {
		this.drawMenuItems(g);
		if(this.saving) {
			this.drawSaveDialog(g);
		}

	}

	public void onPointerPressed(int x, int y) {
		// A tap on the left half acts as confirm key 17, and a tap on the right half as cancel key
		// 18.
		if(x < Screen.width >> 1) {
			this.onKey(17);
		} else {
			this.onKey(18);
		}

	}

	public void update() {
		int i;
		// buttons slide in one after another until every one is fully shown
		if(!this.opened) {
			for(i = 0; i < this.items.length; ++i) {
				// One button is revealed per call. Trace: item 0 shows on the first call; item 1
				// shows on the next, because item 0 has by then moved 5 px (x is -5).
				if(!this.items[i].selected && (i == 0 || i > 0 && this.items[i - 1].x <= -5)) {
					this.items[i].selected = true;
					break;
				}
			}

			// The loop only continues while buttons sit at their resting x, so reaching the last
			// index means all ten have settled.
			for(i = 0; i < this.items.length && this.items[i].x == -this.buttonImages[0].getWidth(); ++i) {
				if(i == this.items.length - 1) {
					this.opened = true;
				}
			}
		}

		for(i = 0; i < this.items.length; ++i) {
			// Nothing moves unless GameFlags.menuState is 1.
			if(this.items[i].selected && GameFlags.menuState == GameFlags.MODE_SELECT) {
				if(!this.opened) {
					if(this.items[i].x <= -this.buttonImages[0].getWidth()) {
						this.items[i].x = -this.buttonImages[0].getWidth();
					} else {
						// Speed grows each step: with 5, 6 and 7, x goes -5, -11, -18. The clamp
						// stops overshoot, and speed resets to 5 for the slide-out.
						this.items[i].x -= this.items[i].speed;
						++this.items[i].speed;
						if(this.items[i].x <= -this.buttonImages[0].getWidth()) {
							this.items[i].x = -this.buttonImages[0].getWidth();
							this.items[i].speed = 5;
						}
					}
				} else if(this.itemChosen || this.closing) {
					// buttons slide back out; once all are gone the chosen screen opens
					if(i != 0) {
						// Each later button waits until the one above has moved 10 px back toward
						// the edge, which staggers the exit.
						if(this.items[i - 1].x >= -this.buttonImages[0].getWidth() + 10) {
							this.items[i].x += this.items[i].speed;
							++this.items[i].speed;
							if(this.items[i].x >= 0) {
								this.items[i].x = 0;
								this.items[i].speed = 5;
								this.items[i].selected = false;
							}
						}

						// This passes only when every x is 0, that is, when all buttons are
						// hidden.
						for(int j = 0; j < this.items.length && this.items[j].x == 0; ++j) {
							if(j == this.items.length - 1) {
								// A menuState of 2 is not MODE_SELECT, so later updates move
								// nothing; the cancel path and slot 9 then switch to MODE_NONE and
								// clear the sub-screen.
								GameFlags.menuState = 2;
								this.opened = false;
								if(this.itemChosen) {
									this.itemChosen = false;
									switch(this.selectedIndex) {
										case 0:
											GameScreen.setSubScreen(new ItemScreen());
											break;
										case 1:
											GameScreen.setSubScreen(new EquipScreen());
											break;
										case 2:
											GameScreen.setSubScreen(new SkillScreen());
											break;
										case 3:
											GameScreen.setSubScreen(new MagicMenuScreen());
											break;
										case 4:
											GameScreen.setSubScreen(new TaskListScreen());
											break;
										case 5:
											System.out.println(this.selectedIndex);
											GameScreen.pushScreen(new OptionScreen());
											break;
										case 6:
											GameScreen.pushScreen(new HelpScreen(true));
											break;
										// onKey never sets itemChosen for slots 7 and 8, so these
										// cases do nothing.
										case 7:
											break;
										case 8:
										default:
											break;
										case 9:
											GameFlags.menuState = GameFlags.MODE_NONE;
											GameScreen.setSubScreen(null);
									}
								} else {
									GameFlags.menuState = GameFlags.MODE_NONE;
									GameScreen.setSubScreen(null);
								}
							}
						}
					} else {
						this.items[i].x += this.items[i].speed;
						++this.items[i].speed;
						if(this.items[i].x >= 0) {
							this.items[i].x = 0;
							this.items[i].speed = 5;
							this.items[i].selected = false;
						}
					}
				}
			}
		}

	}

	/**
	 * Per-button slide state: x is the offset from the right edge, and selected marks a button as
	 * shown and moving, not highlighted.
	 */
	class MenuItem {
		int speed;
		int x;
		int y;
		boolean selected;

		MenuItem() {
			this.speed = 5;
		}
	}
}
