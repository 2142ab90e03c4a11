/*
 * Drives one party member in battle, the hero on row 0 or the pet on row 1, by reading and writing
 * the shared GameData and GameState tables. update() starts by copying partyStates[row][0] into
 * lastState and then runs the logic for lastState, so a state written later in the same update (KO
 * on zero HP) takes effect only on the next update; render(g) draws by the current partyStates
 * value. A monster hit arrives as hitSignal equal to the row, is latched in update and carried out
 * by drawBolts during render; the actor's own attacks report a landed hit by setting hitSignal to
 * 2. Skill kinds 0 to 7 each pair a spawn/draw method on the render side with an update method,
 * sharing the effect pools and the counters skillIndex, skillsDone, finalStep and bounceCount,
 * which resetSkillCounters clears whenever state 7 is entered. Attacks, skills, items and the
 * hero's failed escape all end in resetState, which returns the row to idle and advances the turn.
 */
package battle2;

import geom.TrigUtil;
import app.gfx.DrawUtil;
import app.gfx.SpriteDraw;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import ui.BaseScreen;
import ui.Screen;
import main.GameScreen;

public class FogPlayer extends BaseScreen{

	private final byte stateStart = 1;
	private final byte stateSkillSix = 6;
	private final byte stateSkillTwo = 2;
	private final byte stateSkillFour = 4;
	private final byte stateSkillFive = 5;
	private final byte stateSkillSeven = 7; 
	private final byte stateIdle = 0;
	private final byte stateSkillThree = 3;
	
	/**
	 * Five ring effects; drawBolts takes the first inactive one for each hit, and drawRings plays
	 * them until every slot is inactive again.
	 */
	DamageEffect[] rings;
	
	/**
	 * Set while rendering state 5 and cleared while rendering state 4; together with the dash
	 * phase it lets drawFogPuffs leave fog behind a charging actor.
	 */
	private boolean retreating;
	public boolean finished;
	
	/**
	 * Set on the first escape update so drawFogPuffs spawns puffs; cleared only when the escape
	 * fails.
	 */
	private boolean spawnPending;
	
	/**
	 * Latched hit request; it stays set from the update that sees hitSignal equal to row until the
	 * next render handles it in drawBolts.
	 */
	private boolean startPending;
	private boolean escapeStarted;
	private boolean chargeReturning;
	/**
	 * Becomes true after tickSkill's warm-up (18 updates). Until then, skill effects are neither
	 * spawned nor advanced, and only the magic circle is drawn.
	 */
	private boolean skillReady;
	private boolean chargeFlag;
	private boolean returning;
	private boolean hitReached;
	private boolean effectActive;
	private boolean ringActive;
	/**
	 * Shared by every skill kind: it means "all effects spawned", or for kind 1 "the orbit phase
	 * is over". It is cleared on first allocation of a pool and by resetSkillCounters.
	 */
	private boolean skillsDone;
	private boolean fired;
	/**
	 * Set by finishSkill once every slot of the skill's pool is inactive; the skill then lingers
	 * 11 more updates before resetState.
	 */
	private boolean finalStep;
	
	/**
	 * Five bolt effects, each launched from the actor's position with the damage taken;
	 * effectActive stays true until every slot is inactive.
	 */
	DamageEffect[] bolts;
	
	/**
	 * Five fog puffs. The Bounds fields are reused: height holds the x, width the y, spacing the
	 * fog frame index, and offsetY the tick between frames.
	 */
	Bounds[] fogPuffs;
	
	private byte hopIndex;
	/**
	 * At the target, waitTick must exceed hopThresholds[hopIndex] before hopIndex advances.
	 * jumpSequence maps hopIndex to a petFrames image, and stopIndexes lists the hopIndex values
	 * at which the strike reports a hit.
	 */
	int[] hopThresholds;
	int[] jumpSequence;
	int[] stopIndexes;
	/**
	 * Recoil step in pixels after a strike: posX is moved by 5, 4, 3, 2, 1 as dashStep counts down
	 * to 0, then by 0 to 4 as it counts back up to 5.
	 */
	private byte dashStep;
	private byte escapeTimer;
	private short idleFrame;
	private byte frameTick;
	private byte talkTick;
	private byte subTick;
	private byte magicFrame;
	/**
	 * Indexes magicImages in the order 0, 1, 2, 1, so the circle animation swings back and forth
	 * instead of jumping from the last image to the first.
	 */
	private byte[] magicSequence;
	private byte magicTick;
	/**
	 * Next slot to spawn, shared by spawnSpikes and spawnScore; it is reset to 0 only by
	 * resetSkillCounters on entering state 7.
	 */
	private byte skillIndex;
	/**
	 * Distance travelled from the party home along the angle to the target; it grows while dashing
	 * and shrinks while returning, and the return ends when it drops below 0.
	 */
	private int dashDistance;
	private byte walkFrame;
	private int hopTick;
	/**
	 * Horizontal jitter of 0 to 2 pixels while hopping after a hit.
	 */
	private byte bodyOffset;
	/**
	 * Shared counter: updateKind5 counts animation loops with it, and finishSkill counts the
	 * linger updates; both bring it back to 0.
	 */
	private byte bounceCount;
	private int moveStep;
	/**
	 * Starts at 4 (idle), so an actor whose state is already idle on the first update does not
	 * trigger onStateChanged.
	 */
	int lastState;
	private int waitTick;
	int posX;
	int posY;
	/**
	 * The party row this actor plays: 0 the hero (FogMonster), 1 the pet.
	 */
	int row;
	
	private Image[] fogFrames;
	Image[] ringImages;
	Image[] magicImages;
	
	Image boltImage;
	
	Image[] petFrames;
	private Image[] slashImages;
	private Image[] spikeImages;
	private Image[] kind2Images;
	private Image[] kind4Images;
	private Image[] kind5Images;
	private Image[] kind3Images;
	private byte flickCount;
	private byte flickFrame;
	
	DamageEffect[] slashes;
	DamageEffect[] spikes;
	DamageEffect[] kind2Effects;
	DamageEffect[] kind4Effects;
	DamageEffect[] kind5Effects;
	DamageEffect[] scoreBursts;
	DamageEffect[] kind3Effects;
	
	public FogPlayer(Image[] fogAnimation, Image boltImage, Image[] ringImages) {
		// Builds the pet (row 1); the hero goes through the package-private constructor with row
		// 0.
		this(fogAnimation, boltImage, ringImages, 1);
	}

	FogPlayer(Image[] fogAnimation, Image boltImage, Image[] ringImages, int row) {
		this.row = row;
		this.posX = 0;
		this.posY = 0;
		this.moveStep = 8;
		this.jumpSequence = new int[]{0, 1, 2};
		this.hopThresholds = new int[]{0, 1, 2};
		this.stopIndexes = new int[]{2};
		this.dashStep = 5;
		this.lastState = 4;
		this.magicSequence = new byte[]{0, 1, 2, 1};

		// Without a supplied animation, six fog images are loaded from resources.
		if (fogAnimation == null) {
			this.fogFrames = DrawUtil.loadImageSequence(6, 0, "/res/battle/player/fog/", ".png");
		}else {
			this.fogFrames = fogAnimation;
		}
		

		fogPuffs = new Bounds[5];
		for (int i = 0; i < fogPuffs.length; i++) 
			fogPuffs[i] = new Bounds();

		// row and fogFrames must be set before loadAssets, because the hero reuses fogFrames as
		// its body frames.
		this.boltImage = boltImage;
		this.ringImages = ringImages;
		loadAssets();
	}

