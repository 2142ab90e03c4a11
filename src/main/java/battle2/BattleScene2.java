/*
 * Runs one battle screen from loading to victory. The screen calls loadResources repeatedly, one
 * step per call. It builds the images, monsters, fog actors, the GameData.actions table and a
 * speed-sorted turn order. Each update walks GameData.turnIndex through that order. Hero and pet
 * rows open a BattleDialog and monster rows get state 5 with a random target, and chosen actions
 * become partyStates or monster states. grantRewards tracks each monster's state and, once every
 * monster has gone, applies gold, items, XP and skills and builds the victory message. paint draws
 * the scene, and onKey pages through the message and then leaves the battle. Most shared state
 * lives in static GameData and GameState fields.
 */
package battle2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.gfx.DrawUtil;
import sound.Music;
import ui.BaseScreen;
import ui.Screen;
import main.GameScreen;

public class BattleScene2 extends BaseScreen {
   
	BattleMap background;
	/**
	 * Parallel to monsterKinds and monsterStates. Monster i also owns row i + 2 of
	 * GameData.actions and turn-order entry i + 2.
	 */
	BattleScene[] monsters;
	FogMonster heroActor;
	Image[] fogImages;
	/**
	 * Indexed by monster kind, not by monster, so monsters of the same kind share one loaded
	 * sequence.
	 */
	Image[][] monsterImages; 
	Image[] battleWordImages;
	Image[] hitEffectImages;
	/**
	 * Eight images, two per group, in the order atk, skill, item, esc, starting at indexes 0, 2, 4
	 * and 6.
	 */
	Image[] actionIcons;
	Image arrowImage;
	Image frameImage;
	final byte ROLE_HERO = 0;
	final byte ROLE_ESCAPE = 3;
	final byte ROLE_ITEM = 2;
	final byte ROLE_PET = 1;
	SlotPanel hud;
	Image playerImage;
	FogPlayer petActor;
	/**
	 * Used by the no-argument constructor: two monsters, kind 2 at index 0 and kind 1 at index 1.
	 */
	private int[] monsterKinds = new int[]{2,1};
	/**
	 * Passed to every BattleDialog this screen opens, alongside the monsters it tracks.
	 */
	int[] monsterStates;
	private boolean ready;
	Image damageMathImage;
	private Image talkFrame;
	/**
	 * True while the row being handled is the hero or pet. paint then draws the fog actors after
	 * the monsters, so they appear on top.
	 */
	private boolean playerTurn;
	/**
	 * Set once every monster is dead. It is never cleared, so from then on update skips all turn
	 * logic.
	 */
	private boolean allDefeated;
	/**
	 * Holds the victory text built in grantRewards, later replaced by the farewell text for a kind
	 * 4 fight.
	 */
	String message;
	/**
	 * One entry per GameData.actions row, sorted by descending speed. Each entry's index is the
	 * actions row it stands for.
	 */
	SortEntry[] turnOrder;
	/**
	 * Set after the kind 4 farewell text. While set, paint shows only the black backdrop, talk
	 * frame and message, and the next completed-page press goes to the city scene.
	 */
	private boolean endingPending;
	/**
	 * Gates leaving the battle: onKey sets it on one press and acts on a later one.
	 */
	private boolean endingShown;
   
	/**
	 * Pairs an actions row with its speed so both move together during sorting.
	 */
	class SortEntry {
		int index;
		int value;
	}
   
	public BattleScene2() {
		super(4);
	}
   
	/**
	 * The array is kept as given. Its length sets the monster count, and each kind must lie in
	 * 0–10, the range of monsterImages.
	 */
	public BattleScene2(int[] monsterKinds) {
		super(2);
		this.monsterKinds = monsterKinds;
	}
   
