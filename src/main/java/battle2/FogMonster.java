package battle2;

import javax.microedition.lcdui.Image;

/**
 * The hero's battle actor: FogPlayer's actor for party row 0. It takes the monster hits aimed at
 * the hero, and its KO or successful escape ends the battle.
 */
public class FogMonster extends FogPlayer {

	public FogMonster(Image[] fogAnimation, Image boltImage, Image[] ringImages) {
		super(fogAnimation, boltImage, ringImages, 0);
	}
}