	/**
	 * Returns control to idle: state 4, the row's partyStates target and actions entry cleared,
	 * the skill flag off, and turnIndex bumped once per finished action.
	 */
	private void resetState() {
		GameData.actions[row][0] = 0;
		GameData.partyStates[row][0] = 4;
		GameData.partyStates[row][1] = 0;
		GameData.skillUsed = false;
		GameData.turnIndex ++;
		this.escapeStarted = false;
		this.escapeTimer = 0;
	}

	/**
	 * Always returns false. The null checks keep existing pools when the method is called again.
	 */
	public boolean loadAssets() {
		
		if (rings == null) {
			rings = new DamageEffect[5];
			for (int i = 0; i < rings.length; i++) {
				if(rings[i] == null) rings[i] = new DamageEffect(ringImages);
			}
		}
		
		if (bolts == null) {
			bolts = new DamageEffect[5];
			for (int i = 0; i < bolts.length; i++) {
				if(bolts[i] == null) bolts[i] =   new DamageEffect(boltImage);
			}
		}

		// The hero is drawn with the fog frames it is built with; only the pet loads its own.
		if (row == 0) petFrames = fogFrames;
		if (petFrames == null) petFrames = DrawUtil.loadImageSequence(5, 0, "/res/battle/pet/", ".png");

		return false;
	}
	public void update() {
		// Only entering state 7 resets the skill counters; every other change just updates
		// lastState.
		if(lastState != GameData.partyStates[row][0])
			onStateChanged();
		
		
		// A monster hit on this row (hitSignal 0 the hero, 1 the pet) is latched here and answered with
		// hitSignal 3; drawBolts carries it out on the next render.
		if (!startPending && GameData.hitSignal == row) {
			startPending = true;
			GameData.hitSignal = 3;
		}

		// A starving pet loses all its HP and falls to KO on the next line.
		if (row == 1 && GameState.getFullness() <= 0) GameState.addPetHp(-GameState.getPetMaxHp());
		// Written after lastState was synced, so the KO branch below runs from the next update.
		if (hp() <= 0) GameData.partyStates[row][0] = 10; //STATE_KO;
		switch (lastState) {
		case 4: //stateIdle
			posX = GameData.partyPositions[row][0];
			posY = GameData.partyPositions[row][1];
			// idleFrame alternates between 0 and 1: frameTick counts 0 to 6, so the frame flips
			// once every 7 updates.
			if (this.frameTick > 5) {
				this.idleFrame++;
				if (this.idleFrame > 1) this.idleFrame = 0;
				this.frameTick = 0;
			}else {
				frameTick++;
			}
			break;
		case 5: //Charge skill
			updateCharge();		
			break;
		case 6: //Hop skill
			// While hopping, bodyOffset cycles 0, 1, 2. hopTick is zeroed by drawBolts, and the
			// sixth update after that ends the hop, unless HP is gone and the KO state must stay.
			this.bodyOffset++;
			if (this.bodyOffset > 2) this.bodyOffset = 0;
			this.hopTick++;
			if (this.hopTick > 5) {
				this.bodyOffset = 0;
				this.hopTick = 0;
				if (hp() > 0) {
					GameData.partyStates[row][0] = 4; //Back to idle
				}
			}
			break;
		case 7: //General skill state — dispatch by attack mode
			switch (GameData.skillEffects[row]) {
			case 0: //Charge skill
				updateStrike();
				break;
			case 1: //Slash skill
				updateSlash();
				break;
			case 2:
				updateSlashWave();
				break;
			case 3:
				updateKind3();
				break;
			case 4:
				updateKind4();
				break;
			case 5:
				updateKind5();
				break;
			case 6:
				updateSpike();
				break;
			case 7:
				updateScore();
				break;
			}
			break;
		case 8: //Item: it acts on its target (0 hero, 1 pet), leaves the bag, and the turn passes on
			// partyStates[row][1] holds the item's target (0 hero, 1 pet); itemArgs[row][0] is the
			// bag slot that loses one count.
			restore(GameData.partyStates[row][1], GameData.itemType, GameData.itemAmount);
			GameState.removeSlotCount(GameData.itemArgs[row][0], 1);
			resetState();
			break;
		case 9: //stateRun
			if (frameTick > 5) {
				this.walkFrame++;
				if (this.walkFrame > 1) this.walkFrame = 0;
				this.frameTick = 0;
			}else {
				frameTick++;
			}
			// On the first escape update, fog starts once; escapeStarted keeps spawnPending from
			// being re-armed on later updates.
			if (!escapeStarted) {
				this.spawnPending = true;
				this.escapeStarted = true;
			}

			// After 21 updates the escape result is applied. On success the actor walks right by
			// moveStep per update, and the hero leaving the screen ends the battle on the map;
			// otherwise fog stops, the pet returns to idle and the hero hands the turn on.
			if (escapeTimer > 20) {
				if (GameData.escaped) {
					posX += moveStep;
					// The 20-pixel margin lets the sprite clear the right edge before the scene is
					// left; the pet keeps walking but does not switch scenes.
					if (posX > Screen.width + 20) {
						if (row == 0) GameScreen.setScreen(new CityScene(false));
					}
				}else {
					this.spawnPending = false;
					if (row == 0) resetState();
					else GameData.partyStates[1][0] = 4;
					this.escapeStarted = false;
					this.escapeTimer = 0;
				}
			}else {
				this.escapeTimer++;
			}
			break;
		case 10: //stateKO: the hero's opens the death screen; a pet revived by an item stands up
			// finished becomes public state; a pet healed above 0 HP while KO'd returns to idle
			// here.
			this.finished = hp() <= 0;
			if (!this.finished) {
				GameData.partyStates[row][0] = 4;
			} else if (row == 0) {
				GameScreen.setScreen(new GameOverScreen(true));
			}
			break;
		}
		// blocked is held true from arrival at the target until the return starts; in any other
		// state it keeps its last value.
		if (hitReached && !returning) {
			GameData.blocked = true; // Player is blocked when attacking.
		} else if (returning) {
			GameData.blocked = false; // Player is unblocked when returning
		}
	}
	//Slash skill
	private void updateSlash() {
		// tickSkill runs every update, so the magic circle animates through the warm-up before any
		// slash exists.
		tickSkill();

		if (skillReady) {
			if (slashes != null) {
				for (int i = 0; i < slashes.length; i++) {
					if (slashes[i].active) {
						if (slashes[i].frameTick > 2) {
						
							slashes[i].frameIndex++;
							// The wrap goes to 1, not 0, so slash image 0 is shown only when a
							// slash first spawns.
							if (slashes[i].frameIndex > slashImages.length - 1) {
								slashes[i].frameIndex = 1;
							}
							slashes[i].frameTick = 0;
						} else {
							slashes[i].frameTick++;
						}

						if (!skillsDone) {
							// alpha grows by a speed that itself rises by 5, clamped at 50.
							// Starting from speed 3: 3, 11, 24, 42, 65, which is clamped to 50. At
							// exactly 50, spawnSlashes releases the next slash.
							if (slashes[i].alpha < 50) {
								

								slashes[i].alpha += slashes[i].verticalSpeed;
								slashes[i].verticalSpeed += 5;
							
								
								if(slashes[i].alpha > 50)
									slashes[i].alpha = 50;
							}

						}
						
					}
				}
			}
			
			
			if (skillsDone) {
				
			

				for (int i = 0; i < slashes.length; i++) {
					if (slashes[i].active) {
						// In the flight phase, only the first still-active slash moves; the others
						// wait in place until the ones before them have hit.
						if (i == 0 || (i > 0 && !slashes[i - 1].active)) {
							
						

							slashes[i].alpha += slashes[i].verticalSpeed;
							slashes[i].verticalSpeed += 2;
						
							
							// Hit box: within half the slash image's width and height of the
							// monster's home point, on both axes.
							if (hitTest(GameData.monsterHomes[GameData.actions[row][1]][0], slashes[i].posX, GameData.monsterHomes[GameData.actions[row][1]][1], slashes[i].posY,
								slashImages[0].getWidth() / 2, slashImages[0].getHeight()/ 2)) {
								slashes[i].active = false;
								GameData.hitSignal = 2;
							}
						}
					}
				}
				// Called every update in the flight phase; it returns control only after all three
				// slashes have hit and the linger count runs out.
				finishSkill(slashes);
			}
		}
	}
	//Spike skill
	private void updateSpike() {
		tickSkill();
		if (skillReady && spikes != null) {
			for (int i = 0; i < spikes.length; i++) 
				if (spikes[i].active) {

					// The tick only toggles between 0 and 1; frameIndex is never advanced, so
					// spikes keep image 0.
					if (spikes[i].frameTick > 0) {
						spikes[i].frameTick = 0;
					} else {
						spikes[i].frameTick++;
					}
					spikes[i].alpha += spikes[i].verticalSpeed;
					spikes[i].verticalSpeed++;

					// The target x is shifted left by the spike width, matching the aim point used
					// in spawnSpikes.
					if (hitTest(GameData.monsterHomes[GameData.actions[row][1]][0] - spikeImages[0].getWidth(), spikes[i].posX,
							GameData.monsterHomes[GameData.actions[row][1]][1], spikes[i].posY, spikeImages[0].getWidth(),
							spikeImages[0].getHeight())) {
						spikes[i].active = false;
						GameData.hitSignal = 2;
					}
				}
			if (skillsDone)
				finishSkill(spikes);
		}
	}
	private void updateSlashWave() {
		tickSkill();
		if (skillReady && kind2Effects != null) {
			for (int i = 0; i < kind2Effects.length; i++) {
				if (kind2Effects[i].active) {
					// skillsDone is set once the last slot is seen active, which stops spawnKind2
					// from restarting finished slots.
					if (!skillsDone && i == kind2Effects.length - 1) {
						skillsDone = true;
					}
					// Frames advance every third update (frameTick 0, 1, 2). The last image
					// reports the hit, and stepping past it retires the slot.
					if (kind2Effects[i].frameTick > 1) {
						kind2Effects[i].frameIndex++;
						if (kind2Effects[i].frameIndex == kind2Images.length - 1) {
							GameData.hitSignal = 2;
						}
						if (kind2Effects[i].frameIndex > kind2Images.length - 1) {
							kind2Effects[i].frameIndex = 0;
							kind2Effects[i].active = false;
						}
						kind2Effects[i].frameTick = 0;
					} else {
						kind2Effects[i].frameTick++;
					}
				}
			}
			if (skillsDone)
				finishSkill(kind2Effects);
		}
	}
	private void updateKind4() {
		tickSkill();
		if (skillReady && kind4Effects != null) {
			for (int i = 0; i < kind4Effects.length; i++) {
				if (kind4Effects[i].active) {
					// Same scheme as kind 2; skillsDone stops respawning once the third slot is
					// live.
					if (!skillsDone && i == kind4Effects.length - 1) {
						skillsDone = true;
					}
					if (kind4Effects[i].frameTick > 1) {
						kind4Effects[i].frameIndex++;
						// Status and action are signalled on the last image, as the other kinds do.
						if (kind4Effects[i].frameIndex == kind4Images.length - 1) {
							GameData.statusInflicted = true;
							GameData.hitSignal = 2;
						}
						if (kind4Effects[i].frameIndex > kind4Images.length - 1) {
							kind4Effects[i].frameIndex = 0;
							kind4Effects[i].active = false;
						}
						kind4Effects[i].frameTick = 0;
					} else {
						kind4Effects[i].frameTick++;
					}
				}
			}
			if (skillsDone)
				finishSkill(kind4Effects);
		}
	}

