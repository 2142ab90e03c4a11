/*
 * Shows a bottom dialog whose text is paged through DrawUtil's shared state (pageEnds, pageIndex,
 * charIndex, pageCount); only the odd entries of messages are displayed, one per step. paint draws
 * the text and sets confirmPending once the page is fully shown. onKey then reveals the rest of a
 * page, turns pages, or, after the last message, acts on the mode. In singleChoice mode it follows
 * the quest slot's level: offer, in progress, or reward. Otherwise it starts a battle for option
 * 1000–2999, opens a shop for 3000 or 3001, offers a rest for 3002, or leaves. Keys 17, 10 and 5
 * confirm, and 18 refuses; exits go through leaveScreen, which uses GameFlags.inDialog.
 */
package battle2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import app.gfx.DrawUtil;
import ui.BaseScreen;
import ui.Screen;
import main.GameScreen;

/**
 * 任务/奖励/商店对话框屏幕。
 * 根据不同的选项类型显示不同的对话框和交互选项：
 * <ul>
 *   <li>任务接受确认</li>
 *   <li>对话剧情文本</li>
 *   <li>奖励领取</li>
 *   <li>进入战斗</li>
 *   <li>商店打开</li>
 *   <li>休息恢复</li>
 * </ul>
 * 支持分页文本显示、触屏和键盘操作。
 *
 * @see BaseScreen
 */
public class TaskPrompt extends BaseScreen {

	// ==================== 状态标志 ====================

	/** 是否处于单选模式（非剧情文本模式） */
	private boolean singleChoice;
	/** 是否正在显示任务接受/拒绝选择 */
	private boolean taskOffered;
	/** 任务接受结果 true=成功 false=任务已满 */
	private boolean taskAccepted;
	/** 资金不足标志 */
	private boolean moneyShortage;
	/** 任务结果已显示标志 */
	private boolean taskResultShown;
	/** 休息选项模式标志 */
	private boolean restPrompt;
	/** 是否显示文字 */
	boolean active;
	/** 当前页文字已显示完毕，等待确认 */
	private boolean confirmPending;
	/** 随机敌人候选列表 */
	int[] choices;

	/** 当前分页索引 */
	private int pageIndex;
	/** 选项 ID */
	int option;

	/** 框架边框图片 */
	Image frameImage;
	/** 文本消息数组 */
	String[] messages;

	// ==================== 构造器 ====================

	/**
	 * 构造带敌人候选列表的提示框。
	 *
	 * @param messages 文本消息数组
	 * @param option   选项 ID
	 * @param choices  随机选择列表
	 */
	public TaskPrompt(String[] messages, int option, int[] choices) {
		this.messages = messages;

		// Resetting DrawUtil's text state makes paging restart from the first page of this
		// prompt's text.
		DrawUtil.resetTextState();

		active = true;

		this.option = option;
		// choices must be non-null for battle options other than 1001 and 1002, because an enemy
		// is drawn from it by random index.
		this.choices = choices;
	}

	/**
	 * 构造剧情文本对话框。
	 *
	 * @param messages 文本消息数组
	 */
	public TaskPrompt(String[] messages) {
		this.messages = messages;

		DrawUtil.resetTextState();

		active = true;
	}

	/**
	 * 构造单选任务提示框（奖励领取等）。
	 *
	 * @param messages 任务文本消息数组
	 * @param option   任务类型
	 */
	public TaskPrompt(String[] messages, int option) {
		// singleChoice sends the end of the text to the quest-slot flow instead of the option
		// dispatch.
		this.singleChoice = true;

		this.messages = messages;

		DrawUtil.resetTextState();

		active = true;

		this.option = option;
	}

	/** 默认构造函数 */
	public TaskPrompt() {
		// This constructor only loads the frame, so active stays false and paint draws just the
		// frame image.
		loadResources();
	}

	// ==================== 辅助方法 ====================

	/**
	 * 退出当前窗口，根据 inDialog 标志决定返回方式。
	 */
	private void leaveScreen() {
		// A prompt opened from dialog goes back and clears the inDialog flag; any other prompt
		// clears the screen instead.
		if (GameFlags.inDialog) {
			GameScreen.goBack(null);

			GameFlags.inDialog = false;
		} else
			GameScreen.setScreen(null);
	}

	/**
	 * 加载资源（框架图片）。
	 *
	 * @return false
	 */
	public boolean loadResources() {
		// The frame is loaded once and kept across calls.
		if (frameImage == null)
			frameImage = DrawUtil.loadImage("/res/talkmap/talkframe.png");

		return false;
	}

