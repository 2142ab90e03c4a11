/*
 * Shows the equipment screen: one row per body part, the hero's five stat totals and, after a row
 * is confirmed, a scrolling list of stored items that fit that part. Input moves between two modes
 * held in selecting: tab mode changes tabIndex, and list mode moves cursorRow and scrollTop and
 * equips, swaps or removes items in GameState.equipped and GameState.upgradeSlots. Every equip
 * change goes through resetView, which rebuilds bonuses, the candidate list and the text in that
 * order. The stats, description and list are drawn only once the SlidingPanel framing them reports
 * finished.
 */
package battle2;

import ui.BaseScreen;
import ui.Screen;
import app.gfx.DrawUtil;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import main.GameScreen;

public class EquipScreen extends BaseScreen
{
	SlotPanel slotPanel;
	BlackBar blackBar;
	ScrollBackground background;
	Image[] arrowFrames;
	private Image[] progressFrames;
	Image[] partImages;
	/**
	 * Labels for the four tabs; only their count is read, as the wrap bound for tabIndex.
	 */
	String[] partNames= {"护盾","身体","武器","腿部"};
	Image[] wordImages;
	Image returnIcon;
	Image confirmIcon;
	Image numberImages;
	Image cursorIcon;
	Image arrowIcon;
	Image weaponImage;
	private boolean selecting;
	SlidingPanel panel;
	SlidingPanel levelPanel;
	SlidingPanel statPanel;
	private String titleText;
	private String descText;
	private String itemNameList[];
	/**
	 * Per-stat difference, candidate minus equipped, filled by computeDiffs and drawn only in list
	 * mode.
	 */
	private short[] statDiffs;
	/**
	 * Maps display row i to both the part image index and the label row in the word strip; row 0
	 * shows image 2 and the third label.
	 */
	int[] partOrder= {2,0,1,3};
	String[] statNames= {"力量","体质","精神","耐力","智力"};
	ItemData statCalc;
	/**
	 * One entry per candidate: [0] is the item id and [1] the upgradeSlots row it came from, so an
	 * equip can write the old item back into that slot.
	 */
	private int[][] matchingItems;
	/**
	 * scrollTop is the first list row shown and cursorRow the cursor's row inside the visible
	 * window; their sum, wrapped by currentIndex, picks the candidate.
	 */
	private int scrollTop;
	private int visibleRows;
	private int cursorRow;
	/**
	 * Selected tab, 0 to 3; it also indexes GameState.equipped.
	 */
	private int tabIndex;
	private int[] totalStats;
	/**
	 * Paints left before the description starts scrolling; textOffset is its horizontal shift in
	 * pixels.
	 */
	private int textTimer;
	private int textOffset;
	/**
	 * Set when an equip is refused by level; the next key only clears it.
	 */
	private boolean levelBlocked;

	public boolean loadResources()
	{
		slotPanel=new SlotPanel((byte)1,0,30);
		blackBar=new BlackBar(Screen.height-100,60);
		background=new ScrollBackground(0,Screen.height);
		numberImages=DrawUtil.loadImage("/res/alluse/number.png");
		weaponImage=DrawUtil.loadImage("/res/drawweapon/weapon.png");
		partImages=DrawUtil.loadImageSequence(6,0,"/res/drawweapon/",".png");
		returnIcon=DrawUtil.loadImage("/res/alluse/return.png");
		confirmIcon=DrawUtil.loadImage("/res/alluse/confirm.png");
		wordImages=DrawUtil.loadImageSequence(2,0,"/res/drawweapon/word",".png");
		cursorIcon=DrawUtil.loadImage("/res/alluse/yumao.png");
		arrowIcon=DrawUtil.loadImage("/res/alluse/arrow.png");
		panel=new SlidingPanel(Screen.width/2+25,90,100);
		statCalc=new ItemData();
		totalStats= new int[5];
		statDiffs=new short[5];
		// refreshTitle and recalcStats read statCalc and totalStats, so they must run after those
		// are created above; the whole load happens in this one call.
		refreshTitle();
		recalcStats();
		return false;
	}
	