	private void updateKind5() {
		tickSkill();
		if (skillReady && kind5Effects != null) {
			for (int i = 0; i < kind5Effects.length; i++) {
				if (kind5Effects[i].active) {
					if (kind5Effects[i].frameTick > 0) {
						
						// The frame stays at 0 while the orb flies and starts advancing only after
						// it has reached the target.
						if (fired) kind5Effects[i].frameIndex++;
						// Reports a hit each time frame 1 comes up, which is once per loop; with
						// two loops, that is twice.
						if (kind5Effects[i].frameIndex == 1) GameData.hitSignal = 2;
						
						if (kind5Effects[i].frameIndex > kind5Images.length - 1) {
							kind5Effects[i].frameIndex = 0;
							bounceCount++;
							// After the second pass through the images the slot retires, and
							// bounceCount returns to 0 for finishSkill's own counting.
							if (bounceCount > 1) {
								kind5Effects[i].active = false;
								bounceCount = 0;
							}
						}
						kind5Effects[i].frameTick = 0;
					} else {
						kind5Effects[i].frameTick++;
					}
				}
			}

			
			for (int i = 0; i < kind5Effects.length; i++) 
				if (kind5Effects[i].active) {
					if (i == 0) {
						// Before it hits, only slot 0 moves, with alpha gaining a speed that rises
						// by 2 each update (3, 8, 15, ...).
						if(!fired) kind5Effects[i].alpha += kind5Effects[i].verticalSpeed;
						kind5Effects[i].verticalSpeed += 2;
						// Hit box: the monster's x minus the width of image 2, with the full width
						// and height of image 2 as tolerances, matching the aim in drawKind5.
						if (!fired && hitTest(GameData.monsterHomes[GameData.actions[row][1]][0]  - kind5Images[2].getWidth(), 
								kind5Effects[i].posX, 
								GameData.monsterHomes[GameData.actions[row][1]][1], 
								kind5Effects[i].posY,
								kind5Images[2].getWidth(),
								kind5Images[2].getHeight())) {
							fired = true;
						}
					}

				}
			// Starts finishing only after the hit, so the linger count begins once the slot has
			// played its two loops.
			if (fired) finishSkill(kind5Effects);
		}	
	}
	private void tickSkill() {
		// One magic step every third update (magicTick 0, 1, 2). Each step advances the circle
		// frame, counts toward an idleFrame flip every five steps, and counts toward skillReady.
		if (magicTick > 1) {
			magicFrame++;
			if (frameTick > 3) {
				this.idleFrame++;
				if (this.idleFrame > 1) this.idleFrame = 0;			
				this.frameTick = 0;
			}else {
				frameTick++;
			}
			if (magicFrame > magicSequence.length - 1) magicFrame = 0;
			magicTick = 0;
			subTick++;
			// After six steps, 18 updates in all, skillReady is set. subTick keeps cycling, but
			// nothing here clears skillReady.
			if (subTick > 5) {
				subTick = 0;
				skillReady = true;
			}
		}else {
			magicTick++;
		}
	}
	private void updateScore() {
		tickSkill();
		if (skillReady && scoreBursts != null) {
			for (int i = 0; i < scoreBursts.length; i++) 
				if (scoreBursts[i].active) {
					scoreBursts[i].verticalSpeed++;
					// With loops at 5, a burst shrinks by one pixel of diameter every 6 updates
					// and disappears once its size falls below 2.
					if (scoreBursts[i].frameTick > scoreBursts[i].loops) {
						scoreBursts[i].frameIndex--;					
						scoreBursts[i].frameTick = 0;
						if (scoreBursts[i].frameIndex < 2) {
							scoreBursts[i].active = false;
						}
					}else {
						scoreBursts[i].frameTick++;
					}				
				}
			// Heals and resets only when every slot is inactive: the loop breaks on the first active
			// one and reaches the heal only on the last index. The heal restores the skill power.
			if (skillsDone) {
				for (int i = 0; i < scoreBursts.length; i++) 				
					if (!scoreBursts[i].active) {
						if (i == scoreBursts.length - 1) {
							restore(GameData.actions[row][1], 0, GameData.skillPower);
							resetState();
						}
					}else {
						break;
					}	
			}
		}
	}
	private void updateStrike() {
		// Mode 0 is the plain charge: the same dash, strike and return as state 5.
		updateCharge();
	
	}
	private void updateKind3() {
		tickSkill();
		if (skillReady && kind3Effects != null) {
			for (int i = 0; i < kind3Effects.length; i++) {
				if (kind3Effects[i].active) {
					if (!skillsDone && i == kind3Effects.length - 1) {
						skillsDone = true;
					}
					// Frames advance every other update. The last image reports the hit, and
					// stepping past it retires the slot.
					if (kind3Effects[i].frameTick > 0) {
						kind3Effects[i].frameIndex++;
						if (kind3Effects[i].frameIndex == kind3Images.length - 1) GameData.hitSignal = 2;						
						if (kind3Effects[i].frameIndex > kind3Images.length - 1) {
							kind3Effects[i].frameIndex = 0;
							kind3Effects[i].active = false;
						}
						kind3Effects[i].frameTick = 0;
					} else {
						kind3Effects[i].frameTick++;
					}
				}
			}
		
			if (skillsDone) finishSkill(kind3Effects);		
		}
	}
	//When attacking, turn around and draw
	private void drawChargeOrIdle(Graphics g) {
		if (hitReached && !returning) {
			drawPetFront(g);
		}else {
			drawIdleFrame(g);
		}
	}