	/**
	 * 重置游戏状态（开始战斗前调用）。
	 */
	private void resetGameState() {
		// 重置游戏基本状态
		GameData.battleXp = 0;
		// Called just before openBattle so the battle starts from zeroed counters, zeroed
		// itemArgs and no itemIds.
		GameData.soundOn = false;
		GameData.bossFight = false;
		GameData.itemAmount = 0;
		GameData.itemType = 0;
		GameData.skillUsed = false;
		GameData.skillPower = 0;
		GameData.battleGold = 0;
		GameData.battleWon = false;

		GameData.turnIndex = 0;
		// Both party entries get 4 in their first state column, and hitSignal is set to 3.
		GameData.partyStates[0][0] = 4;
		GameData.partyStates[1][0] = 4;
		GameData.hitSignal = 3;

		GameData.itemIds = null;

		// Each itemArgs cell is zeroed in place; the arrays themselves are kept.
		for (int i = 0; i < GameData.itemArgs.length; i++) {
			for (int j = 0; j < GameData.itemArgs[i].length; j++)
				GameData.itemArgs[i][j] = 0;
		}

		GameData.monstersHold = false;
	}

	// ==================== 按键处理 ====================

	/**
	 * 处理按键事件。
	 * 根据当前状态（休息提示 / 任务提示 / 接受确认 / 文字结果 / 分页文本）分别处理。
	 *
	 * @param paramInt 按键码
	 */
	public void onKey(int paramInt) {
		if (restPrompt) {
			// Once moneyShortage is set, the next key of any kind leaves.
			if (!moneyShortage) {
				// innRested is cleared on any key here and set again only after a paid rest.
				GameFlags.innRested = false;

				// 确认休息 (扣 100 金币并恢复状态)
				if ((paramInt == 17) || (paramInt == 10) || (paramInt == 5)) {
					// A rest costs 100 coins and adds each maximum HP and MP to hero and pet.
					// Example: 150 coins leaves 50 after a rest, while 99 coins sets moneyShortage
					// so paint shows the shortage message.
					if (GameState.getCoins() >= 100) {
						GameState.addCoinsCapped(-100);

						GameState.addHeroHp(GameState.getHeroMaxHp());
						GameState.addHeroMp(GameState.getHeroMaxMp());
						GameState.addPetHp(GameState.getPetMaxHp());
						GameState.addPetMp(GameState.getPetMaxMp());

						GameFlags.innRested = true;

						leaveScreen();
					} else {
						moneyShortage = true;
					}
				}
				if (paramInt == 18)
					leaveScreen();
			} else
				leaveScreen();
		} else if (taskResultShown) {
			// Any key dismisses the accept result, unpauses the game and clears the screen.
			taskResultShown = false;

			GameFlags.paused = false;

			GameScreen.setScreen(null);
		} else if (taskOffered) {
			if ((paramInt == 17) || (paramInt == 10) || (paramInt == 5)) {
				// 接受任务
				if (GameState.addSlot((short) option)) {
					taskAccepted = true;

					// Accepting option 3 moves storyFlags[0] from 0 to 1 only, so a later stage is
					// never overwritten.
					if ((option == 3) && (GameState.storyFlags[0] == 0))
						GameState.storyFlags[0] = 1;
				} else {
					taskAccepted = false;
				}
				taskResultShown = true;
			} else if (paramInt == 18) {
				// 拒绝
				GameFlags.paused = false;

				leaveScreen();
			}
		} else if (((paramInt == 17) || (paramInt == 10) || (paramInt == 5)) && (active)) {
			// pageEnds stays null until paint has paged the text, so a confirm pressed before that
			// is ignored.
			if (DrawUtil.pageEnds == null) {
				return;
			}
			// At the end of the last page, the first confirm only arms confirmPending and the next
			// one advances. paint usually arms it already, so one press is enough.
			if ((DrawUtil.charIndex == DrawUtil.pageEnds[DrawUtil.pageIndex])
					&& (DrawUtil.pageIndex == DrawUtil.pageCount - 1)) {
				// 分页文本显示完毕
				if (!confirmPending) {
					confirmPending = true;
				} else {
					confirmPending = false;
					// 显示完毕
					pageIndex++;
					// Messages are consumed in pairs, and entry pageIndex*2+1 is displayed. With 4
					// messages, entry 1 shows first and entry 3 after one advance; the next
					// advance gives 4 > 3 and triggers the action.
					if (pageIndex * 2 > messages.length - 1) {
						if (singleChoice) {
							// Slot level 0 leads to an accept prompt, 1 just closes, and 2 pays
							// the reward and clears the slot.
							short task_level = GameState.getSlotLevel(option);
							if (task_level == 0) {
								// 二次确认
								taskOffered = true;
							} else if (task_level == 1) {
								// 任务中对话, 无完成任务动作
								GameFlags.paused = false;

								GameScreen.setScreen(null);
							} else if (task_level == 2) {
								// 任务完成, 发放奖励
								GameData2 tmpd2 = new GameData2();
								// The reward is read as (kind, amount) pairs. Kind 0 adds capped
								// coins, 9999 adds hero and pet XP, and other kinds are
								// ignored.
								int[] exp = tmpd2.getReward(option);
								// Example: a reward of {0, 50, 9999, 20} adds 50 capped coins,
								// then 20 XP each to hero and pet.
								for (int i2 = 0; i2 < exp.length; i2 += 2) {
									if (exp[i2] == 0) {
										GameState.addCoinsCapped(exp[i2 + 1]);
									} else if (exp[i2] == 9999) {
										GameState.addHeroXp(exp[i2 + 1]);
										GameState.addPetXp(exp[i2 + 1]);
									}
								}

								// 清除任务
								GameState.clearSlot(option);

								GameFlags.paused = false;

								leaveScreen();
							}
						} else {
							if (option >= 1000 && option < 3000) {
								int[] typeset = null;
								if (option == 1000) {
									// Option 1000 marks npcsDefeated[0] only when the current map
									// is 1.
									if (GameFlags.currentMap == 1) {
										GameState.npcsDefeated[0] = 1;
									}
									typeset = new int[1];
								} else if (option == 1001) {
									// Option 1001 moves both story stages on and forces a single
									// enemy of type 4.
									GameState.storyFlags[0] = 2;
									GameState.storyFlags[1] = 1;
									typeset = new int[1];

									this.choices = new int[1];

									this.choices[0] = 4;
								} else if (option == 1002) {
									GameState.storyFlags[1] = 2;
									typeset = new int[1];

									this.choices = new int[1];

									this.choices[0] = 0;
								} else {
									// For other battle options, the enemy count comes from
									// DrawUtil.randomInRange(1, 1).
									typeset = new int[DrawUtil.randomInRange(1, 1)];
								}
								// 敌人设定
								for (int j = 0; j < typeset.length; j++) {
									// 随机敌人
									typeset[j] = choices[DrawUtil
											.randomInRange(0, choices.length - 1)];
								}

								// 重置游戏状态
								resetGameState();
								// 开始战斗
								GameScreen.openBattle(new BattleScene2(typeset));
							} else if (option == 3000) {
								// 打开商店
								leaveScreen();
								// leaveScreen runs before the shop is set, so the shop becomes the
								// current screen.
								GameScreen.setScreen(new ShopScreen(true));
							} else if (option == 3001) {
								// 打开商店
								leaveScreen();
								GameScreen.setScreen(new ShopScreen(false));
							} else if (option == 3002) {
								// 打开休息选项
								restPrompt = true;
							} else {
								// 其他选项直接退出
								leaveScreen();
							}

						}
						// Only non-singleChoice paths unpause here; the quest-level branches
						// unpause themselves or wait for the accept prompt.
						if (!singleChoice) {

							GameFlags.paused = false;
						}

						DrawUtil.resetTextState();
					} else {
						// 加载下一条文本
						confirmPending = false;
						// Resetting the text state lets the next message pair page from its start.
						DrawUtil.resetTextState();

					}
				}

			} else if (DrawUtil.charIndex < DrawUtil.pageEnds[DrawUtil.pageIndex]) {
				// 立刻显示整页文字
				DrawUtil.charIndex = DrawUtil.pageEnds[DrawUtil.pageIndex];

				// A confirm pressed mid-page reveals the whole page and arms confirmPending.
				if (!confirmPending)
					confirmPending = true;
			}

			else {
				// Past the end of a page that is not the last, the confirm turns to the next page.
				// pageIndex is clamped to the last page, with its text fully shown.
				DrawUtil.pageIndex++;

				if (DrawUtil.pageIndex > DrawUtil.pageCount - 1) {
					DrawUtil.pageIndex = (DrawUtil.pageCount - 1);

					DrawUtil.charIndex = DrawUtil.pageEnds[DrawUtil.pageIndex];
				}
			}
		}
	}

