package battle2;

/**
 * The item table. Ids 1-9 are consumables, ids 100-499 equipment whose id/100 is the slot
 * (1 护盾, 2 身体, 3 武器, 4 腿部), ids from 1000 quest targets. Row 0 is nothing: an empty slot
 * or bag reads empty texts and 0 in every column.
 */
public class ItemData {
	int buyPriceColumn=1;
	int sellPriceColumn=2;
	//力量,体质,精神,耐力,智力
	int firstStatColumn=3;
	int lastStatColumn=7;
	//hero level needed to equip
	int levelColumn=8;
	//id, buy, sell, 力量, 体质, 精神, 耐力, 智力, level, hp restore, mp restore
	int[][] table={
			{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			{1, 10, 5, 0, 0, 0, 0, 0, 0, 50, 0},
			{2, 30, 15, 0, 0, 0, 0, 0, 0, 150, 0},
			{3, 60, 30, 0, 0, 0, 0, 0, 0, 300, 0},
			{4, 120, 60, 0, 0, 0, 0, 0, 0, 600, 0},
			{5, 20, 10, 0, 0, 0, 0, 0, 0, 0, 30},
			{6, 50, 25, 0, 0, 0, 0, 0, 0, 0, 80},
			{7, 90, 45, 0, 0, 0, 0, 0, 0, 0, 150},
			{8, 180, 90, 0, 0, 0, 0, 0, 0, 0, 300},
			{9, 200, 100, 0, 0, 0, 0, 0, 0, 9999, 0},
			{100, 60, 30, 1, 0, 0, 0, 0, 1, 0, 0},
			{101, 300, 150, 1, 2, 0, 0, 0, 5, 0, 0},
			{102, 600, 300, 2, 4, 0, 0, 0, 10, 0, 0},
			{103, 1200, 600, 3, 6, 0, 0, 0, 15, 0, 0},
			{104, 2500, 1250, 4, 8, 0, 0, 0, 20, 0, 0},
			{200, 80, 40, 0, 1, 0, 2, 0, 1, 0, 0},
			{201, 400, 200, 0, 2, 0, 4, 0, 5, 0, 0},
			{203, 1500, 750, 0, 6, 0, 12, 0, 15, 0, 0},
			{300, 100, 50, 2, 0, 0, 0, 0, 1, 0, 0},
			{301, 500, 250, 5, 0, 0, 0, 0, 5, 0, 0},
			{302, 900, 450, 9, 0, 0, 0, 0, 10, 0, 0},
			{303, 1800, 900, 14, 0, 0, 0, 0, 15, 0, 0},
			{400, 60, 30, 0, 0, 1, 0, 1, 1, 0, 0},
			{401, 300, 150, 0, 0, 2, 0, 3, 5, 0, 0},
			{402, 600, 300, 0, 0, 4, 0, 6, 10, 0, 0},
			{1000, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			{1001, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			{1002, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			};
	//name and description, row for row with table
	String[][] texts={
			{"", ""},
			{"小血瓶", "回复生命50."},
			{"中血瓶", "回复生命150."},
			{"大血瓶", "回复生命300."},
			{"特大血瓶", "回复生命600."},
			{"小魔瓶", "回复法力30."},
			{"中魔瓶", "回复法力80."},
			{"大魔瓶", "回复法力150."},
			{"特大魔瓶", "回复法力300."},
			{"天地叶", "复活宠物并回满生命."},
			{"木盾", "(等级1)木制的盾牌."},
			{"铁盾", "(等级5)铁制的盾牌."},
			{"钢盾", "(等级10)钢制的盾牌."},
			{"银盾", "(等级15)银制的盾牌."},
			{"金盾", "(等级20)金制的盾牌."},
			{"布衣", "(等级1)普通的布衣."},
			{"皮甲", "(等级5)皮制的铠甲."},
			{"银甲", "(等级15)银制的铠甲."},
			{"木剑", "(等级1)木制的剑."},
			{"铁剑", "(等级5)铁制的剑."},
			{"钢剑", "(等级10)钢制的剑."},
			{"银剑", "(等级15)银制的剑."},
			{"布护腿", "(等级1)布制的护腿."},
			{"皮护腿", "(等级5)皮制的护腿."},
			{"钢护腿", "(等级10)钢制的护腿."},
			{"狼爪", "南树林野狼的爪子."},
			{"肌肉男", "南树林里骚扰居民的肌肉男."},
			{"碎片", "阻止魔王复活的碎片."},
			};
	/**
	 * An id that is not in the table reads row 0.
	 */
	private int row(int id){
		int match=0;
		for (int i=0;i<table.length;i++){
			if (table[i][0]==id){
				match=i;
				break;
			}
		}
		return match;
	}
	public String getName(int id){
		return texts[row(id)][0];
	}
	public String getDescription(int id){
		return texts[row(id)][1];
	}
	public int getColumn(int id, int column){
		return table[row(id)][column];
	}
	public int getHpRestore(int id){
		return table[row(id)][9];
	}
	public int getMpRestore(int id){
		return table[row(id)][10];
	}
	/**
	 * Battle use: the HP restore, or the MP restore for an item that restores no HP. 天地叶 gives
	 * 9999, the amount that revives the pet.
	 */
	public int getAmount(int id){
		if (getHpRestore(id)>0){
			return getHpRestore(id);
		}
		return getMpRestore(id);
	}
	/**
	 * Battle use: 0 when getAmount is HP, 1 when it is MP.
	 */
	public int getType(int id){
		if (getHpRestore(id)>0){
			return 0;
		}
		return 1;
	}
}
