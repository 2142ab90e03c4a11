/*
 * Holds the game's fixed tables (events per map, dialogue scripts, quest texts and targets,
 * mission type names and reward numbers) as arrays filled once in the constructor, and answers
 * lookups by scanning them. Every lookup walks its table from the top and stops at the first row
 * whose column 0 equals the requested id, so duplicate keys resolve to the earliest row and a
 * missing quest, dialogue or reward id yields null or 0. Event handling is two-step: findEventRows
 * turns a map id into row indices, and getEventField reads numeric columns of those rows. The
 * array-returning getters copy the matched row minus its key column.
 */
package battle2;

public class GameData2 {
	byte kindOne=1;
	byte kindTwo=2;
	byte kindThree=3;
	byte kindFour=4;
	byte kindFive=5;
	byte kindSix=6;
	byte kindSeven=7;
	byte kindEight=8;
	byte kindNone=0;
/**
 * Each row starts with a reward type matched by getReward, and the rest is returned as is; in row
 * 1, 400 and 150 match the money and experience stated in rewardTexts row 1.
 */
int[][] rewards;
/**
 * Any column read here must be a numeric string, since findEventRows, countEventRows and
 * getEventField parse it with Integer.parseInt and a non-numeric value throws
 * NumberFormatException.
 */
String[][] eventTable;
String[][] rewardTexts;
/**
 * Keyed by quest ids 1 to 3, the same ids used by questObjectives, questStates, rewardTexts and
 * missionTypes; after the key each row alternates a speaker code and a text, as dialogues does.
 */
String[][] questDialogs;	
String[][] questObjectives;
/**
 * Row layout is quest id, objective text, target id and required count; the target ids 1000 to
 * 1002 also appear as action ids in eventTable column 7.
 */
String[][] questStates;
String[][] missionTypes;
/**
 * Row layout is an action id followed by alternating speaker code and text, for example row 10
 * holds 2 and a line, then 1 and a line; the keys match eventTable column 7, such as 3000 to 3002.
 */
String[][] dialogues;	
	public GameData2(){
		rewards=new int[][]{
				{1,0,400,9999,150},
				{2,0,300,9999,100},
				{3},
				};
		//column 0 is the map id, column 7 the id of the dialogue or action
		eventTable=new String[][]{
				{"0", "4", "1", "1", "29", "0", "0", "3002", "0", "0"}, 
				{"0", "1", "1", "14", "26", "0", "0", "3000", "0", "0"}, 
				{"0", "4", "1", "20", "26", "0", "0", "3001", "0", "0"}, 
				{"0", "5", "1", "3", "20", "3", "0", "2", "0", "0"}, 
				{"0", "9", "1", "30", "8", "2", "0", "3", "0", "0"}, 
				{"0", "1", "1", "26", "17", "3", "0", "5", "2", "0"}, 
				{"0", "4", "1", "25", "12", "2", "0", "6", "0", "0"}, 
				{"0", "11", "1", "24", "7", "0", "0", "7", "1", "0"}, 
				{"0", "1", "1", "6", "8", "0", "0", "12", "3", "0"}, 
				{"1", "11", "1", "1", "17", "3", "0", "1000", "0", "0"}, 
				{"1", "4", "1", "12", "8", "3", "0", "10", "0", "0"}, 
				{"1", "5", "1", "7", "11", "1", "0", "11", "0", "0"}, 
				{"2", "12", "1", "3", "21", "2", "0", "1001", "0", "0"}, 
				{"3", "12", "1", "8", "16", "0", "0", "1002", "0", "0"}, 
				{"1000", "100", "1", "24", "7", "0", "0", "2000", "0", "0"},
				};
		dialogues=new String[][]{
				{"0", "-1", "你好~"}, 
				{"3000", "0", "我们这里有上好的武器,来看看吧(左右方向键或者键4,6切换买/卖)~顺带一提,这里只收武器哦~"}, 
				{"3001", "-1", "我们这里有出门必备良药,来看看吧(左右方向键或者键4,6切换买/卖)~顺带一提,这里只收道具哦~"}, 
				{"3002", "-1", "休息一晚只要100,没有特殊服务,但保证安心舒适,要不要来一晚啊?"}, 
				{"2", "-1", "我们这里可是风景秀丽啊~"}, 
				{"3", "-1", "馆主不在,谢绝参观,什么?是来看我的?那有没有带礼物啊~"}, 
				{"5", "-1", "请随便参观,不用付钱~"}, 
				{"6", "-1", "为什么旅馆的灯一黑生命和法力就能回复满呢?"}, 
				{"7", "-1", "旅馆在城西边,那边睡一觉你就会回复到最佳状态~"}, 
				{"10", "2", "抱歉!你身上有海的味道,你刚从海上来吧!我想去海边,但迷路了,能打听个路吗?", "1", "法雷尔:当然没问题,你看哦!我身后这条路是一直通往海边的.", "2", "那真是太好了,非常的感谢你,欢迎你来到阿尔塔尼亚大陆告诉你个秘密,按左键可调出的菜单哦.", "1", "法雷尔:我还有急事,能不能…….", "2", "左软键能打开菜单,会分别出现道具,装备,魔法,宠物,任务,设置,帮助,保存,退出和返回这十个功能选项.$-道具 -$就是消耗品放置的选项,生命值过低就需要补充了.$-装备 -$是放置武器和防具的选项,记得换上最强的武器来进行冒险.$-魔法 -$魔法中记录了你所学会的魔法,告诉你他的基本原理等等.$-宠物 -$宠物是战斗时的好帮手,这里可以查看他的状态.$-任务 -$接受了的任务会记录在这里,这样冒险就有目的了,当然还有不错的回报.$-设置 -$让你对游戏音乐进行开关设置.$-帮助 -$就是像我这样,详细地为你叙述你所不明白的地方.$-保存 -$就是记录你的冒险,下次可以继续游戏.$-退出 -$要退出游戏就直接选择退出吧,冒险累了也需要休息一下啊.$-返回 -$就是离开菜单选项.$好了,有什么不懂的吗?", "1", "法雷尔:…….", "2", "呵呵,问你个路结果说的比你还多啊.再见,我知道怎么走了,祝你平安啊,希望能再碰到你.", "1", "法雷尔:……我可不想了."}, 
				{"11", "1", "法雷尔:恩,大叔,你挡着路了。", "-1", "你叫我什么?", "1", "法雷尔:大叔~", "-1", "你才大输呢!呸呸呸呸,真是个乌鸦嘴,难怪我最近总是输,比赛输给人,工作业绩也输给人,估计就你这个乌鸦嘴在这捣乱吧!", "1", "法雷尔:……", "-1", "看什么看?再看小心我扁你~", "1", "法雷尔:那……大赢你赶快让一下。", "-1", "你刚刚叫我什么?", "1", "法雷尔:大赢,麻烦你让下路。", "-1", "看看,现在的小孩就是会说话,好了,好了,看在你让我满开心的份上,告诉你一个属于这个大陆的秘密好了!保持宠物的饥饿度哦,饥饿度为0就会死亡,如果不幸死亡,可以使用天地叶来复活宠物。", "1", "法雷尔:……", "-1", "别这样嘛!小孩子真是心急!好了,让你过去吧!"}, 
				{"12", "-1", "我果然没看错人."}, 
				{"1000", "-1", "战斗选单按左右或者键4,6来选择,按5或者中间键确认,在选单状态下按左软键可以调出菜单来退出游戏,战斗中每次进攻宠物的饥饿度会下降,随着等级的提升人物也会获得强力的技能,想要进城吗?出了这里可就再也不能回来了!即使这样也要去吗?", "1", "法雷尔:是的!", "-1", "那就先来打败我吧!", "1", "法雷尔:那我就不客气了~"}, 
				{"1001", "1", "法雷尔:你就是水后吧!", "-1", "水后:你是谁?为什么会知道我是水后。", "1", "法雷尔:当然是别人告诉我的。", "-1", "水后:来找茬的?", "1", "法雷尔:只是想问你一些关于碎片的事……", "-1", "水后:呵呵……果然是来找茬的!你……", "1", "法雷尔:嗯?", "-1", "水后:快阻止我……我……我不想伤人。", "1", "法雷尔:嗯?你怎么了?", "-1", "水后:快阻止~~~呵呵,既然你是来找茬的,我自然不能就这么放你回去咯。我要~~~阻止我,快~~~阻止我~~~", "1", "法雷尔:难道你被什么控制了?", "-1", "水后:求你,阻止~~~我!!!!", "1", "法雷尔:好,我答应你!!"}, 
				{"1002", "1", "法雷尔:喂,老兄,你有没有看到过奇怪的碎片?", "-1", "神秘男子:你在跟我说话吗?", "1", "法雷尔:不然你以为我跟谁说话?", "-1", "神秘男子:你好大的胆子敢这么跟我说话?", "1", "法雷尔:哈?为什么我不能这么跟你说话呢?", "-1", "神秘男子:很好,既然你不知死活,那么我就~~~不要乱来,非要伤人才行么?", "1", "法雷尔:嗯?", "-1", "神秘男子:对,非要伤人,你给我退下,这些年你过的什么生活?要不是我你能这么神气?", "1", "法雷尔:哈?", "-1", "神秘男子:我现在就让面前这个看不起人的家伙~~~~杀了我,快杀了我,我不想伤人的~~~~~你闭嘴!!", "1", "法雷尔:奇怪的家伙,不知道在说些什么,不过跟水后还真有些像,好,我答应你!杀了你。"}, 
				{"1002", "-1", "发现敌情!"}, 
				{"2000", "-1", "发现敌情!"}, 
				};
		missionTypes=new String[][]{
				{"1", "清理狼怪"}, 
				{"2", "灭威行动"}, 
				{"3", "帮助主教"}, 
				};
		questDialogs=new String[][]{
				{"1", "-1", "最近城镇南面树林中,会出现很多的狼怪,商人们都不敢从那里经过,城镇快与外界隔绝了.你能帮我们处理下这个问题吗?只要去消灭南树林的野狼,取回5个狼爪,我就会给你报酬咯~."}, 
				{"2", "-1", "呀,树林中有很多肌肉男,他们经常出没骚扰居民们,平时躲在南树林里,帮帮忙吧,看你这身打扮一定很厉害,拜托了~"}, 
				{"3", "1", "法雷尔:你怎么了?看上去好象遇到麻烦了。", "-1", "年轻人,你不是这里的人吧!", "1", "法雷尔:看的出来吗?", "-1", "恩,因为你带着不属于这个大陆的生物龙布鲁,龙布鲁它可是只有在海的彼的岸千叶国才有的生物。而且既然你拥有龙布鲁,就证明你是拥有强大能力的人。嗯……我确实有些……不,或许你的话,可以帮我,你愿意吗?", "1", "法雷尔:嗯,那也得看我能不能帮上忙啊?最少你得先告诉我,你究竟遇到什么麻烦了?", "-1", "你虽然刚到这个大陆不久,但是这个大陆流传着一个古老的传说,你应该知道吧!", "1", "法雷尔:你是说那个关于魔子转生,魔王复活的那个?", "-1", "既然你知道,那么就好说多了。最近这个大陆好多地方都莫名其妙的发生地震,而且不少火山都因为地震变的蠢蠢欲动了。", "1", "法雷尔:你的意思是,这是魔子转生的征兆?", "-1", "你真聪明,我就是这个意思,所以我需要你的帮助,帮我寻找阻止魔子转生的碎片,然后回来告诉我。当然如果你能帮助这片大陆,我也不会让你白白帮忙的,我将拥立你为王。", "1", "法雷尔:你真厉害,竟然知道我是谁?", "-1", "那当然,因为你带着龙布鲁啊!", "1", "法雷尔:呵呵!那好,反正我也需要历练,我就帮你这个忙了。", "-1", "很好,那么这个使命就由你来完成了。对了,最近南边最深的内海那,好象有很多渔夫都无故失踪了,据说好象与水后有关,或许那是个线索,你看着办吧!"}, 
				};
		questObjectives=new String[][]{
				{"1", "-1", "请去消灭南树林的野狼,取回5个狼爪,我就会给你非常丰厚的报酬~."}, 
				{"2", "-1", "肌肉男躲在南树林里,消灭5个,我会非常感谢你的~"}, 
				{"3", "-1", "这个大陆的未来要靠你了~"}, 
				};
		questStates=new String[][]{
				{"1", "(重复)去消灭南树林的野狼,并获得5个狼爪~.", "1000", "5"}, 
				{"2", "(重复)肌肉男躲在南树林里,消灭5个~", "1001", "5"}, 
				{"3", "寻找阻止魔王复活的碎片.", "1002", "2"}, 
				};
		rewardTexts=new String[][]{
				{"1", "-1", "很感谢你啊,商人们也说现在贸易变得安全了呢,他们执意要我代送给你这些,收下吧.$获得金钱400,经验150"},
				{"2", "-1", "谢谢了,不会再有居民被骚扰了,这是你应得的.$获得金钱300,经验100"},
				{"3", "-1", "太好了,你拯救了这个大陆,那么我也会履行我的诺言。"},
				};
	}
/**
 * Compares strings, so ownerAttr 2 is matched against "2" and yields the second name; an id with
 * no row returns null.
 */
public String getMissionTypeName(int ownerAttr){
	//第一栏
	String toReturnString=null;
	for (int i=0;i<missionTypes.length;i++){
		if (missionTypes[i][0].equals(String.valueOf(ownerAttr))){
			toReturnString=missionTypes[i][1];
			break;
		}
	}
	return toReturnString;
}
/**
 * Reads column 3 of the matching questStates row, so quest 1 gives 5 and quest 3 gives 2; an
 * unknown id returns 0, which a caller cannot tell apart from a zero count.
 */
public int getQuestCount(int questID){
	//第一栏
	int toReturnInt=0;
	for (int i=0;i<questStates.length;i++){
		if (questStates[i][0].equals(String.valueOf(questID))){
			toReturnInt=Integer.parseInt(questStates[i][3]);
			break;
		}
	}
	return toReturnInt;
}
/**
 * Reads column 2 of the matching questStates row, e.g. quest 2 gives 1001; unknown ids return 0.
 */
public int getQuestTargetId(int questID){
	//第一栏
	int toReturnInt=0;
	for (int i=0;i<questStates.length;i++){
		if (questStates[i][0].equals(String.valueOf(questID))){
			toReturnInt=Integer.parseInt(questStates[i][2]);
			break;
		}
	}
	return toReturnInt;
}
	/**
	 * Returns the column 1 text of the first matching questStates row, or null when no row has
	 * that id.
	 */
	public String getQuestText(int questID){
		//第一栏
		String toReturnString=null;
		for (int i=0;i<questStates.length;i++){
			if (questStates[i][0].equals(String.valueOf(questID))){
				toReturnString=questStates[i][1];
				break;
			}
		}
		return toReturnString;
	}
	/**
	 * Sizes the result with countEventRows first, then fills it with matching row indices in table
	 * order; mapID 1 gives {9, 10, 11} and a map with no rows gives an empty array.
	 */
	public int[] findEventRows(int mapID){
		int[] result=null;
		int a=0;
		result=new int[countEventRows(mapID)];
		for (int i=0;i<eventTable.length;i++){
			if (eventTable[i][0]!=null&&Integer.parseInt(eventTable[i][0])==mapID){
				result[a]=i;
				a++;
				// Stops once every counted row is found; countEventRows is called again here,
				// rescanning the whole table on each match.
				if (a==countEventRows(mapID)){
					break;
				}
			}
		}
		return result;
	}
	/**
	 * The returned array drops the key column, so quest 1 yields the speaker code "-1" followed by
	 * the text; null when no row matches.
	 */
	public String[] getRewardText(int questTurn){
		//第一栏
		String[] toReturn=null;
		for (int i=0;i<rewardTexts.length;i++){
			if (rewardTexts[i][0].equals(String.valueOf(questTurn))){
				toReturn=new String[rewardTexts[i].length-1];
				for (int a=0;a<toReturn.length;a++){
					toReturn[a]=rewardTexts[i][a+1];
				}
				break;
			}
		}
		return toReturn;
	}
	/**
	 * Copies the matching row without its id, so quest 1 yields {"-1", text}; null for an unknown
	 * quest.
	 */
	public String[] getQuestDialogs(int questID){
		//第一栏
		String[] toReturn=null;
		for (int i=0;i<questDialogs.length;i++){
			if (questDialogs[i][0].equals(String.valueOf(questID))){
				toReturn=new String[questDialogs[i].length-1];
				for (int a=0;a<toReturn.length;a++){
					toReturn[a]=questDialogs[i][a+1];
				}
				break;
			}
		}
		return toReturn;
	}
	/**
	 * Same copy-without-key rule over questObjectives; null for an unknown quest.
	 */
	public String[] getQuestObjective(int questID){
		//第一栏
		String[] toReturn=null;
		for (int i=0;i<questObjectives.length;i++){
			if (questObjectives[i][0].equals(String.valueOf(questID))){
				toReturn=new String[questObjectives[i].length-1];
				for (int a=0;a<toReturn.length;a++){
					toReturn[a]=questObjectives[i][a+1];
				}
				break;
			}
		}
		return toReturn;
	}
	/**
	 * Counts every row whose column 0 parses to mapID, skipping rows with a null key; map 0 has
	 * nine rows and map 1000 one.
	 */
	public int countEventRows(int mapID){
		int toRerturnInt=0;
		for (int i=0;i<eventTable.length;i++){
			if (eventTable[i][0]!=null&&Integer.parseInt(eventTable[i][0])==mapID){
				toRerturnInt++;
			}
		}
		return toRerturnInt;
	}
	/**
	 * Returns the first dialogues row with this id minus its key, so actionID 3000 gives {"0",
	 * text}; when two rows share an id only the earlier is returned, and an unknown id gives null.
	 */
	public String[] getDialogue(int actionID){
		//第一栏
		String[] toReturn=null;
		for (int i=0;i<dialogues.length;i++){
			if (dialogues[i][0].equals(String.valueOf(actionID))){
				toReturn=new String[dialogues[i].length-1];
				for (int a=0;a<toReturn.length;a++){
					toReturn[a]=dialogues[i][a+1];
				}
				break;
			}
		}
		return toReturn;
	}
	/**
	 * Scanning for i equal to rowID acts like direct indexing but returns 0 instead of throwing
	 * when rowID is outside the table or that row's key is null; fieldID must be within the row
	 * and the field must parse as an int, e.g. getEventField(9, 7) gives 1000.
	 */
	public int getEventField(int rowID, int fieldID){
		int toReturnInt=0;
		for (int i=0;i<eventTable.length;i++){
			if (eventTable[i][0]!=null&&i==rowID){
				toReturnInt=Integer.parseInt(eventTable[i][fieldID]);
				break;
			}
		}
		return toReturnInt;
	}
	/**
	 * Returns the reward row without its type: getReward(1) gives {0, 400, 9999, 150},
	 * getReward(3) an empty array because that row holds only its key, and an unknown type null.
	 */
	public int[] getReward(int type){
		int[] toReturn=null;
		for (int i=0;i<rewards.length;i++){
			if (rewards[i][0]==type){
				toReturn=new int[rewards[i].length-1];
				for (int a=0;a<toReturn.length;a++){
					toReturn[a]=rewards[i][a+1];
				}
				break;
			}
		}
		return toReturn;
	}
}