	/**
	 * Called from update each frame until battleWon is set. It advances each active monster and
	 * moves monsterStates along. When a monster reaches state 0, it checks whether all have.
	 */
	private void grantRewards() {
		for (int i = this.monsters.length - 1; i >= 0; i--) {
			if (this.monsters[i].active) this.monsters[i].update();
			// Monster states only move 2 -> 1 (dead) -> 0 (no longer active). All start at 2 in
			// loadResources.
			if ((this.monsterStates[i] == 2) && (this.monsters[i].dead)) {
				this.monsterStates[i] = 1;
			} else if ((this.monsterStates[i] == 1) && (!this.monsters[i].active)) {
				this.monsterStates[i] = 0;
				// The loop keeps going only while entries are 0, so it reaches the last index only
				// when every state is 0. For example, {0,0} reaches j = 1 and wins, while {0,1}
				// stops at j = 1 before the test.
				for (int j = 0; (j < this.monsterStates.length) && (this.monsterStates[j] == 0); j++) {
					if (j == this.monsterStates.length - 1) {
						GameData.battleWon = true;
						// Called before a new message is assigned, as is also done for the boss
						// farewell text.
						DrawUtil.resetTextState();
						String result = "";
						// Gold is mentioned only when nonzero, but it is always added to the coins
						// later.
						if (GameData.battleGold != 0) result = "$获得金钱" + GameData.battleGold;
						if (GameData.itemIds != null) {
							ItemData catalog = new ItemData();
							for (int i2 = 0; i2 < GameData.itemIds.length; i2++) {
								// For ids of 1000 and up, the reward advances the first slot whose
								// column 2 equals the id and column 1 is 1. Column 3 counts up to
								// column 4; reaching it clamps the count and sets column 1 to 2.
								// For example, a count of 2 with a limit of 3 becomes 3 and flips
								// the slot to 2. With no matching slot, nothing is added to the
								// text.
								if (GameData.itemIds[i2] >= 1000) {
									for (int l = 0; l < GameState.slots.length; l++) {
										if ((GameState.slots[l][2] == GameData.itemIds[i2]) && (GameState.slots[l][1] == 1)) {
											result = result + "$" + catalog.getName(GameData.itemIds[i2]);
											GameState.slots[l][3] += 1;
											if (GameState.slots[l][3] >= GameState.slots[l][4]) {
												GameState.slots[l][3] = GameState.slots[l][4];
												GameState.slots[l][1] = 2;
											}
			            
											break;
										}
									}
								} else {
									// Ids from 100 to 999 go through addUpgradeSlot, and lower ids
									// add one unit through addSlotCount. A false result from
									// either appends the full-bag notice.
									result = result + "$获得" + catalog.getName(GameData.itemIds[i2]);
									if (GameData.itemIds[i2] >= 100) {
										if (!GameState.addUpgradeSlot(GameData.itemIds[i2])) result = result + "背包已满.";
									} else if (!GameState.addSlotCount(GameData.itemIds[i2], 1)) {
										result = result + "背包已满.";
									}
								}
							}
						}
		        
						// XP is doubled, so battleXp 15 adds 30. Only a party member with HP above
						// zero receives it, and a true result appends the level-up line.
						if ((GameState.getHeroHp() > 0) && (GameState.addHeroXp(2 * GameData.battleXp))) result = result + "$人物升级";
						if ((GameState.getPetHp() > 0) && (GameState.addPetXp(2 * GameData.battleXp))) result = result + "$宠物升级";
						String[] skillNames = new String[] { "突刺", "回复", "风刃", "火球", "暗球" };
						// Skill row 0 unlocks every 5 fire levels, e.g. level 12 gives index 2,
						// marking entries 1 and 2. Entry 0 is never set here. The length test
						// keeps the index inside learnedSkills[0].
						if ((GameState.getHeroLevel() / 5 < GameState.learnedSkills[0].length) && (GameState.learnedSkills[0][(GameState.getHeroLevel() / 5)] == 0)) {
							result = result + "$法雷尔";
							for (int l = 1; l <= GameState.getHeroLevel() / 5; l++) {
								if (GameState.learnedSkills[0][l] == 0) {
									GameState.learnedSkills[0][l] = 1;
									result = result + "$习得技能" + skillNames[l];
								}
							}
			      
						}
		        
						String[] dragonNames = new String[] { "噬咬", "光球", "闪电", "冰锥" };
						// The same scheme as the hero's, at every 7 pet levels. For example, pet
						// level 15 gives index 2, marking entries 1 and 2 if unset.
						if ((GameState.getPetLevel() / 7 < GameState.learnedSkills[1].length) && (GameState.learnedSkills[1][(GameState.getPetLevel() / 7)] == 0)) {
							result = result + "$龙布鲁";
							for (int l = 1; l <= GameState.getPetLevel() / 7; l++) {
								if (GameState.learnedSkills[1][l] == 0) {
									GameState.learnedSkills[1][l] = 1;
									result = result + "$习得技能" + dragonNames[l];
								}
							}
			      
						}
		        
						GameState.addCoinsCapped(GameData.battleGold);
						// The shown XP figure is the same doubled amount added above. The reward
						// lines follow it, each prefixed by the $ separator.
						this.message = ("战斗胜利$获得经验+" + 2 * GameData.battleXp + result);
					}
				}
			}
		}
	}
   
