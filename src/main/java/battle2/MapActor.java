/*
 * Keeps an actor's position on a 16-pixel tile grid and its looping walk animation. The
 * constructor turns the tile position into the starting pixel position. update derives the tile
 * back from the pixel position and, while animating, steps frameIndex through frames, where 0, 1,
 * 0, 2 alternate the two step poses around a neutral pose.
 */
package battle2;

import javax.microedition.lcdui.Image;

public class MapActor {
	public static final byte STATE_RUN = 3;
	public static final byte STATE_IDLE = 2;
	public static final byte STATE_STOP = 0;
	public static final byte STATE_WALK = 1;
	public byte direction;
	public int phase;
	public int ticks;
	public boolean wanderStarted;
	public int spareValue;
	public int questId;
	public int scale;
	int actionId;
	int tileX;
	int tileY;
	int startX;
	int startY;
	int pixelX;
	int pixelY;
	int spareInt;
	int frameIndex;
	int[] frames;
	Image[] images;
	private byte frameTimer;
	byte mode;
	boolean boss;
	boolean enemySheet;
	boolean locked;
	boolean animating;
	boolean paused;
	boolean frozen;

	public MapActor(int tileX, int tileY, int actionId) {
		this.frames = new int[]{0, 1, 0, 2};
		this.scale = 2;
		this.ticks = 0;
		this.phase = 0;
		this.tileX = tileX;
		this.tileY = tileY;
		this.startX = tileX * 16;
		this.startY = tileY * 16;
		this.pixelX = this.startX;
		this.pixelY = this.startY;
		this.actionId = actionId;
	}

	public void update() {
		// Integer division truncates toward zero: pixel 40 gives tile 2, and pixels from -15 to 15
		// all give tile 0.
		this.tileX = this.pixelX / 16;
		this.tileY = this.pixelY / 16;
		// advance the walk cycle every fourth call
		if(this.animating) {
			if(this.frameTimer > 2) {
				++this.frameIndex;
				if(this.frameIndex > this.frames.length - 1) {
					this.frameIndex = 0;
				}

				this.frameTimer = 0;
			} else {
				++this.frameTimer;
			}
		}

	}
}
