package battle2;

/**
 * 游戏标志常量与全局状态类。
 * 定义对话、任务、暂停等状态标志，
 * 以及 NPC 标志数组和玩家出生格。
 */
public class GameFlags {

	/** 标志为开（整数表示） */
	public static final byte FLAG_ON = 1;

	/** 标志为关（整数表示） */
	public static final byte FLAG_OFF = 0;
	/**
	 * Used alongside FLAG_ON and FLAG_OFF as a third value.
	 */
	static final byte FLAG_EXTRA = 2;

	/** 是否在 NPC 对话中 */
	public static boolean inDialog;
	/** 刚在客栈付费休息过 */
	public static boolean innRested;
	/** 游戏是否暂停 */
	public static boolean paused;
	/** 地图上各 NPC 是否还在 */
	public static boolean[] npcPresent;
	/** 进入地图时玩家所在格的列 */
	public static int spawnCol;
	/** 进入地图时玩家所在格的行 */
	public static int spawnRow;

	/** 当前地图 ID */
	public static int currentMap;
	/**
	 * Screens set this to 1 (MODE_SELECT) when returning to the menu.
	 */
	static byte menuState;
	static final byte MODE_NONE = 0;
	static final byte MODE_SELECT = 1;
	public static byte defaultFlag;

	static {
		menuState = 0;
		defaultFlag = 0;
		// The player starts at column 27, row 30.
		spawnCol = 27;
		spawnRow = 30;
		currentMap = 0;
	}
}