	// Loads resources one step per call; returns true while more steps remain.
	public boolean loadResources() {
		// The first call loads everything up to damageMathImage and returns. Later calls build the
		// hud, the monsters, the fog actors and finally the turn tables, one per call. Each step
		// is null-guarded, so a repeated call skips finished work.
		if (this.playerImage == null) this.playerImage = DrawUtil.loadImage("/res/alluse/yumao.png");
		if (this.arrowImage == null) this.arrowImage = DrawUtil.loadImage("/res/battle/arrow.png");
		if (this.frameImage == null) this.frameImage = DrawUtil.loadImage("/res/battle/battleicon/frame.png");
		if (this.battleWordImages == null) this.battleWordImages = DrawUtil.loadImageSequence(5, 0, "/res/battle/battleword/", ".png");

		int i;
		if (this.actionIcons == null) {
			this.actionIcons = new Image[8];
			// For example, i = 1 in the skill loop loads "/res/battle/battleicon/skill/1.png" into
			// index 3.
			for (i = 0; i < 2; i++) this.actionIcons[(0 + i)] = DrawUtil.loadImage(new StringBuffer().append("/res/battle/battleicon/atk/").append(i).append(".png").toString());
			for (i = 0; i < 2; i++) this.actionIcons[(2 + i)] = DrawUtil.loadImage(new StringBuffer().append("/res/battle/battleicon/skill/").append(i).append(".png").toString());
			for (i = 0; i < 2; i++) this.actionIcons[(4 + i)] = DrawUtil.loadImage(new StringBuffer().append("/res/battle/battleicon/item/").append(i).append(".png").toString());
			for (i = 0; i < 2; i++) this.actionIcons[(6 + i)] = DrawUtil.loadImage(new StringBuffer().append("/res/battle/battleicon/esc/").append(i).append(".png").toString());
		}
		if (this.hitEffectImages == null) this.hitEffectImages = DrawUtil.loadImageSequence(4, 0, "/res/battle/isatkeffect/", ".png");
		if (this.background == null) this.background = new BattleMap(GameFlags.currentMap);
		// The damage image and hit effects must exist before the monsters and fog actors, which
		// receive them in their constructors.
		if (this.damageMathImage == null) {
			this.damageMathImage = DrawUtil.loadImage("/res/battle/damagemath.png");
			return true;
		}
		if (this.hud == null) {
			this.hud = new SlotPanel();
			return true;
		}
		if (this.monsters == null) {
			// Kinds 0 and 4 set bossFight. onKey later routes on monsterKinds[0] being 0 or 4.
			for (i = 0; i < this.monsterKinds.length; i++) {
				if ((this.monsterKinds[i] == 4) || (this.monsterKinds[i] == 0)) GameData.bossFight = true;
			}
			this.monsters = new BattleScene[this.monsterKinds.length];
			// Every array indexed by monster is sized from this same length.
			GameData.monsterCount = (short) this.monsters.length;
			this.monsterStates = new int[this.monsters.length];
			for (i = 0; i < this.monsterStates.length; i++) this.monsterStates[i] = 2;
			for (i = this.monsters.length - 1; i >= 0; i--) {
				// monsterSpawns and monsterHomes need a row per monster.
				this.monsters[i] = new BattleScene(GameData.monsterSpawns[i][0], GameData.monsterSpawns[i][1], this.monsterKinds[i], (byte)0, true, this.damageMathImage, this.hitEffectImages);
				this.monsters[i].selectedIndex = i;
				this.monsters[i].stateCurrent = 4;
				// Records each monster's starting position and hit-box size in GameData, by
				// monster index.
				GameData.monsterHomes[i][0] = this.monsters[i].posX;
				GameData.monsterHomes[i][1] = this.monsters[i].posY;
				// hitBoxHeight, set per kind beside hitBoxWidth and read nowhere else, is the body height.
				GameData.monsterSize[i][0] = this.monsters[i].hitBoxWidth;
				GameData.monsterSize[i][1] = this.monsters[i].hitBoxHeight;
			}
			if (this.monsterImages == null) {
				// Eleven slots, one per kind 0–10.
				this.monsterImages = new Image[11][];
				for (i = 0; i < this.monsters.length; i++) {
					Image[] spritesArray;
					// The cases differ only in frame count: 9 for kinds 0–2, 11 for kind 3, 13 for
					// kinds 4 and 9, 14 for kinds 5 and 8, 16 for kind 6, and 12 for kinds 7 and
					// 10. The null check loads each kind once.
					switch (this.monsters[i].monsterKind) {
					case 0:
						if (this.monsterImages[this.monsters[i].monsterKind] == null) {
							this.monsterImages[this.monsters[i].monsterKind] = DrawUtil.loadImageSequence(9, 0, new StringBuffer().append("/res/battle/mon/kind").append(this.monsters[i].monsterKind).append("/").toString(), ".png");
						}
						break;
					case 1:
						if (this.monsterImages[this.monsters[i].monsterKind] == null) {
							this.monsterImages[this.monsters[i].monsterKind] = DrawUtil.loadImageSequence(9, 0, new StringBuffer().append("/res/battle/mon/kind").append(this.monsters[i].monsterKind).append("/").toString(), ".png");
						}
						break;
					case 2:
						if (this.monsterImages[this.monsters[i].monsterKind] == null) {
							this.monsterImages[this.monsters[i].monsterKind] = DrawUtil.loadImageSequence(9, 0, new StringBuffer().append("/res/battle/mon/kind").append(this.monsters[i].monsterKind).append("/").toString(), ".png");
						}
						break;
					case 3:
						if (this.monsterImages[this.monsters[i].monsterKind] == null) {
							this.monsterImages[this.monsters[i].monsterKind] = DrawUtil.loadImageSequence(11, 0, new StringBuffer().append("/res/battle/mon/kind").append(this.monsters[i].monsterKind).append("/").toString(), ".png");
						}
						break;
					case 4:
						if (this.monsterImages[this.monsters[i].monsterKind] == null) {
							this.monsterImages[this.monsters[i].monsterKind] = DrawUtil.loadImageSequence(13, 0, new StringBuffer().append("/res/battle/mon/kind").append(this.monsters[i].monsterKind).append("/").toString(), ".png");
						}
						break;
					case 5:
						if (this.monsterImages[this.monsters[i].monsterKind] == null) {
							this.monsterImages[this.monsters[i].monsterKind] = DrawUtil.loadImageSequence(14, 0, new StringBuffer().append("/res/battle/mon/kind").append(this.monsters[i].monsterKind).append("/").toString(), ".png");
						}
						break;
					case 6:
						if (this.monsterImages[this.monsters[i].monsterKind] == null) {
							this.monsterImages[this.monsters[i].monsterKind] = DrawUtil.loadImageSequence(16, 0, new StringBuffer().append("/res/battle/mon/kind").append(this.monsters[i].monsterKind).append("/").toString(), ".png");
						}
						break;
					case 7:
						if (this.monsterImages[this.monsters[i].monsterKind] == null) {
							this.monsterImages[this.monsters[i].monsterKind] = DrawUtil.loadImageSequence(12, 0, new StringBuffer().append("/res/battle/mon/kind").append(this.monsters[i].monsterKind).append("/").toString(), ".png");
						}
						break;
					case 8:
						if (this.monsterImages[this.monsters[i].monsterKind] == null) {
							this.monsterImages[this.monsters[i].monsterKind] = DrawUtil.loadImageSequence(14, 0, new StringBuffer().append("/res/battle/mon/kind").append(this.monsters[i].monsterKind).append("/").toString(), ".png");
						}
						break;
					case 9:
						if (this.monsterImages[this.monsters[i].monsterKind] == null) {
							this.monsterImages[this.monsters[i].monsterKind] = DrawUtil.loadImageSequence(13, 0, new StringBuffer().append("/res/battle/mon/kind").append(this.monsters[i].monsterKind).append("/").toString(), ".png");
						}
						break;
					case 10:
						if (this.monsterImages[this.monsters[i].monsterKind] == null) this.monsterImages[this.monsters[i].monsterKind] = DrawUtil.loadImageSequence(12, 0, "/res/battle/mon/kind" + this.monsters[i].monsterKind + "/", ".png");
					}
			    
					spritesArray = this.monsterImages[this.monsters[i].monsterKind];
					this.monsters[i].setSprites(spritesArray);
				}
			}
		}
		else if (this.heroActor == null) {
			if (this.talkFrame == null) this.talkFrame = DrawUtil.loadImage("/res/talkmap/talkframe.png");
			this.fogImages = DrawUtil.loadImageSequence(6, 0, "/res/battle/player/fog/", ".png");
			this.petActor = new FogPlayer(this.fogImages, this.damageMathImage, this.hitEffectImages);
			this.heroActor = new FogMonster(this.fogImages, this.damageMathImage, this.hitEffectImages);
			// The -1 repeat count passed to Music.play.
			Music.play("/res/mid/2.mid", -1);
		} else {
			// Row 0 is the hero, row 1 the pet and row i + 2 monster i. Column 0 is the action
			// state and column 1 the target.
			GameData.actions = null;
			GameData.actions = new byte[2 + this.monsters.length][2];
			for (int j = 0; j < GameData.actions.length; j++) GameData.actions[j][0] = 0;
			GameData.partyStates[0][0] = 4;
			GameData.partyStates[1][0] = 4;
			this.turnOrder = new SortEntry[GameData.actions.length];
			for (int j = 0; j < this.turnOrder.length; j++) {
				SortEntry entry = new SortEntry();
				this.turnOrder[j] = entry;
			}
			// Must follow monster construction, since rows 2 and up read monster speeds.
			sortTurnOrder();
			// False tells the caller loading is complete.
			return false;
		}
		return true;
	}
   
