/*
 * Shows the title menu: a background, the word image for the selected entry and two arrows that
 * move in opposite directions. Keys move a wrapping selection over six entries, and confirm
 * starts, continues, opens settings, help or about, or quits. Resources load in stages, one group
 * per loadResources call.
 */
package battle2;

import sound.Music;
import storage.SaveData;
import ui.BaseScreen;
import ui.Screen;
import app.gfx.DrawUtil;
import app.gfx.SpriteDraw;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import main.GameScreen;
import main.MainMIDlet;

public class MenuScreen extends BaseScreen
{
	Image arrowIcon;
	Image[] backgrounds;
	String[] menuItems= {"开始游戏","继续游戏","游戏设置","游戏帮助","游戏关于","退出游戏"};
	private byte animTick;
	private byte animFrame;
	Image[] menuWords;
	private int selected;

	public MenuScreen()
	{
		super(3);
	}

	public boolean loadResources()
	{
		// Each call loads one missing group and returns true; once all three are present it
		// returns false. Music starts with the last group.
		if(backgrounds==null)
		{
			backgrounds=DrawUtil.loadImageSequence(1,0,"/res/GameBegin/",".png");
			return true;
		}
		if(menuWords==null)
		{
			menuWords=DrawUtil.loadImageSequence(6,0,"/res/GameBegin/word",".png");
			return true;
		}
		if(arrowIcon==null)
		{
			arrowIcon=DrawUtil.loadImage("/res/battle/arrow.png");
			Music.play("/res/mid/0.mid",-1);
			return true;
		}
		return false;
	}

	public void onKey(int key)
	{
		switch(key)
		{
		case 4:
		case 13:
			selected-=1;
			if(selected<0)
			{
				selected=menuItems.length-1;
			}
			break;
		case 5:
		case 10:
		case 17:
			if(selected==0)
			{
				GameState.reset();
				GameScreen.setScreen(new IntroScreen());
			}
			else if(selected==1)
			{
				// Continue does nothing unless a save named "lieren" exists; new game and continue
				// replace the screen, while settings, help and about are pushed on top.
				if(SaveData.exists("lieren"))
				{
					GameState.load();
					GameScreen.setScreen(new CityScene(true));
				}
			}
			else if(selected==2)
			{
				GameScreen.pushScreen(new OptionScreen());
			}
			else if(selected==3)
			{
				GameScreen.pushScreen(new HelpScreen(true));
			}
			else if(selected==4)
			{
				GameScreen.pushScreen(new HelpScreen(false));
			}
			else if(selected==5)
			{
				MainMIDlet.midlet.notifyDestroyed();
			}
			break;
		case 6:
		case 14:
			selected+=1;
			if(selected>(menuItems.length-1))
			{
				selected=0;
			}
			break;
		default:
			break;
		}
	}

	public void paint(Graphics g)
	{
			g.drawImage(backgrounds[0],0,0,20);
            SpriteDraw.drawSprite(g,arrowIcon,(Screen.width/2+animFrame-78),Screen.height-25,20,2);
            SpriteDraw.drawSprite(g,arrowIcon,(Screen.width/2-animFrame+78-(2*arrowIcon.getWidth())),Screen.height-25,20,4);
			// animTick counts up to 3 and then advances animFrame through 0, 1, 2, so each arrow
			// step lasts four paints; the two arrows use mirrored x positions, so they move in
			// opposite directions.
			if(animTick>2)
			{
				animFrame+=1;
				if(animFrame>2)
				{
					animFrame=0;
				}
				animTick=0;
			}
			else
			{
				animTick+=1;
			}
			g.drawImage(menuWords[selected],Screen.width/2,Screen.height-10,Graphics.BOTTOM | Graphics.HCENTER);
	}

	public void onPointerPressed(int x, int y)
	{
		// Key 18 has no case in onKey here, so a tap on the right half does nothing; the left half
		// confirms.
		if(x<(Screen.width>>1))
		{
			onKey(17);
		}
		else
		{
			onKey(18);
		}
	}
}
