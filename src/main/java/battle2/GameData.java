package battle2;

/**
 * Shared static game state and byte codes for levels, actions and phases.
 */
public class GameData
{
	public static boolean newGame;
	public static int score;
	public static int gold;
	public static int mode;
	public static int progress;
	public static byte rank;	
	static int[][] defaultTable= {{180,220},{190,165}};
	static int[][] spawnTable=new int[][] {{64,243},{88,145}};
	static int[][] stageTable=new int[][] {{0,0},{0,0},{0,0}};	
	static int[][] monsterSize=new int[][] {{0,0},{0,0},{0,0}};
	static byte[] flags=new byte[] {0,0};
	public static byte[][] unlockTable=new byte[][] {{0,0},{0,0}};
	public static short bonusTotal=0;
	public static short bonusCount=0;
	public static short[][] statPairs=new short[][] {{0,0},{0,0}};
	static short[] itemIds;
	static short selectedItem;
	static int frameCount;
	public static byte dayCounter=0;
	public static byte difficulty;
	public static boolean hasSave;
	public static byte[][] saveSlots;
	public static boolean musicOn=false;
	public static boolean soundOn=false;
	public static boolean vibrate=false;
	public static boolean fullScreen=false;
	public static boolean loaded;
	public static boolean ready;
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
	static boolean victory;
	static boolean paused=false;
	static byte stepCount=3;
	public static byte ticks=3;
	static int stage;
	static int counter;
	static int actor;
	static boolean debugMode;
	static boolean escaped;
	static boolean menuOpened;
	static boolean infoShown;
	static boolean amountPending;
	static boolean statusInflicted;
	static boolean scrolling;
	static boolean blocked;
	/**
	 * Adds the itemId to itemIds
	 * @param itemId The item ID
	 */
	public static void addItemId(short itemId)
	{
			// Grows the array by one and appends itemId at the end, keeping the existing order.
			// Duplicate ids are appended again. Each call copies the array twice, so adding n ids
			// costs O(n²) copies.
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
			// The first id creates a one-element array.
			itemIds=new short[1];
			itemIds[0]=itemId;
	}
}