	/**
	 * The pet is drawn first, so the hero appears above it where they overlap.
	 */
	private void drawFog(Graphics g) {
		this.petActor.render(g);
		this.heroActor.render(g);
	}
   
	private void drawMonsters(Graphics g) {
		// drawnMonster == i draws only monster i; 3 draws every monster.
		for (int i = this.monsters.length - 1; i >= 0; i--)
			if ((GameData.drawnMonster == i) || (GameData.drawnMonster == 3)) this.monsters[i].draw(g);
	}
   
	/**
	 * Clears any clip left from earlier drawing. Monster shadows are ellipses shadowWidth wide and
	 * 10 high, centred on posX and posY. They are drawn only before victory and only for monsters
	 * drawMonsters would also draw.
	 */
	private void drawShadows(Graphics g) {
		g.setClip(0, 0, Screen.width, Screen.height);
		g.setColor(10066329);
		if (!GameData.battleWon) {
			for (int i = this.monsters.length - 1; i >= 0; i--) {
				if ((GameData.drawnMonster == i) || (GameData.drawnMonster == 3)) {
					if (this.monsters[i].active) g.fillArc(this.monsters[i].posX - this.monsters[i].shadowWidth / 2, this.monsters[i].posY - 5, this.monsters[i].shadowWidth, 10, 0, 360);
				} else {
					continue;
				}
			}
	  
		}
		// Hero and pet shadows are a fixed 20 by 10 ellipse.
		g.fillArc(this.heroActor.posX - 10, this.heroActor.posY - 5, 20, 10, 0, 360);
		g.fillArc(this.petActor.posX - 10, this.petActor.posY - 5, 20, 10, 0, 360);
	}
   
