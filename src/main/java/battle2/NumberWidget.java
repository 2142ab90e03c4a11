/*
 * Shows a SlidingPanel and, once its finished flag is set, draws a caption image with a number
 * centred under it and an arrow half on each side; paint drives both and passes the number to
 * show.
 */
package battle2;

import app.gfx.DrawUtil;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NumberWidget {

	int x, y, value;
	Image digitImage;
	Image numImage;
	SlidingPanel meter;
	Image arrowLeft;
	
	public NumberWidget(int x, int y, int value, Image digit_sprite) {
	
		if(digit_sprite == null) {
			// Falls back to the shared digit sheet when no sprite is given.
			digitImage = DrawUtil.loadImage("/res/alluse/number.png");
		} else {
			digitImage = digit_sprite;
		}
		
		this.x = x;
		this.y = y;
		
		this.value = value;
		
		meter = new SlidingPanel(x,y, value);
		
		numImage = DrawUtil.loadImage("/res/alluse/num.png");
		
		arrowLeft = DrawUtil.loadImage("/res/alluse/arrow1.png");
	}
	
	private void drawNumber(Graphics i, int value) {
		
		int x_off = 0;
		int y_off =10;
		
		int numHeight = numImage.getHeight() + 5;
		
		 i.drawImage(numImage, (x+x_off+45), (y+y_off-3), 17);
		
		// The digit sheet is ten glyphs wide and three rows high, and row 0 is used. Centering
		// subtracts half the digit count times one glyph width with integer division, so 3 digits
		// shift left by one glyph.
		DrawUtil.drawImageString( i, digitImage, (x+x_off+45) - String.valueOf(value).length()/2*digitImage.getWidth()/10, ((y+y_off)+(numHeight)), digitImage.getWidth()/10, digitImage.getHeight()/3, 0, String.valueOf(value));
		
		// Each clip shows one half of the arrow image: the left half at x+15, and near x+77 the
		// right half, by drawing the image shifted left by its full width.
		i.setClip((x+x_off+15), ((y+y_off)+(numHeight)), arrowLeft.getWidth()/2, arrowLeft.getHeight());
		
		i.drawImage(arrowLeft, (x+x_off+15), ((y+y_off)+(numHeight)), 20);
		
		i.setClip((x+77+x_off-arrowLeft.getWidth()/2), ((y+y_off)+(numHeight)), arrowLeft.getWidth()/2, arrowLeft.getHeight());
		
		i.drawImage(arrowLeft, (x+77+x_off-arrowLeft.getWidth()), ((y+y_off)+(numHeight)), 20);
	}
	
	public void paint( Graphics i, int p)  {
	
		meter.paint(i);
		
		// The number is drawn only after the panel reports finished, and it shows p, not the
		// stored value field.
		if ( meter.finished == true ) {
			
			drawNumber(i, p );
			
		}
		
		}
	
	
}
