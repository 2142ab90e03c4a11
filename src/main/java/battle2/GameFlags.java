package battle2;

/**
 * 游戏标志常量与全局状态类。
 * 定义对话、任务、暂停等状态标志，
 * 以及标志数组和网格尺寸。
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
	/** 是否在任务执行中 */
	public static boolean inTask;
	/** 游戏是否暂停 */
	public static boolean paused;
	/** 标志数组 */
	public static boolean[] flags;
	/** 网格列数 */
	public static int gridCols;
	/** 网格行数 */
	public static int gridRows;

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
		// Grid is 27 columns by 30 rows.
		gridCols = 27;
		gridRows = 30;
		currentMap = 0;
	}
}