	private void drawBackdrop(Graphics g) {
		DrawUtil.resetClip(g);
		g.setColor(0);
		g.fillRect(0, 0, Screen.width, Screen.height);
	}
   
	private void drawTalkFrame(Graphics g) {
		// Anchor 36 is BOTTOM | LEFT in MIDP Graphics, so the frame sits on the bottom edge at the
		// left.
		g.drawImage(this.talkFrame, 0, Screen.height, 36);
	}
   
	private void drawMessage(Graphics g) {
		DrawUtil.resetClip(g);
		// The text box starts 10 px in and 50 px above the bottom, is 40 px tall and 30 px
		// narrower than the screen. On a 240 px screen it is 210 px wide.
		DrawUtil.drawPagedText(g, 10, Screen.height - 50, Screen.width - 10 - 20, 40, (byte)20, 9907216, 16777215, this.message);
		// Once the current page is fully revealed, the index is clamped to the page end and
		// endingShown is set.
		if ((DrawUtil.pageEnds != null) && (DrawUtil.charIndex >= DrawUtil.pageEnds[DrawUtil.pageIndex])) {
			DrawUtil.charIndex = DrawUtil.pageEnds[DrawUtil.pageIndex];
			if (!this.endingShown) this.endingShown = true; 
		}
	}
   
