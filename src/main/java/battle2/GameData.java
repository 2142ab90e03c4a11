/*
 * Holds battle and game state as static fields shared across the package, with named byte
 * constants for levels, phases and input actions. Its one method, addItemId, grows itemIds by one
 * element per call.
 */
package battle2;

public class GameData
{
	public static boolean monstersHold;
	public static int battleGold;
	public static int hitDamage;
	public static int actingRow;
	public static int progress;
	public static byte turnIndex;	
	/**
	 * Two x,y pairs; monsterSpawns also holds two, while monsterHomes and monsterSize hold three
	 * each, all zero at start.
	 */
	static int[][] partyPositions= {{180,220},{190,165}};
	static int[][] monsterSpawns=new int[][] {{64,243},{88,145}};
	static int[][] monsterHomes=new int[][] {{0,0},{0,0},{0,0}};	
	static int[][] monsterSize=new int[][] {{0,0},{0,0},{0,0}};
	static byte[] skillEffects=new byte[] {0,0};
	public static byte[][] partyStates=new byte[][] {{0,0},{0,0}};
	public static short itemAmount=0;
	public static short itemType=0;
	public static short[][] itemArgs=new short[][] {{0,0},{0,0}};
	static short[] itemIds;
	static short monsterCount;
	static int frameCount;
	public static byte actingMonster=0;
	public static byte difficulty;
	public static boolean hasSave;
	public static byte[][] actions;
	public static boolean monstersImmortal=false;
	public static boolean soundOn=false;
	public static boolean battleWon=false;
	public static boolean fullScreen=false;
	public static boolean loaded;
	public static boolean ready;
	/**
	 * Action and phase constants share one numbering: the ACT_ values skip 4 and 7, which are
	 * PHASE_ZERO and PHASE_ONE.
	 */
	static final byte LEVEL_ZERO=0;
	static final byte LEVEL_ONE=1;
	static final byte LEVEL_TWO=2;
	static final byte LEVEL_THREE=3;
	static final byte PHASE_ZERO=4;
	static final byte ACT_NONE=0;
	static final byte ACT_UP=1;
	static final byte ACT_RIGHT=2;
	static final byte ACT_LEFT=3;
	static final byte ACT_FIRE=5;
	static final byte ACT_DOWN=6;
	static final byte PHASE_ONE=7;
	static final byte ACT_SELECT=8;
	static final byte ACT_MENU=9;
	static final byte ACT_BACK=10;
	static final byte PHASE_TWO=11;
	static final byte ROUND_END=12;
	static final byte PHASE_THREE=13;
	static final byte PHASE_FOUR=14;
	static final byte TRY_LIMIT=15;
	static boolean gameOver;
	static boolean skillUsed;
	static boolean paused=false;
	static byte drawnMonster=3;
	public static byte hitSignal=3;
	static int battleXp;
	static int skillPower;
	static int actor;
	static boolean bossFight;
	static boolean escaped;
	static boolean itemMenuOpen;
	static boolean gameMenuOpen;
	static boolean amountPending;
	static boolean statusInflicted;
	static boolean shaking;
	static boolean blocked;
	/**
	 * Adds the itemId to itemIds
	 * @param itemId The item ID
	 */
	public static void addItemId(short itemId)
	{
			// Copies the old ids into a temporary array, then into a new array one longer, and
			// puts itemId in the last slot, so {4,7} plus 9 becomes {4,7,9}. Duplicates are
			// appended like any other id. With no array yet, a one-element array is started.
			if(itemIds!=null)
			{
				short[] tempItemIds=new short[itemIds.length];
				for(int i=0; i<tempItemIds.length; i++)
				{
					tempItemIds[i]=itemIds[i];
				}
				itemIds=new short[tempItemIds.length+1];
				for(int i=0; i<itemIds.length; i++)
				{
					if(i<tempItemIds.length)
					{
						itemIds[i]=tempItemIds[i];
					}
					else
					{
						itemIds[i]=itemId;
					}
				}
				return;
			}
			itemIds=new short[1];
			itemIds[0]=itemId;
	}
}