	private void drawPetFront(Graphics g) {
		// Anchor 36 is Graphics.BOTTOM|LEFT, so y is the feet line and subtracting half the width
		// centres the sprite on posX.
		g.drawImage(petFrames[jumpSequence[hopIndex]], posX -petFrames[jumpSequence[hopIndex]].getWidth() / 2, posY + 0, 36);	
	}
	/*Draw fainted*/
	private void drawFainted(Graphics g) {
		// Image 4 is the fainted pose; the x offset uses the width of the current idle frame.
		g.drawImage(petFrames[4], GameData.partyPositions[row][0] - petFrames[idleFrame].getWidth() / 2, GameData.partyPositions[row][1], 36);
	}
	private void drawEscapeText(Graphics g) {
		String textMast = "逃跑中...";
		// The result text appears after 16 updates, a few updates before update applies the result
		// at escapeTimer 21.
		if (escapeTimer > 15) {
			if (GameData.escaped) {
				textMast = "逃跑成功!";
			}else {
				textMast = "逃跑失败!";
			}
		}
		DrawUtil.drawShadowedString(g, textMast, GameData.partyPositions[row][0], GameData.partyPositions[row][1] - flickFrame - petFrames[walkFrame].getHeight(), (byte)33, 0xffffff, 0x972c10);

		// flickFrame steps 0, 1, 2 every fourth render, lifting the text by up to 2 pixels so it
		// bobs.
		if (flickCount > 2) {
			flickFrame++;
			if (flickFrame > 2) flickFrame = 0;
			flickCount = 0;
		}else {
			flickCount++;
		}

		SpriteDraw.drawSprite(g, petFrames[walkFrame], posX - petFrames[walkFrame].getWidth() / 2, posY, 36, 1);
	}	
	private void drawFogPuffs(Graphics g) {
		for (int i = 0; i < fogPuffs.length; i++) {
			// Puffs spawn during an escape, or during a charge while the actor is dashing out or
			// returning, but not while it stands at the target.
			if (spawnPending || (retreating && (!hitReached || returning))) {
				if (!fogPuffs[i].active) {
					// A puff starts only after the slot before it reaches fog frame 2, so the
					// trail is staggered; the break allows at most one new puff per render.
					if (i == 0 || (i > 0 && fogPuffs[i - 1].spacing > 1)) {
						fogPuffs[i].spacing = 0;
						fogPuffs[i].active = true;
						fogPuffs[i].height = posX;
						fogPuffs[i].width = posY;
						break;
					}
				}
			}
		}

		for (int i = 0; i < fogPuffs.length; i++) {
			if (fogPuffs[i].active) {
				// Anchor 3 is HCENTER|VCENTER, centred 5 pixels above the actor's feet y.
				g.drawImage(fogFrames[fogPuffs[i].spacing], fogPuffs[i].height, fogPuffs[i].width - 5, 3);
				// Each fog frame shows for two renders, so with six fog frames a puff lives 12
				// renders.
				if (fogPuffs[i].offsetY > 0) {
					fogPuffs[i].spacing++;
					if (fogPuffs[i].spacing > fogFrames.length - 1) {
						fogPuffs[i].active = false;
						fogPuffs[i].spacing = 0;
					}
					fogPuffs[i].offsetY = 0;
				}else {
					fogPuffs[i].offsetY++;
				}
			}
		}
	}
	private void drawHopping(Graphics g) {
		// The hop image is shifted right by the 0 to 2 pixel jitter from update.
		g.drawImage(petFrames[3], posX + bodyOffset - petFrames[3].getWidth() / 2, posY, 36);	
	}
	//Draw slashing slash effects
	private void drawSlashes(Graphics g) {
		spawnSlashes();
		if (this.slashImages == null) slashImages = DrawUtil.loadImageSequence(4, 0, "/res/battle/player/skill/kind1/", ".png");

		
		for (int i = 0; i < slashes.length; i++) {
			if (slashes[i].active) {
				if (!skillsDone) {

					// While orbiting, each slash sits at distance alpha from a point 30 pixels
					// above the actor, at its own angle.
					slashes[i].posX = GameData.partyPositions[row][0] + TrigUtil.offsetX(slashes[i].sortOrder, slashes[i].alpha);
					slashes[i].posY = GameData.partyPositions[row][1] - 30 + TrigUtil.offsetY(slashes[i].sortOrder, slashes[i].alpha);


				} else {

					// In flight, the start point saved in duration/priority is used, and alpha is
					// the distance travelled toward the monster.
					slashes[i].posX = slashes[i].duration + TrigUtil.offsetX(slashes[i].sortOrder, slashes[i].alpha);
					slashes[i].posY = slashes[i].priority + TrigUtil.offsetY(slashes[i].sortOrder, slashes[i].alpha);

				}

				g.drawImage(slashImages[slashes[i].frameIndex], slashes[i].posX, slashes[i].posY, 3);
			}
		}

		// The scan stops at the first slash that is not at exactly 50, so the switch happens only
		// when all three have finished expanding.
		if (!skillsDone) {
			for (int i = 0; i < slashes.length; i++) {
				
				if(slashes[i].alpha == 50){
					if (i == slashes.length - 1) {
						skillsDone = true;
						for (int j = 0; j < slashes.length; j++) {
							// Each slash is re-aimed from where it is now toward the monster's
							// home, and restarts at distance 0 with speed 3.
							slashes[j].sortOrder = TrigUtil.angleBetween(slashes[j].posX, slashes[j].posY,
									GameData.monsterHomes[GameData.actions[row][1]][0],
									GameData.monsterHomes[GameData.actions[row][1]][1]);
							slashes[j].duration = slashes[j].posX;
							slashes[j].priority = slashes[j].posY;
							slashes[j].alpha = 0;
							slashes[j].verticalSpeed = 3;
						}
					}
				}else {
					break;
				}
			}
		}

	}
	private void drawSpikes(Graphics g) {
		// The images must be loaded before spawnSpikes, which reads spikeImages[0] for the start y
		// and for the aim point.
		if (this.spikeImages == null) spikeImages = DrawUtil.loadImageSequence(1, 0, "/res/battle/player/skill/kind6/", ".png");
		spawnSpikes();
		for (int i = 0; i < spikes.length; i++) 
			if (spikes[i].active) {			
				spikes[i].posX = spikes[i].duration + TrigUtil.offsetX(spikes[i].sortOrder, spikes[i].alpha);
				spikes[i].posY = spikes[i].priority + TrigUtil.offsetY(spikes[i].sortOrder, spikes[i].alpha);
				g.drawImage(spikeImages[spikes[i].frameIndex], spikes[i].posX, spikes[i].posY, 24);	
			}

	}
	private void drawKind2(Graphics g) {
		spawnKind2();
		if (kind2Images == null) kind2Images = DrawUtil.loadImageSequence(5, 0, "/res/battle/player/skill/kind2/", ".png");
		for (int i = 0; i < kind2Effects.length; i++) {
			if (kind2Effects[i].active) {	
				// Even slots are drawn with plain drawImage (anchor TOP|RIGHT) and odd slots
				// through SpriteDraw with anchor TOP|LEFT, matching the left and right spawn
				// sides.
				if(i%2 == 0) 
					g.drawImage(kind2Images[kind2Effects[i].frameIndex], kind2Effects[i].posX, kind2Effects[i].posY, 24);
				if(i%2 == 1) 
					SpriteDraw.drawSprite(g, kind2Images[kind2Effects[i].frameIndex], kind2Effects[i].posX, kind2Effects[i].posY, 20, 1);	
			}

		}

	}
	private void drawKind4(Graphics g) {
		spawnKind4();
	
		if (kind4Images == null) kind4Images = DrawUtil.loadImageSequence(4, 0, "/res/battle/player/skill/kind4/", ".png");
		for (int i = 0; i < kind4Effects.length; i++) {
			if (kind4Effects[i].active) {
				g.drawImage(kind4Images[kind4Effects[i].frameIndex], kind4Effects[i].posX, kind4Effects[i].posY, 17);
			}
		}

	}
	private void drawKind5(Graphics g) {
		// Loaded first, because spawnKind5 and the aim below read kind5Images.
		if (kind5Images == null) kind5Images = DrawUtil.loadImageSequence(3, 0, "/res/battle/player/skill/kind5/", ".png");
		
		spawnKind5();
		
		for (int i = 0; i < kind5Effects.length; i++) {
			if (kind5Effects[i].active) {

				// Once fired, the position is no longer recomputed, so the orb plays its loops
				// where it hit.
				if(!fired){
					kind5Effects[i].sortOrder = TrigUtil.angleBetween(GameData.partyPositions[row][0], GameData.partyPositions[row][1],
							GameData.monsterHomes[GameData.actions[row][1]][0] - kind5Images[2].getWidth(),
							GameData.monsterHomes[GameData.actions[row][1]][1]);

					if (i > 0) kind5Effects[i].alpha = kind5Effects[i - 1].alpha - (kind5Images[kind5Effects[i].frameIndex].getWidth() / 2);

					kind5Effects[i].posX = GameData.partyPositions[row][0] + TrigUtil.offsetX(kind5Effects[i].sortOrder, kind5Effects[i].alpha);
					kind5Effects[i].posY = GameData.partyPositions[row][1] - 30 + TrigUtil.offsetY(kind5Effects[i].sortOrder, kind5Effects[i].alpha);
				} 

				g.drawImage(kind5Images[kind5Effects[i].frameIndex], kind5Effects[i].posX, kind5Effects[i].posY, 3);
			}
		}

	}
	private void drawScore(Graphics g) {
		spawnScore();
		for (int i = 0; i < scoreBursts.length; i++) 
			if (scoreBursts[i].active) {
				g.setColor(0xfcf2ac);
				// Each burst is a filled circle of diameter frameIndex centred on its point,
				// raised by its verticalSpeed.
				g.fillArc(scoreBursts[i].posX - scoreBursts[i].frameIndex / 2, scoreBursts[i].posY -scoreBursts[i].frameIndex / 2 - scoreBursts[i].verticalSpeed, 
						scoreBursts[i].frameIndex, scoreBursts[i].frameIndex, 0, 360);		
			}
		// The heal amount floats above slot 0's anchor and rises with slot 0's speed; anchor 17 is
		// TOP|HCENTER.
		DrawUtil.drawShadowedString(g, "+" + GameData.skillPower, scoreBursts[0].duration, scoreBursts[0].priority - 20 - scoreBursts[0].verticalSpeed, (byte)17, 0xffffff, 0x96c409);
	}
	private void drawMagicCircle(Graphics g) {
		if (magicImages == null) magicImages = DrawUtil.loadImageSequence(3, 0, "/res/battle/player/magiccircle/", ".png");
		
		// The circle is drawn first so the actor's idle frame sits on top of it.
		g.drawImage(magicImages[magicSequence[magicFrame]], GameData.partyPositions[row][0], GameData.partyPositions[row][1], 3);	

		g.drawImage(petFrames[idleFrame], GameData.partyPositions[row][0] - petFrames[idleFrame].getWidth() / 2, GameData.partyPositions[row][1], 36);
	}
	private void drawKind3(Graphics g) {
		spawnKind3();
		if (kind3Images == null) kind3Images = DrawUtil.loadImageSequence(9, 0, "/res/battle/player/skill/kind3/", ".png");
		for (int i = 0; i < kind3Effects.length; i++) {
			if (kind3Effects[i].active) {
				if (i%2 == 0) g.drawImage(kind3Images[kind3Effects[i].frameIndex], kind3Effects[i].posX, kind3Effects[i].posY, 24);
				if (i%2 == 1) SpriteDraw.drawSprite(g, kind3Images[kind3Effects[i].frameIndex], kind3Effects[i].posX, kind3Effects[i].posY, 20, 1);	
			}
		}
	}
	private void drawIdleFrame(Graphics g) {
		// While returning, the walk frame goes through SpriteDraw with argument 1 instead of plain
		// drawImage.
		if (!returning) {
			g.drawImage(petFrames[walkFrame], posX -petFrames[walkFrame].getWidth() / 2, posY, 36);	
		}else {
			SpriteDraw.drawSprite(g, petFrames[walkFrame], posX -petFrames[walkFrame].getWidth() / 2, posY, 36, 1);	
		}
	}
	private void drawBolts(Graphics g) {
		// Launches one bolt and one ring, takes GameData.hitDamage from the row's HP, and moves to state
		// 6. startPending is cleared so this happens once per request.
		if (this.startPending) {
			// Takes the first free bolt; if all five are busy, no bolt starts and no HP is taken,
			// but the ring and hop still happen.
			for (int i = 0; i < bolts.length; i++) {
				if (!bolts[i].active) {
					bolts[i].active = true;
					if (row == 0) GameState.addHeroHp(-GameData.hitDamage);
					else GameState.addPetHp(-GameData.hitDamage);
					bolts[i].launch(posX, posY, GameData.hitDamage, 1);
					break;
				}
			}
			for (int i = 0; i < rings.length; i++) {
				if (!rings[i].active) {
					rings[i].active = true;
					rings[i].reset(posX + 20 - 30, 
							posY - 30, 
							1);
					break;
				}
			}
			ringActive = true;
			effectActive = true;
			this.hopTick = 0;
			// Enters the hop state; lastState catches up on the next update.
			GameData.partyStates[row][0] = 6;
			startPending = false;
		}
		//Draw projectile effect
		if (effectActive) {

			for (int i = 0; i < bolts.length; i++) {
				if (bolts[i].active) {
					bolts[i].drawAndMove(g);
				}
			} 
			// The all-inactive scan: it breaks on the first active slot, so it can reach the last
			// index only when every slot is free.
			for (int i = 0; i < bolts.length; i++) {
				if (!bolts[i].active) {
					if (i == bolts.length - 1) {
						effectActive = false;
					}	
				}else {
					break;
				}
			}
		}

	}
	private void drawRings(Graphics g) {
		//Draw aura ring
		if (ringActive) {
			for (int i = 0; i < rings.length; i++) {
				if (rings[i].active) {
					rings[i].drawAnimation(g);
				}
			} 
			// The same all-inactive scan as the bolts; ringActive stays true until every ring has
			// finished.
			for (int i = 0; i < rings.length; i++) {
				if (!rings[i].active) {
					if (i == rings.length - 1) {
						ringActive = false;
					}	
				}else {
					break;
				}
			}

		}
	}
	private void drawSkill(Graphics g) {
		/*
		 * Player modes
		 */
		switch (GameData.skillEffects[row]) {
		case 0: //Attack
			// Mode 0 draws as the charge does: the attack frames at the target, and the walk
			// frames otherwise.
			if (hitReached && !returning) {
				drawPetFront(g);
			}else {
				drawIdleFrame(g);
			}
			break;
		case 1:
			
			drawMagicCircle(g);

			if (skillReady) {
				drawSlashes(g);
			}
			

			
			break;
		case 2:
			drawMagicCircle(g);
			if (skillReady) {
				drawKind2(g);
			}
			break;
		case 3:
			drawMagicCircle(g);
			if (skillReady) {
				drawKind3(g);
			}
			break;
		case 4:
			drawMagicCircle(g);
			if (skillReady) {
				drawKind4(g);
			}	
			break;
		case 5:
			drawMagicCircle(g);
			if (skillReady) {
				drawKind5(g);
			}
			
	
			
			
			break;
		case 6:
			drawMagicCircle(g);
			if (skillReady) {
				drawSpikes(g);
			}
			break;
		case 7:
			drawMagicCircle(g);
			if (skillReady) {
				drawScore(g);
			}
			break;
		}
	}