	/**
	 * monsterKinds is also dropped, so loadResources cannot run again after this.
	 */
	public void release() {
		this.fogImages = null;
		this.monsterImages = null;
		this.hitEffectImages = null;
		this.damageMathImage = null;
		this.frameImage = null;
		this.actionIcons = null;
		this.battleWordImages = null;
		this.playerImage = null;
		this.arrowImage = null;
		this.hud = null;
		this.monsters = null;
		this.petActor = null;
		this.heroActor = null;
		this.background = null;
		this.turnOrder = null;
		this.monsterStates = null;
		this.message = null;
		this.monsterKinds = null;
		this.talkFrame = null;
	}
   
	private byte resolveTarget(byte targetIndex) {
		// Once the pet actor has finished, every monster aims at target 0.
		if (this.petActor.finished) return 0;
		return targetIndex;
	}
   
	/**
	 * Finds the next monster after index that is active and not dead, wrapping past the end. For
	 * example, with 3 monsters, index 2 wraps to 0. At least one such monster must exist, or the
	 * recursion does not end.
	 */
	private byte nextAliveIndex(byte index) {
		byte next = (byte)(index + 1);
		if (next > this.monsters.length - 1) next = 0;
		if ((!this.monsters[next].active) || (this.monsters[next].dead)) return nextAliveIndex(next);
		return next;
	}
   
	/**
	 * Acts only after victory, once the message has been paged, and only on keys 17, 10 and 5. A
	 * press either finishes the current page, moves to the next page, or on a finished last page
	 * runs the exit steps.
	 */
	public void onKey(int key) {
		if ((GameData.battleWon) && (DrawUtil.pageEnds != null)) {
			if ((key == 17) || (key == 10) || (key == 5)) {
				// Last page fully shown. First press sets endingShown, the next leaves the battle.
				// Kind 0 leads to the ending. Kind 4 first shows a farewell text, then the map
				// on the following press.
				if ((DrawUtil.charIndex == DrawUtil.pageEnds[DrawUtil.pageIndex]) && (DrawUtil.pageIndex == DrawUtil.pageCount - 1)) {
					if (this.endingPending) {
						this.endingPending = false;
						GameScreen.setScreen(new CityScene(false));
					} else if (!this.endingShown) this.endingShown = true; else {
						GameData.bossFight = false;
						if (this.monsterKinds[0] == 0) GameScreen.setScreen(new GameOverScreen()); else if (this.monsterKinds[0] == 4) {
							this.endingPending = true;
							this.message = "非常感谢你,年轻人,如果不是你我可能会继续杀人的.这段时间我自己都觉得自己非常的可怕,可是我自己却没能力阻止自己,真非常感谢你,这些是我仅能在消亡前给你的东西了.去城北废墟那看看吧,那里或许有你想要的答案.";
							DrawUtil.resetTextState();
						} else {
							GameScreen.setScreen(new CityScene(false));
						}
					}
				} else if (DrawUtil.charIndex < DrawUtil.pageEnds[DrawUtil.pageIndex]) {
					DrawUtil.charIndex = DrawUtil.pageEnds[DrawUtil.pageIndex];
					if (!this.endingShown) this.endingShown = true; 
				} else {
					// Moving past the last page clamps back to it and shows it whole.
					DrawUtil.pageIndex += 1;
					if (DrawUtil.pageIndex > DrawUtil.pageCount - 1) {
						DrawUtil.pageIndex = DrawUtil.pageCount - 1;
						DrawUtil.charIndex = DrawUtil.pageEnds[DrawUtil.pageIndex];
					}
				}
			}
		}
	}
   