	// ==================== 绘图 ====================

	/**
	 * 绘制框架图片与当前状态对应的文本/按钮。
	 * 根据状态（休息提示 / 任务提示 / 接受确认 / 分页文本）绘制不同的 UI。
	 *
	 * @param paramGraphics 绑定的 Graphics 对象
	 */
	public void paint(Graphics paramGraphics) {
		// 绘制边框
		paramGraphics.drawImage(this.frameImage, 0, Screen.height, 36);

		// 绘制文字
		if (active) {

			// The clip is reset because other screens leave their own clip behind.
			DrawUtil.resetClip(paramGraphics);

			// 休息提示
			if (restPrompt) {
				if (moneyShortage)
					DrawUtil.drawShadowedString(paramGraphics, "金钱不足哦!", Screen.width / 2,
							Screen.height - 50, (byte) 17, 9907216,
							16777215);
				else {
					// 显示确认选择界面
					DrawUtil.drawShadowedString(paramGraphics, "是否休息?", Screen.width / 2,
							Screen.height - 50, (byte) 17, 9907216,
							16777215);
					DrawUtil.drawShadowedString(paramGraphics, "是", 10, Screen.height - 5, (byte) 36,
							9907216, 16777215);
					DrawUtil.drawShadowedString(paramGraphics, "否", Screen.width - 10,
							Screen.height - 5, (byte) 40, 9907216,
							16777215);
				}
			} else if (taskOffered == false) {
				// 显示分页文本, 只显示奇数项
				if (pageIndex * 2 + 1 <= messages.length - 1) {
					// The text box is 40 pixels high, starting 20 pixels from the left and 50
					// pixels above the bottom, and ends 10 pixels short of the right edge.
					DrawUtil.drawPagedText(paramGraphics, 20, Screen.height - 50, Screen.width - 10
							- 20, 40, (byte) 20, 9907216, 16777215,
							messages[pageIndex * 2 + 1]);
				}

				// When paging has revealed the whole page, charIndex is pinned to its end and
				// confirmPending is set, so a single confirm advances.
				if (DrawUtil.pageEnds != null
						&& (DrawUtil.charIndex >= DrawUtil.pageEnds[DrawUtil.pageIndex])) {
					// 立刻显示整页文字
					DrawUtil.charIndex = DrawUtil.pageEnds[DrawUtil.pageIndex];

					if (!confirmPending)
						confirmPending = true;
				}

			} else if (taskOffered) {
				// 显示是否接受任务
				if (taskResultShown == false) {
					DrawUtil.drawShadowedString(paramGraphics, "接受任务?", Screen.width / 2,
							Screen.height - 50, (byte) 17, 9907216,
							16777215);
					DrawUtil.drawShadowedString(paramGraphics, "是", 10, Screen.height - 5, (byte) 36,
							9907216, 16777215);
					DrawUtil.drawShadowedString(paramGraphics, "否", Screen.width - 10,
							Screen.height - 5, (byte) 40, 9907216,
							16777215);
				} else {
					// 显示已接受到任务
					if (taskAccepted)
						DrawUtil.drawShadowedString(paramGraphics, "接受了任务.", Screen.width >> 1,
								Screen.height - 50, ((byte) 17), 9907216,
								16777215);
					else {
						// 任务已满
						DrawUtil.drawShadowedString(paramGraphics, "任务已满", Screen.width >> 1,
								Screen.height - 50, ((byte) 17), 9907216,
								16777215);
						DrawUtil.drawShadowedString(paramGraphics, "不能接受", Screen.width >> 1,
								Screen.height - 30, ((byte) 17), 9907216,
								16777215);
					}
				}
			}
		}
	}

	// ==================== 触屏处理 ====================

	/**
	 * 处理触屏事件。将屏幕分为左半/右半区域，左半触发确认(17)，右半触发退出(18)。
	 *
	 * @param paramInt1 触摸 X 坐标
	 * @param paramInt2 触摸 Y 坐标
	 */
	public void onPointerPressed(int paramInt1, int paramInt2) {
		// Left half acts as confirm key 17 (answering "是"), right half as key 18 (answering "否" or
		// leaving).
		if (paramInt1 < Screen.width >> 1) {
			onKey(17);
		} else {
			onKey(18);
		}
	}

}
