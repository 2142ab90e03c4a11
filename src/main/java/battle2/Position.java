package battle2;

/**
 * A plain holder of package-private coordinates.
 */
public class Position {
	
	/**
	 * x轴坐标
	 */
	int x;
	/**
	 * y轴坐标
	 */
	int y;
	/**
	 * 高度
	 */
	int z;
}