	/**
	 * Rows 0 and 1 (hero and pet) get random speed values. Row k >= 2 uses the speed of monster
	 * k - 2. Needs monsters already built.
	 */
	private void sortTurnOrder() {
		// Speeds are rolled anew on each call, so the hero and pet order can change between
		// battles. Within one battle, though, update reuses the same order every round.
		for (int i = 0; i < this.turnOrder.length; i++) {
			if (i < 2) {
				int speed = GameState.rollHeroStat(2);
				if (i == 1) speed = GameState.rollPetStat(2);
				this.turnOrder[i].value = speed;
			} else {
				this.turnOrder[i].value = this.monsters[(i - 2)].speed;
			}
      
			this.turnOrder[i].index = i;
		}
		// sort by descending value, swapping entries with XOR
		for (int i = 0; i < this.turnOrder.length; i++) {
			// j starts at i, but the strict < test never compares an entry with itself, so the XOR
			// swap never zeroes a value. Ties keep their current order. For example, values
			// {5,9,7} for rows 0–2 end as {9,7,5} with rows {1,2,0}.
			for (int j = i; j < this.turnOrder.length; j++)
				if (this.turnOrder[i].value < this.turnOrder[j].value) {
					this.turnOrder[i].value = (this.turnOrder[i].value ^ this.turnOrder[j].value);
					this.turnOrder[j].value = (this.turnOrder[i].value ^ this.turnOrder[j].value);
					this.turnOrder[i].value = (this.turnOrder[i].value ^ this.turnOrder[j].value);
					this.turnOrder[i].index = (this.turnOrder[i].index ^ this.turnOrder[j].index);
					this.turnOrder[j].index = (this.turnOrder[i].index ^ this.turnOrder[j].index);
					this.turnOrder[i].index = (this.turnOrder[i].index ^ this.turnOrder[j].index);
				}
		}
	}
   
	public void paint(Graphics g) {
		if (this.endingPending) {
			drawBackdrop(g);
			drawTalkFrame(g);
		} else {
			// Drawn in layers: map, talk frame, hud, shadows, then monsters and fog actors in the
			// order set by playerTurn.
			this.background.paint(g);
			drawTalkFrame(g);
			this.hud.paint(g);
			drawShadows(g);
			if (this.playerTurn) {
				if (!GameData.battleWon) drawMonsters(g);
				drawFog(g); 
			} else {
				drawFog(g);
				if (!GameData.battleWon) drawMonsters(g);
			}
		}
    
		// The message overlays either the victory scene or the farewell backdrop.
		if ((GameData.battleWon) || (this.endingPending)) drawMessage(g);
	}
   
	public void onPointerPressed(int x, int y) {
		// The left half of the screen sends key 17 and the right half 18. onKey acts on 17 but not
		// on 18.
		if (x < Screen.width >> 1) onKey(17); else onKey(18);
	}
   