	/*Idle: the actor, and for the pet a remark that depends on hunger*/
	private void drawHungerSpeech(Graphics g) {
		g.drawImage(petFrames[idleFrame], GameData.partyPositions[row][0] - petFrames[idleFrame].getWidth() / 2, GameData.partyPositions[row][1], 36);
		if (row == 0) return;

		String textMast = "";
		// The line is picked by tens of fullness: for example, 35 gives case 3, and 100 gives case
		// 10.
		switch (GameState.getFullness() / 10) {
		case 0:
			textMast = "眼前发黑了~";
			break;
		case 1:
			textMast = "饿晕了~";
			break;
		case 2:
			textMast = "我想咬它~";
			break;	
		case 3:
			textMast = "好饿啊~";
			break;		
		case 4:
			textMast = "肚子饿饿~";
			break;
		case 5:
			textMast = "阿呜阿呜!";
			break;
		case 6:
			textMast = "有啥吃的?";
			break;
		case 7:
			textMast = "消化消化!~";
			break;
		case 8:
			textMast = "运动运动~";
			break;
		case 9:
			textMast = "适当运动~";
			break;
		case 10:
			textMast = "好饱哦~";
			break;
		}

		// The remark shows while talkTick is 1 to 39 and is hidden from 40 to 81, for a cycle of
		// 81 renders.
		talkTick ++;
		if (talkTick < 40) 
			DrawUtil.drawShadowedString(g, textMast, GameData.partyPositions[1][0] - petFrames[idleFrame].getWidth() / 2, GameData.partyPositions[1][1] - petFrames[0].getHeight(), (byte)33, 0xffffff, 0x000);

		if (talkTick > 80) {
			talkTick = 0;
		}
	}
	//Spawn slash effects
	private void spawnSlashes() {
		
		// Pools are allocated on first use and kept; later uses rely on resetSkillCounters
		// clearing skillsDone.
		if (slashes == null) {
			slashes = new DamageEffect[3];
			for (int i = 0; i < slashes.length; i++) 
				slashes[i] = new DamageEffect();
			skillsDone = false;
		}
		
		if (!skillsDone) {
			for (int i = 0; i < slashes.length; i++) {
				if (!slashes[i].active) {
					// The next slash appears only once the one before has expanded to exactly 50.
					if (i == 0 || (i > 0 && slashes[i - 1].alpha == 50)) {
						// The three slashes start at angles 270, 330 and 390.
						slashes[i].sortOrder = 270 + i * 180 / 3;
						slashes[i].alpha = 0;
						slashes[i].verticalSpeed = 3;
						slashes[i].active = true;
					}
				}
			}
		}
	}
	private void spawnSpikes() {
		if (spikes == null) {
			spikes = new DamageEffect[5];
			for (int i = 0; i < spikes.length; i++)
				spikes[i] = new DamageEffect();
			skillsDone = false;
		}
		if (!skillsDone) {
			// At most one spike per render: the next one starts once the previous spike has
			// travelled more than 20.
			if (!spikes[skillIndex].active) {
				if (skillIndex == 0 || (skillIndex > 0 && spikes[skillIndex - 1].alpha > 20)) {
					spikes[skillIndex].alpha = 0;
					spikes[skillIndex].frameIndex = 0;
					spikes[skillIndex].verticalSpeed = 3;
					spikes[skillIndex].active = true;
					// Spikes drop from just inside the top-right corner, above the screen by one
					// image height.
					spikes[skillIndex].duration = Screen.width - 20; //Start X（x + offset）
					spikes[skillIndex].priority = -spikeImages[0].getHeight(); //Start Y（y + offset）
					spikes[skillIndex].sortOrder = TrigUtil.angleBetween(Screen.width - 20,  
							-spikeImages[0].getHeight(), 
							GameData.monsterHomes[GameData.actions[row][1]][0] - spikeImages[0].getWidth(), 
							GameData.monsterHomes[GameData.actions[row][1]][1]);
					// After the fifth spike, skillsDone stops spawning, so skillIndex never
					// indexes past the pool.
					skillIndex++;
					if(skillIndex > spikes.length - 1) skillsDone = true;
				}
			}
		}
	}
	private void spawnKind2() {
		if (kind2Effects == null) {
			kind2Effects = new DamageEffect[2];
			for (int i = 0; i < kind2Effects.length; i++)
				kind2Effects[i] = new DamageEffect();
			skillsDone = false;
		}
		if (!skillsDone) {
			for (int i = 0; i < kind2Effects.length; i++) {
				if (!kind2Effects[i].active) {
					// The second effect starts once the first has passed frame 2.
					if (i == 0 || (i > 0 && kind2Effects[i - 1].frameIndex > 2)) {
						kind2Effects[i].frameIndex = 0;
						kind2Effects[i].active = true;
						if (i%2 == 0) {
							// Even slots sit 80 pixels right of the monster and odd slots 70
							// pixels left, both 110 pixels above it.
							kind2Effects[i].posX = GameData.monsterHomes[GameData.actions[row][1]][0] + 80;
						}else {
							kind2Effects[i].posX = GameData.monsterHomes[GameData.actions[row][1]][0] - 70;
						}
						kind2Effects[i].posY = GameData.monsterHomes[GameData.actions[row][1]][1] - 110;
					}
				}
			}
		}
	}
	private void spawnKind4() {
		
		if (kind4Effects == null) {
			kind4Effects = new DamageEffect[3];
			for (int i = 0; i < kind4Effects.length; i++)
				kind4Effects[i] = new DamageEffect();
			skillsDone = false;
		}
		
		if (!skillsDone) {
		
			for (int i = 0; i < kind4Effects.length; i++) {
				if (!kind4Effects[i].active) {
					// Each effect starts once the one before has passed frame 1.
					if (i == 0 || (i > 0 && kind4Effects[i - 1].frameIndex > 1)) {
						kind4Effects[i].frameIndex = 0;
						kind4Effects[i].active = true;
						kind4Effects[i].alpha = 20;
						// With three slots, the angles are 390, 510 and 630, 120 apart, on a
						// 20-pixel ring around a point 110 pixels above the monster.
						kind4Effects[i].sortOrder = 270 + ( 360 / kind4Effects.length) * (i + 1);
						kind4Effects[i].posX = GameData.monsterHomes[GameData.actions[row][1]][0] + TrigUtil.offsetX(kind4Effects[i].sortOrder, kind4Effects[i].alpha);
						kind4Effects[i].posY = GameData.monsterHomes[GameData.actions[row][1]][1] - 110 + TrigUtil.offsetY(kind4Effects[i].sortOrder, kind4Effects[i].alpha);
					}
				}
			}
			
			
		}
	}
	private void spawnKind5() {
		if (kind5Effects == null) {
			kind5Effects = new DamageEffect[1];
			for (int i = 0; i < kind5Effects.length; i++)
				kind5Effects[i] = new DamageEffect();
			skillsDone = false;
		}
		if (!skillsDone) {
			for (int i = 0; i < kind5Effects.length; i++) {
				if (!kind5Effects[i].active) {
					// With a single slot, only slot 0 is started, and skillsDone is set at once.
					if (i == 0 || (i > 0 && kind5Effects[i - 1].alpha > kind5Images[1].getWidth() / 2)) {
						if (i == 0) kind5Effects[i].alpha = 0;
						kind5Effects[i].frameIndex = 0;
						kind5Effects[i].verticalSpeed = 3;
						kind5Effects[i].active = true;	
						if (i == kind5Effects.length - 1) {
							skillsDone = true;
						}
					}
				}
			}

		}
	}
	private void spawnScore() {

		if (scoreBursts == null) {
			scoreBursts = new DamageEffect[8];
			for (int i = 0; i < scoreBursts.length; i++)
				scoreBursts[i] = new DamageEffect();
			skillsDone = false;
		}

		if (!skillsDone) {
			// One burst per render, each in the first free-at-skillIndex slot.
			if(!scoreBursts[skillIndex].active){
				

					if (skillIndex == 0) {
						// For the heal, actions[row][1] indexes partyPositions, a party member,
						// not a monster. The bursts scatter over a 40-pixel band starting 20 to
						// the left of that member.
						scoreBursts[skillIndex].duration = GameData.partyPositions[GameData.actions[row][1]][0];
						scoreBursts[skillIndex].priority = GameData.partyPositions[GameData.actions[row][1]][1];
					}
					
					scoreBursts[skillIndex].frameIndex = (byte)DrawUtil.randomInRange(5, 2);
					scoreBursts[skillIndex].verticalSpeed = (byte)DrawUtil.randomInRange(1, 2);
					scoreBursts[skillIndex].active = true;
					scoreBursts[skillIndex].posX = (DrawUtil.randomInRange(GameData.partyPositions[GameData.actions[row][1]][0] - 20, 40));
					scoreBursts[skillIndex].posY = GameData.partyPositions[GameData.actions[row][1]][1];
					scoreBursts[skillIndex].frameTick = 0;
					scoreBursts[skillIndex].loops = 5;
					skillIndex++;
					// skillsDone is set once skillIndex reaches 7, so slots 0 to 6 are spawned,
					// one per render. Slot 0's duration/priority anchor the heal amount's text.
					if (skillIndex == scoreBursts.length - 1) skillsDone = true;

			}
		}

	}