	private void drawStatDiffs(Graphics g,int x,int y,int rowH)
	{
		// Arrow frames load on first use, because diffs are only drawn in list mode.
		if(arrowFrames==null)
		{
			arrowFrames=DrawUtil.loadImageSequence(2,0,"/res/drawweapon/arrow",".png");
		}
		// Each stat gets an up arrow (frame 0) when the candidate is higher, a down arrow (frame
		// 1) when lower, and nothing when equal. Digits come from number strip row 2-frame: row 2
		// for a gain, row 1 for a loss, so a diff of -3 draws arrow frame 1 and "3" from row 1.
		for(int i=0; i<statDiffs.length; i++)
		{
			int frame=0;
			if(statDiffs[i]<0)
			{
				frame=1;
			}
			else if(statDiffs[i]==0)
			{
				frame=2;
			}
			if(frame!=2)
			{
				g.drawImage(arrowFrames[frame],x+42,y+i*rowH,20);
				DrawUtil.drawImageString(g,numberImages,x+42+arrowFrames[1].getWidth()+2,y+i*rowH+3,numberImages.getWidth()/10,numberImages.getHeight()/3,(2-frame),String.valueOf(Math.abs(statDiffs[i])));
			}
		}
	}

	private void drawPanels(Graphics g)
	{
		if(statPanel==null)
		{
			statPanel=new SlidingPanel(10,80,120);
		}
		statPanel.paint(g);
		// The progress bar and list are drawn only after the frame has finished sliding in.
		if(statPanel.finished)
		{
			drawProgressBar(g,10,80,110);
			drawItemList(g,10,80,110);
		}
		if(levelBlocked)
		{
			if(levelPanel==null)
			{
				levelPanel=new SlidingPanel(Screen.width/2-40,Screen.height/2-20,40);
			}
			levelPanel.paint(g);
			if(levelPanel.finished)
			{
				g.setColor(0x000000);
				g.drawString("等级限制",Screen.width/2,Screen.height/2,Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	private void drawMain(Graphics g)
	{
		g.drawImage(weaponImage,10,5,20);
		g.drawImage(returnIcon,Screen.width-5,Screen.height-5,Graphics.BOTTOM | Graphics.RIGHT);
		g.drawImage(confirmIcon,5,Screen.height-5,Graphics.BOTTOM | Graphics.LEFT);
		int startX=Screen.width/2-50;
		int startY=Screen.height/2-60;
		int lineHeight=partImages[4].getHeight()+2;
		for(int i=0; i<partNames.length; i++)
		{
			// Each row draws the frame image partImages[4] with the part icon centred in it, then
			// clips a label-sized window and shifts the word strip wordImages[0] up by
			// partOrder[i] label heights so one quarter of the strip shows; for row 0 the strip
			// moves up two labels.
			g.setClip(startX,startY,Screen.width/2,Screen.height/2);
			g.drawImage(partImages[4],startX,startY+i*lineHeight,20);
			g.drawImage(partImages[partOrder[i]],startX+partImages[4].getWidth()/2-partImages[partOrder[i]].getWidth()/2,startY+i*lineHeight+partImages[4].getHeight()/2-partImages[partOrder[i]].getHeight()/2,20);
			g.setClip(startX+partImages[4].getWidth()+2,startY+i*lineHeight+5,wordImages[0].getWidth(),wordImages[0].getHeight()/4);
			g.drawImage(wordImages[0],startX+partImages[4].getWidth()+2,startY+i*lineHeight+5-(wordImages[0].getHeight()/4)*partOrder[i],20);
		}
		DrawUtil.resetClip(g);
		// The tab cursor is hidden in list mode, where the list draws its own cursor.
		if(!selecting)
		{
			g.drawImage(cursorIcon,startX+partImages[4].getWidth()+30,startY+tabIndex*lineHeight+20,Graphics.BOTTOM | Graphics.LEFT);
		}
		g.drawImage(partImages[5],10,startY,20);
	}

	private void drawProgressBar(Graphics g,int x,int y,int height)
	{
		y+=10;
		x+=5;
		if(progressFrames==null)
		{
			progressFrames=DrawUtil.loadImageSequence(1,0,"/res/alluse/jindu",".png");
			scrollArrow=DrawUtil.loadImage("/res/alluse/arrow.png");
		}
		// The arrow image is drawn spanning the clip edge, so only its top half shows above the
		// track and, in the second pair of calls, only its bottom half shows below it.
		g.setClip(x+1,y-scrollArrow.getHeight()/2,scrollArrow.getWidth(),scrollArrow.getHeight()/2);
		g.drawImage(scrollArrow,x+1,y+scrollArrow.getHeight()/2,Graphics.BOTTOM | Graphics.LEFT);
		g.setClip(x+1,y-scrollArrow.getHeight()/2+height+scrollArrow.getHeight()/2+1,scrollArrow.getWidth(),scrollArrow.getHeight()/2);
		g.drawImage(scrollArrow,x+1,y+height+scrollArrow.getHeight()/2+1,Graphics.BOTTOM | Graphics.LEFT);
		g.setClip(0,0,Screen.width,Screen.height);
		int offset=0;
		// The thumb offset passes the 0-based selection, the last index and the free track length
		// (height minus thumb height) to DrawUtil.scaleProportional; with no list the thumb stays
		// at the top.
		if(itemNameList!=null)
		{
			offset=DrawUtil.scaleProportional((currentIndex()-1),itemNameList.length-1,height-progressFrames[0].getHeight());
		}
		g.drawImage(progressFrames[0],x+2,y+1+offset,20);
	}

	private Image scrollArrow;

	private void drawStats(Graphics g)
	{
		int x=Screen.width-58;
		int y=40;
		g.setColor(0x000000);
		g.drawString("法雷尔",x,y,20);
		g.drawString(new StringBuffer().append("等级").append(GameState.getHeroLevel()).toString(),x,y+20,20);
		x=Screen.width/2+35;
		y=100;
		// wordImages[1] stacks five stat labels, each a fifth of its height; row i clips one label
		// slot and shifts the strip up by i labels so label i lands in it.
		int lineHeight=wordImages[1].getHeight()/5+8;
		for(int i=0; i<statNames.length; i++)
		{
			g.setClip(x,y+i*lineHeight,wordImages[1].getWidth(),wordImages[1].getHeight()/5);
			g.drawImage(wordImages[1],x,y+i*lineHeight-i*wordImages[1].getHeight()/5,20);
			DrawUtil.drawImageString(g,numberImages,x+wordImages[1].getWidth()+2,y+i*lineHeight+3,numberImages.getWidth()/10,numberImages.getHeight()/3,0,String.valueOf(totalStats[i]));
		}
		if(selecting)
		{
			drawStatDiffs(g,x,y,lineHeight);
		}
	}

	private void drawItemList(Graphics g,int x,int y,int height)
	{
		DrawUtil.resetClip(g);
		x+=20;
		y-=3;
		int lineHeight=DrawUtil.lineHeight+2;
		// visibleRows is recomputed on every paint and is the bound scrollDown clamps against, so
		// it stays 0 until the list is first drawn.
		visibleRows=height/DrawUtil.lineHeight;
		if(itemNameList!=null)
		{
			for(int i=0; i<visibleRows; i++)
			{
				int currentRow=scrollTop+i;
				if((itemNameList.length!=0)&&(currentRow<itemNameList.length)&&(itemNameList[currentRow]!=null))
				{
					int color=0x000000;
					// The row matching currentIndex is drawn in dark red, the others in black.
					if(currentRow==(currentIndex()-1))
					{
						color=0x8E090A;
					}
					DrawUtil.drawShadowedString(g,itemNameList[currentRow],x+2,y+(i%visibleRows)*lineHeight+lineHeight-5,(byte)20,color,0xffffff);
				}
			}
		}
		g.drawImage(cursorIcon,x+60,y-8+cursorRow*lineHeight,Graphics.TOP | Graphics.LEFT);
	}

	private void drawDescription(Graphics g)
	{
		int x=10;
		int y=Screen.height-70;
		g.setColor(0xffffff);
		if(descText!=null)
		{
			DrawUtil.resetClip(g);
			g.drawString(titleText,x,y-20,20);
			g.setClip(0,y,Screen.width,20);
			g.drawString(descText,x+textOffset,y,20);
		}
		// After about 30 paints the text moves 2 pixels left per paint; once its estimated width
		// (length times wideCharWidth) has passed the left margin, it restarts at the right screen
		// edge, since x plus the new offset equals Screen.width.
		if(textTimer>30)
		{
			textOffset-=2;
			if((x+textOffset)<=((-descText.length())*DrawUtil.wideCharWidth))
			{
				textOffset=Screen.width-x;
			}
		}
		else
		{
			textTimer+=1;
		}
		g.setClip(0,0,Screen.width,Screen.height);
	}

	private int currentIndex()
	{
		// Returns a 1-based position, or 0 with no list; callers subtract 1 to index
		// matchingItems. A sum past the end wraps once: scrollTop 2, cursorRow 3 and 5 items give
		// 6, then 1.
		int index=scrollTop+cursorRow+1;
		if(itemNameList!=null)
		{
			if(index>itemNameList.length)
			{
				index-=itemNameList.length;
			}
		}
		else
		{
			index=0;
		}
		return index;
	}

	private void refreshDescription()
	{
		titleText=statCalc.getName(matchingItems[currentIndex()-1][0]);
		descText=statCalc.getDescription(matchingItems[currentIndex()-1][0]);
		textTimer=0;
		textOffset=0;
	}

	private void computeDiffs()
	{
		// Sums each stat column from firstStatColumn to lastStatColumn for the candidate and for
		// the part's equipped item, mapped onto indices 0 to 4; a candidate strength of 8 against
		// an equipped 5 gives +3. With no candidates every diff becomes 0, so no arrows are drawn.
		if(matchingItems!=null)
		{
			int[] totalA=new int[5];
			int[] totalB=new int[5];
			for(int i=statCalc.firstStatColumn; i<=statCalc.lastStatColumn; i++)
			{
				totalA[i-statCalc.firstStatColumn]+=statCalc.getColumn(matchingItems[currentIndex()-1][0],i);
			}
			for(int i=statCalc.firstStatColumn; i<=statCalc.lastStatColumn; i++)
			{
				totalB[i-statCalc.firstStatColumn]+=statCalc.getColumn(GameState.equipped[tabIndex],i);
			}
			for(int i=0; i<statDiffs.length; i++)
			{
				statDiffs[i]=(short)(totalA[i]-totalB[i]);
			}
			return;
		}
		for(int i=0; i<statDiffs.length; i++)
		{
			statDiffs[i]=0;
		}
	}

	private void resetView()
	{
		// recalcStats runs first so totals reflect the new equipment, then loadItemsForTab
		// rebuilds the list; refreshTitle runs last so the equipped item's text replaces the
		// candidate text that loadItemsForTab set.
		recalcStats();
		loadItemsForTab();
		refreshTitle();
		selecting=false;
	}

	/**
	 * Rebuilds equipBonuses from scratch out of every equipped item, so it must run after any
	 * equip change. totalStats then adds getHeroStat.
	 */
	private void recalcStats()
	{
		for(int i=0; i<GameState.equipBonuses.length; i++)
		{
			GameState.equipBonuses[i]=0;
		}
		for(int i=0; i<GameState.equipped.length; i++)
		{
			// Stat columns are folded onto bonus indices from 0, the same mapping computeDiffs
			// uses.
			for(int j=statCalc.firstStatColumn; j<=statCalc.lastStatColumn; j++)
			{
				GameState.equipBonuses[j-statCalc.firstStatColumn]+=statCalc.getColumn(GameState.equipped[i],j);
			}
		}
		for(int i=0; i<totalStats.length; i++)
		{
			totalStats[i] = GameState.getHeroStat(i)+GameState.getEquipBonus(i);
		}
	}

	private void loadItemsForTab()
	{
		cursorRow=0;
		scrollTop=0;
		matchingItems=null;
		itemNameList=null;
		// Item ids are grouped by hundreds: id/100 must equal tabIndex+1, so tab 0 takes ids 100
		// to 199, id 215 belongs to tab 1, and an id of 0 matches no tab. A first pass counts
		// matches to size the arrays, a second fills them.
		int count=0;
		for(int i=0; i<GameState.upgradeSlots.length; i++)
		{
			if(GameState.upgradeSlots[i][0]/100==(tabIndex+1))
			{
				count+=1;
			}
		}
		if(count!=0)
		{
			matchingItems=new int[count][2];
			itemNameList=new String[matchingItems.length];
			int index=0;
			for(int i=0; i<GameState.upgradeSlots.length; i++)
			{
				if(GameState.upgradeSlots[i][0]/100==(tabIndex+1))
				{
					matchingItems[index][0]=GameState.upgradeSlots[i][0];
					matchingItems[index][1]=i;
					index+=1;
					if(index>(matchingItems.length-1))
					{
						break;
					}
				}
			}
			for(int i=0; i<matchingItems.length; i++)
			{
				itemNameList[i]=statCalc.getName(matchingItems[i][0]);
			}
			refreshDescription();
		}
		// computeDiffs runs even with no matches, so diffs left from the previous tab are zeroed.
		computeDiffs();
	}

	private void refreshTitle()
	{
		titleText=statCalc.getName(GameState.equipped[tabIndex]);
		descText=statCalc.getDescription(GameState.equipped[tabIndex]);
		textTimer=0;
		textOffset=0;
	}

	public void onKey(int key)
	{
		// Three modes: a pending level notice swallows the next key; list mode takes keys only
		// once statPanel has finished sliding in, so keys pressed earlier are dropped; otherwise
		// tab mode.
		if(levelBlocked)
		{
			levelBlocked=false;
		}
		else if(statPanel!=null && statPanel.finished && selecting)
		{
			switch(key)
			{
			// Keys 2 and 11 move up, 8 and 12 move down, 5, 10 and 17 confirm, and 18 backs out,
			// in both modes.
			case 2:
			case 11:
				scrollUp();
				break;
			case 5:
			case 10:
			case 17:
				if(itemNameList!=null)
				{
					// The candidate's levelColumn value must not exceed GameState.getHeroLevel();
					// otherwise the level notice is raised.
					if(GameState.getHeroLevel()>=statCalc.getColumn(matchingItems[currentIndex()-1][0],statCalc.levelColumn))
					{
						// This is a swap. The candidate's slot receives the old equipped id before
						// equipped is overwritten, so no id is lost or duplicated.
						GameState.upgradeSlots[matchingItems[currentIndex()-1][1]][0]=GameState.equipped[tabIndex];
						GameState.equipped[tabIndex]=matchingItems[currentIndex()-1][0];
						resetView();
					}
					else
					{
						levelBlocked=true;
					}
				}
				else
				{
					// With no candidates, confirm unequips: the current item goes back to storage
					// through addUpgradeSlot and the part is set to 0.
					GameState.addUpgradeSlot(GameState.equipped[tabIndex]);
					GameState.equipped[tabIndex]=0;
					resetView();
				}
				break;
			case 8:
			case 12:
				scrollDown();
				break;
			case 18:
				// Back leaves list mode without touching equipment; the list is reloaded on the
				// next confirm.
				selecting=false;
				break;
			default:
				break;
			}
		}
		else if(!selecting)
		{
			switch(key)
			{
			case 2:
			case 11:
				// Tab moves wrap between 0 and 3 and show the newly selected part's equipped item.
				tabIndex-=1;
				if(tabIndex<0)
				{
					tabIndex=partNames.length-1;
				}
				refreshTitle();
				break;
			case 5:
			case 10:
			case 17:
				if(!selecting)
				{
					selecting=true;
					loadItemsForTab();
					
				}
				break;
			case 8:
			case 12:
				tabIndex+=1;
				if(tabIndex>partNames.length-1)
				{
					tabIndex=0;
				}
				refreshTitle();
				break;
			case 18:
				if(!selecting)
				{
					// Back in tab mode sets the menu flag and passes null to
					// GameScreen.showScreen.
					GameFlags.menuState=GameFlags.MODE_SELECT;
					GameScreen.showScreen(null);
				}
				break;
			default:
				break;
			}
		}
	}

	public void paint(Graphics g)
	{
			// The background must finish before anything else is drawn, stats and description wait
			// for panel, and the list panels are drawn last so they cover the main layout.
			if(background!=null)
			{
				background.paint(g);
				if(background.finished)
				{
					slotPanel.paint(g);
					blackBar.paint(g);
					panel.paint(g);
					if(panel.finished)
					{
						drawStats(g);
						drawDescription(g);
					}
					drawMain(g);
					if(selecting)
					{
						drawPanels(g);
					}
				}
			}	
	}

	public void onPointerPressed(int x, int y)
	{
		// The left half of the screen acts as confirm (17), the right half as back (18).
		if(x<(Screen.width>>1))
		{
			onKey(17);
		}
		else
		{
			onKey(18);
		}
	}

	private void scrollDown()
	{
		// The cursor moves down inside the window until the last visible row, then the window
		// scrolls; scrollTop is capped at length-1-cursorRow so the last item ends at the cursor.
		// With 5 items and 3 visible rows, repeated presses stop at scrollTop 2, cursorRow 2.
		int oldIndex=(currentIndex()-1);
		if(itemNameList!=null)
		{
			cursorRow+=1;
			if(cursorRow>(itemNameList.length-1))
			{
				cursorRow=itemNameList.length-1;
			}
			if(cursorRow>(visibleRows-1))
			{
				cursorRow=visibleRows-1;
				scrollTop+=1;
				if(scrollTop>(itemNameList.length-1-cursorRow))
				{
					scrollTop=itemNameList.length-1-cursorRow;
					if(itemNameList.length==0)
					{
						scrollTop=0;
					}
				}
			}
			if(cursorRow<0)
			{
				cursorRow=0;
			}
			// Description and diffs refresh only when the selection really changed, so presses at
			// the end leave the scrolling text alone.
			if(oldIndex!=(currentIndex()-1))
			{
				textTimer=0;
				textOffset=0;
				computeDiffs();
				refreshDescription();
			}
		}
	}

	private void scrollUp()
	{
		int oldIndex=currentIndex()-1;
		// With no list, currentIndex is 0 before and after, so nothing is refreshed.
		cursorRow-=1;
		if(cursorRow<0)
		{
			cursorRow=0;
			scrollTop-=1;
			if(scrollTop<0)
			{
				scrollTop=0;
			}
		}
		if(oldIndex!=(currentIndex()-1))
		{
			textTimer=0;
			textOffset=0;
			computeDiffs();
			refreshDescription();
		}
	}
}