	public void update() {
		// Turn logic runs only while the hero has HP left. Fog actors update every frame
		// regardless.
		if (GameState.getHeroHp() > 0) {
			// Checked before the defeat scan below, so victory rewards are granted in the same
			// frame the last monster clears.
			if (!GameData.battleWon) grantRewards();
			for (int i = 0; (i < this.monsters.length) && (this.monsters[i].dead); i++) {
				if (i == this.monsters.length - 1) this.allDefeated = true;
			}
	  
			if (!this.allDefeated) {
				// turnIndex walks turnOrder. Past its end a new round starts: turnIndex 0 and every action
				// state cleared.
				if (GameData.turnIndex < this.turnOrder.length) {
					// Setting state 1 before showing the dialog keeps it from reopening on later
					// frames while the row stays current. The dialog is placed 20 px above the
					// hero position, or 10 px above the pet's.
					if ((this.turnOrder[GameData.turnIndex].index == 0) && (GameData.actions[0][0] == 0)) {
						GameData.actions[0][0] = 1;
						GameScreen.showDialog(new BattleDialog(GameData.partyPositions[0][0], GameData.partyPositions[0][1] - 20, this.monsterStates, 0, this.frameImage, this.actionIcons, this.battleWordImages, this.playerImage, this.arrowImage));
					} else if ((this.turnOrder[GameData.turnIndex].index == 1) && (GameData.actions[1][0] == 0)) {
						if (GameState.getPetHp() > 0) {
							GameData.actions[1][0] = 1;
							GameScreen.showDialog(new BattleDialog(GameData.partyPositions[1][0], GameData.partyPositions[1][1] - 10, this.monsterStates, 1, this.frameImage, this.actionIcons, this.battleWordImages, this.playerImage, this.arrowImage));
						} else {
							// A pet with no HP gets state 10 instead of a dialog.
							GameData.actions[1][0] = 10;
						}
					} else if ((!GameData.monstersHold) && (this.turnOrder[GameData.turnIndex].index > 1) && (GameData.actions[this.turnOrder[GameData.turnIndex].index][0] == 0)) {
						// Monsters pick state 5 with a target from randomInRange(0, 1), unless
						// monstersHold is set.
						GameData.actions[this.turnOrder[GameData.turnIndex].index][0] = 5;
						GameData.actions[this.turnOrder[GameData.turnIndex].index][1] = ((byte)DrawUtil.randomInRange(0, 1));
					}
					// Converts a chosen action into party or monster state. 8 copies across as
					// state 8, 12 becomes state 5, 13 becomes state 7, and 9 sets both party
					// members to 9, the pet only if alive.
					if (GameData.actions[this.turnOrder[GameData.turnIndex].index][0] != 0) {
						if (this.turnOrder[GameData.turnIndex].index < 2) {
							this.playerTurn = true;
							if (GameData.actions[this.turnOrder[GameData.turnIndex].index][0] == 8) {
								GameData.partyStates[this.turnOrder[GameData.turnIndex].index][0] = 8;
								GameData.partyStates[this.turnOrder[GameData.turnIndex].index][1] = GameData.actions[this.turnOrder[GameData.turnIndex].index][1];
							} else if (GameData.actions[this.turnOrder[GameData.turnIndex].index][0] == 12) {
								// The state 5 guard makes this setup run once per action, not
								// every frame.
								if (GameData.partyStates[this.turnOrder[GameData.turnIndex].index][0] != 5) {
									GameData.partyStates[this.turnOrder[GameData.turnIndex].index][0] = 5;
									// A target that has died is moved to the next live monster.
									// For example, with two monsters and target 1 dead, it becomes
									// 0.
									if ((GameData.monsterCount > 0) && ((this.monsters[GameData.actions[this.turnOrder[GameData.turnIndex].index][1]].dead) || (!this.monsters[GameData.actions[this.turnOrder[GameData.turnIndex].index][1]].active))) {
										GameData.actions[this.turnOrder[GameData.turnIndex].index][1] = nextAliveIndex(GameData.actions[this.turnOrder[GameData.turnIndex].index][1]);
									}
									GameData.partyStates[this.turnOrder[GameData.turnIndex].index][1] = GameData.actions[this.turnOrder[GameData.turnIndex].index][1];
									GameData.actingRow = this.turnOrder[GameData.turnIndex].index;
								}
							} else if (GameData.actions[this.turnOrder[GameData.turnIndex].index][0] == 13) {
								GameData.partyStates[this.turnOrder[GameData.turnIndex].index][0] = 7;
								GameData.partyStates[this.turnOrder[GameData.turnIndex].index][1] = GameData.actions[this.turnOrder[GameData.turnIndex].index][1];
								GameData.actingRow = this.turnOrder[GameData.turnIndex].index;
							} else if (GameData.actions[this.turnOrder[GameData.turnIndex].index][0] == 9) {
								GameData.partyStates[0][0] = 9;
								if (GameState.getPetHp() > 0) GameData.partyStates[1][0] = 9; 
							}
							GameData.drawnMonster = 3;
							// A missing pet is marked 10 and skipped by advancing turnIndex.
							if ((this.turnOrder[GameData.turnIndex].index == 1) && (GameState.getPetHp() <= 0)) {
								GameData.partyStates[this.turnOrder[GameData.turnIndex].index][0] = 10;
								// Apart from this and skipping a dead or inactive monster, update
								// never advances turnIndex itself.
								GameData.turnIndex += 1;
							}
						} else {
							this.playerTurn = false;
							GameData.drawnMonster = 3;
							// Turn rows from 2 upward map to monster index row minus 2.
							GameData.actingMonster = ((byte)(this.turnOrder[GameData.turnIndex].index - 2));
							if ((this.monsters[GameData.actingMonster].active) && (!this.monsters[GameData.actingMonster].dead)) {
								// The state 5 guard resolves and assigns the target only once per
								// turn.
								if (this.monsters[GameData.actingMonster].stateCurrent != 5) {
									this.monsters[GameData.actingMonster].stateCurrent = 5;
									GameData.actions[(GameData.actingMonster + 2)][1] = resolveTarget(GameData.actions[(GameData.actingMonster + 2)][1]);
									this.monsters[GameData.actingMonster].targetIndex = GameData.actions[(GameData.actingMonster + 2)][1];
								}
							} else {
								GameData.turnIndex += 1;
							}
						}
					}
				} else {
					// Past the last entry a new round begins with the same turn order. Resetting
					// every action to 0 lets the dialogs and monster choices happen again.
					GameData.turnIndex = 0;
					GameData.drawnMonster = 3;
					for (int j = 0; j < GameData.actions.length; j++) GameData.actions[j][0] = 0;
				}
			}
	  
		}
    
		// These run even when the hero has no HP, so the fog actors keep animating.
		this.petActor.update();
		this.heroActor.update();
	}
}