	/**
	 * Clears every counter the skill kinds share, so each state-7 entry restarts the warm-up, the
	 * spawning and the finish; the effect pools themselves are kept.
	 */
	private void resetSkillCounters() {
		skillIndex = 0;
		fired = false;
		magicTick = 0;
		subTick = 0;
		skillsDone = false;
		magicFrame = 0;
		skillReady = false;
		bounceCount = 0;
		finalStep = false;
	}
	private void onStateChanged() {
		// Entering state 7 resets the counters before the first skill update runs.
		switch(GameData.partyStates[row][0]) {
		case 7:
			resetSkillCounters();
			break;
		}
		lastState = GameData.partyStates[row][0];
	}
	private void spawnKind3() {
		if (kind3Effects == null) {
			kind3Effects = new DamageEffect[5];
			for (int i = 0; i < kind3Effects.length; i++)
				kind3Effects[i] = new DamageEffect();
			skillsDone = false;
		}
		if (!skillsDone) {
			for (int i = 0; i < kind3Effects.length; i++) {
				if (!kind3Effects[i].active) {
					if (i == 0 || (i > 0 && kind3Effects[i - 1].frameIndex > 1)) {
						kind3Effects[i].frameIndex = 0;
						kind3Effects[i].active = true;
						if (i%2 == 0) kind3Effects[i].posX = GameData.monsterHomes[GameData.actions[row][1]][0] + 60;
						else kind3Effects[i].posX = GameData.monsterHomes[GameData.actions[row][1]][0] - 50;
						// Effects alternate 60 pixels right and 50 pixels left of the monster.
						// Slots 0 to 2 sit 60 pixels above it and slots 3 and 4 sit 80 pixels
						// above.
						kind3Effects[i].posY = GameData.monsterHomes[GameData.actions[row][1]][1] - 40 - 20 * (i/3 + 1);
					}
				}
			}
		}
	}
	
	
	

	public void render(Graphics g) {


		// Fog is drawn first so it stays behind the actor; rings and bolts are drawn last, on top.
		drawFogPuffs(g);

	
		/*Render player animation*/
		switch (GameData.partyStates[row][0]) {
		case 4: //IDLE
			retreating = false;
			drawHungerSpeech(g);
			break;
		case 5: //Attack 
			retreating = true;
			drawChargeOrIdle(g);
			break;
		case 6: //Hop
			drawHopping(g);
			break;
		case 7: //All skills — draw effects by mode
			drawSkill(g);
			break;
		case 9: //Escape
			drawEscapeText(g);	
			break;
		case 10: //Fainted
			drawFainted(g);
			break;
		}


		drawRings(g);

		
		drawBolts(g);
		
	}
	/**
	 * Dash towards the monster indexed by partyStates[row][1] (not actions[row][1]), aiming at its x plus
	 * half its width. dashDistance grows by moveStep (8) per update until posX/posY lies within
	 * half the monster's size on both axes.
	 */
	private void updateCharge() {
		if (!hitReached || returning) {
			// The angle is recomputed from the fixed party home each update, so posX/posY are
			// always the home plus dashDistance along that angle.
			int angle = TrigUtil.angleBetween(GameData.partyPositions[row][0], GameData.partyPositions[row][1], 
					GameData.monsterHomes[GameData.partyStates[row][1]][0] + GameData.monsterSize[GameData.partyStates[row][1]][0] / 2, 
					GameData.monsterHomes[GameData.partyStates[row][1]][1]);
		
			posX = GameData.partyPositions[row][0] + TrigUtil.offsetX(angle, dashDistance);
			posY = GameData.partyPositions[row][1] + TrigUtil.offsetY(angle, dashDistance);

			if (!returning) {
				dashDistance += moveStep;
				// The arrival test compares posX with the monster's home x itself, while the aim
				// uses that x plus half the monster's width.
				if (Math.abs(posX - GameData.monsterHomes[GameData.partyStates[row][1]][0]) <= (GameData.monsterSize[GameData.partyStates[row][1]][0] / 2)  
						&& Math.abs(posY - GameData.monsterHomes[GameData.partyStates[row][1]][1]) <= (GameData.monsterSize[GameData.partyStates[row][1]][1] / 2)) {
					hitReached = true;
					waitTick = 0;
				}
			}else if (returning) {
				// The return retraces the same line; once it is below 0 the actor is home and the
				// action is handed back through resetState.
				dashDistance -= moveStep;
				if (dashDistance < 0) {
					dashDistance = 0;
					this.returning = false;
					this.hitReached = false;
					resetState();
				}
			}	
		}
		if (!hitReached || returning) {
			// While dashing or returning, walkFrame flips every second update.
			if (waitTick > 0) {
				this.walkFrame++;
				if (this.walkFrame > 1) this.walkFrame = 0;
				waitTick = 0;
			}else {
				waitTick ++;
			}
		}

		if (hitReached && !returning) {
			// At the target, hopIndex advances each time waitTick passes the threshold for the
			// current index. It stays frozen while chargeFlag is set, so the recoil finishes
			// before the return can start.
			if (waitTick > hopThresholds[hopIndex]) {
				if(!chargeFlag) hopIndex ++;
				if (hopIndex <= jumpSequence.length - 1) {
					if(hopIndex == 2 && !chargeFlag) chargeFlag = true;
					// Reaching stopIndexes' value reports the hit, unless the recoil is already
					// swinging back; a pet attacking with skillUsed set also gains 5 fullness.
					for (int i = 0; i < stopIndexes.length; i++) 
						if ((hopIndex == stopIndexes[i]) && !chargeReturning) {
							if (row == 1 && GameData.skillUsed) GameState.addFullness(5);
							GameData.hitSignal = 2;
							break;
						}
				}else {
					// hopIndex is reset at once, so drawPetFront never reads jumpSequence at index
					// 3.
					hopIndex = 0;
					returning = true;
				}
				waitTick = 0;
			}else {
				waitTick++;
				// The recoil moves posX left by 5+4+3+2+1 = 15 pixels, then right by 0+1+2+3+4 =
				// 10, before chargeFlag clears.
				if (chargeFlag)
					if (!chargeReturning) {
						posX -= dashStep;
						dashStep--;
						if (dashStep <= 0) {
							dashStep = 0;
							chargeReturning = true;
						}
					}else {
						posX += dashStep;
						dashStep++;
						if (dashStep >= 5) {
							dashStep = 5;
							chargeReturning = false;
							chargeFlag = false;
						}
					}
			}
		}
	}
	/**
	 * The actor's own HP: the hero's for row 0, the pet's for row 1.
	 */
	private int hp() {
		return row == 0 ? GameState.getHeroHp() : GameState.getPetHp();
	}
	/**
	 * Restores amount HP (type 0) or MP (type 1) to party member target, 0 the hero or 1 the pet.
	 * A KO'd pet takes only an amount of 9999 or more, which revives it and fills its hunger, as
	 * ItemScreen does on the map.
	 */
	private void restore(int target, int type, int amount) {
		if (target == 0) {
			if (type == 0) GameState.addHeroHp(amount);
			else GameState.addHeroMp(amount);
		} else if (GameState.getPetHp() > 0 || amount >= 9999) {
			if (type == 0) GameState.addPetHp(amount);
			else GameState.addPetMp(amount);
			if (amount >= 9999) GameState.addFullness(100);
		}
	}
	private boolean hitTest(int cx, int mx, int cy, int my, int width, int height) {
		// The test is inclusive on each axis. With width 16 and cx 100, mx 116 hits and mx 117
		// misses.
		if (Math.abs(cx - mx) <= width && Math.abs(cy - my) <= height) return true;
		return false;
	}
	private void finishSkill(DamageEffect[] skills) {
		if (!finalStep) {
			// Uses the all-inactive scan: finalStep is set only when the last index is reached
			// without meeting an active slot.
			for (int i = 0; i < skills.length; i++) {
				if (!skills[i].active) {
					if (i == skills.length - 1) {
						finalStep = true;
					}
				}else {
					break;
				}
			}
		}else {
			// bounceCount counts the linger updates; the 11th one after finalStep returns control
			// through resetState.
			bounceCount ++;
			if (bounceCount > 10) {
				bounceCount = 0;
				finalStep = false;
				resetState();
			}
		}
	}
}
