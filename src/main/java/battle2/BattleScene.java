/*
 * Runs one battle enemy. The constructor loads a stat and animation profile chosen by kind, update
 * advances a state machine once per tick, and draw renders the unit and its effects. A hit reaches
 * the unit through shared GameData fields: update spots a pending hit aimed at selectedIndex and
 * starts the shake state, and the next draw call subtracts the damage and launches the hit and
 * damage-number effects. When attacking, update moves the unit out from
 * GameData.monsterHomes[actingMonster] toward a party position, writes its damage into
 * GameData.hitDamage on the hit frame, and advances GameData.turnIndex once back. After death it
 * pays out experience, gold and drops, then animates particles until it sets itself inactive.
 */
package battle2;

import ui.BaseScreen;
import app.gfx.DrawUtil;
import app.gfx.SpriteDraw;
import geom.TrigUtil;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BattleScene extends BaseScreen {

    /**
     * Index into both spriteOrder and frameDelays; it goes back to 0 once the whole strike
     * sequence has played.
     */
    private byte animIndex;        // 出招动作帧序号
    public boolean active;         // 角色是否活跃（可参与显示和更新）
    private boolean effectActive;  // 伤害数字特效是否在显示
    /**
     * Each setup method sets this equal to kind. The draw methods give 0 its own layout, and
     * frameForState maps each value to a hit pose.
     */
    int monsterKind;               // 外形类别，决定绘制方式
    int kind;                      // 角色种类编号（0~10）
    public int posX;               // 角色当前 X 坐标
    public int posY;               // 角色当前 Y 坐标

    // 战斗状态机常量
    private final byte STATE_IDLE        = 0;
    /**
     * In this class, update has branches only for STATE_WALK, STATE_BLOCK, STATE_DRAW and
     * STATE_END, and draw adds STATE_GUARD. Nothing here enters STATE_BLOCK; it is reached only by
     * assigning the public stateCurrent field.
     */
    private final byte STATE_READY       = 1;
    private final byte STATE_ATTACK_WAIT = 2;
    private final byte STATE_RUSH        = 3;
    private final byte STATE_WALK        = 4; // 待机
    private final byte STATE_BLOCK       = 5; // 冲向目标、出招、返回原位
    private final byte STATE_DRAW        = 6; // 受击抖动
    private final byte STATE_GUARD       = 7; // 不绘制角色
    private final byte STATE_RETREAT     = 8;
    private final byte STATE_CAST        = 9;
    private final byte STATE_END         = 10; // 死亡消散

    // 绘制模式：等于 modeFlat 时直接绘制，否则经 SpriteDraw 绘制
    private byte modeFlat;
    /**
     * drawMode switches to modeAlt when a strike ends, so the return trip is drawn through
     * SpriteDraw. The next idle update sets it back to modeFlat.
     */
    private byte modeAlt;

    public byte stateCurrent; // 当前状态
    /**
     * Shared by the idle timer, the walk cycle and the strike frame timer. Arriving at the target
     * resets it before the strike frames begin.
     */
    private byte stateTick;   // 状态内部计时器
    private byte animStep;    // 待机动画帧序号
    private int drawMode;     // 当前绘制模式

    private boolean showHud;  // 是否显示血条 HUD
    public boolean triggered; // 本回合是否被选为受击目标
    /**
     * Picks the barOffsets row for the name and HP bar, so it must be 0 or 1. update also compares
     * it with GameData.actions[actingRow][1] to decide whether a hit lands on this unit.
     */
    public int selectedIndex; // 名称/血条显示位置的序号

    // 名称与血条的 HUD 坐标（像素）
    private short[][] barOffsets = {{14, 294}, {165, 294}};

    public int hp;      // 当前生命值
    private int maxHp;  // 最大生命值
    private int mp;
    private int maxMp;

    public int speed;
    public short hitBoxWidth;   // 身体宽度，冲刺与受击特效定位用
    private int skillDefense;
    int targetIndex;            // 攻击目标序号

    private int yOffset;     // 角色绘制时的纵向偏移像素
    public byte shadowWidth;

    private int armor;       // 护甲，减少所受伤害
    private int baseDamage;  // 基础攻击力

    DamageEffect[] hitEffects;   // 受击特效数组
    DamageEffect[] damageEffects; // 伤害数字特效数组

    private int baseHp;

    private byte flashTick;  // 受击抖动计时器，同时作为横向抖动偏移
    private byte shakeX;     // 受击抖动轮数

    // 击败后的奖励
    private int goldReward;
    private int expReward;

    private byte frameCycle;        // 死亡闪烁计数器
    StatusData[] particles;         // 死亡粒子数组

    private short bonusScore;
    private short score;
    private short extraScore;
    private int comboBonus;     // 投射物水平位移
    private int attackOffset;   // 投射物速度

    private int moveSpeed;         // 冲刺移动速度（像素/帧）
    /**
     * Grows by moveSpeed each update on the way out and shrinks on the way back; 0 means no offset
     * from the home point.
     */
    private int lungeDistance;     // 离开原位的距离（像素）

    private boolean arrived;         // 是否已到达目标位置
    private boolean returning;       // 是否正在返回原位
    public boolean dead;             // 角色是否已死亡

    private boolean hitEffectActive;  // 受击特效是否激活

    private byte animFrame;       // 当前行走动画帧索引

    private byte[] attackFrames;   // 待机动画帧序列
    private byte[] walkFrames;     // 行走动画帧序列
    /**
     * Every setup method gives this array the same length as spriteOrder, because animIndex
     * indexes both.
     */
    private byte[] frameDelays;    // 出招每帧持续时间（帧数）
    private byte[] hitFrames;      // 造成伤害的出招帧
    private byte[] spriteOrder;    // 出招动作帧序列
    private byte[] imageIds;       // 死亡时显示的图片ID列表

    private short[] dropTable;     // 掉落表：物品ID与掉落概率成对排列

    Image portrait;
    Image[] sprites;
    Image[] frameImages;

    private String title;        // 角色名称

    public boolean isBoss;        // 是否为 Boss 单位
    public boolean finished;      // 死亡粒子是否已全部消失
    public boolean marked;
    private boolean locked;

    public short hitBoxHeight;
    private int imageIndex;
    private boolean shielded;
    /**
     * Reads the baseHp field and ignores level: kind 1 (baseHp 10) gives 100 + 100 = 200.
     */
    private int defaultHp(int level) { return 100 + baseHp * 10; }          // 初始生命值

    public BattleScene(int posX, int posY, int kind, byte mode, boolean showHud,
                       Image weapon, Image[] sprites) {
        // Defaults are set first and then overwritten by the arguments, so drawMode ends up as
        // mode and showHud as the argument. The sprites argument is stored as frameImages for the
        // hit effects; body images arrive later through setSprites.
        modeFlat = 0;
        modeAlt = 1;
        stateCurrent = STATE_WALK;
        animStep = 0;
        stateTick = 0;
        this.drawMode = modeFlat;
        this.showHud = false;
        selectedIndex = 0;
        this.triggered = false;
        shakeX = 0;
        moveSpeed = 5;
        active = true;
        this.posX = posX;
        this.posY = posY;
        this.kind = kind;
        this.drawMode = mode;
        this.showHud = showHud;
        this.portrait = weapon;
        this.frameImages = sprites;
        particles = new StatusData[10];
        // Must run last, because it reads kind and then calls initEffects, which builds effects
        // from portrait and frameImages.
        loadKind();
    }

    // ── 角色种类初始化 ──
    // 根据 kind 配置角色的属性、动画、掉落等

    private void setupKind10() {
        // Each setupKind method fills the complete profile for one kind: combat stats, rewards,
        // hitbox and movement, plus the sprite-index arrays. The numbers in those arrays index
        // into the array given to setSprites.
        monsterKind = 10; isBoss = true; baseDamage = 35; armor = 25;
        baseHp = 65; skillDefense = 60; speed = 45; yOffset = -20;
        shadowWidth = 50; hitBoxHeight = 22; hitBoxWidth = 60; expReward = 1000;
        goldReward = 1000; moveSpeed = 10; title = "波洛克";
        frameDelays = new byte[]{2, 2, 2, 2, 2, 2};
        hitFrames = new byte[]{8}; attackFrames = new byte[]{0, 1, 2, 3};
        walkFrames = new byte[]{0, 1, 2, 3}; spriteOrder = new byte[]{4, 5, 6, 7, 8, 9};
        imageIds = new byte[]{11}; dropTable = new short[]{1, 50, 1002, 100};
    }

    private void setupKind9() {
        monsterKind = 9; baseDamage = 40; armor = 30; baseHp = 70;
        skillDefense = 75; speed = 55; yOffset = 0; shadowWidth = 50;
        hitBoxHeight = 22; hitBoxWidth = 60; expReward = 1200; goldReward = 2000;
        moveSpeed = 10; title = "主教";
        frameDelays = new byte[]{2, 2, 2, 2, 2, 2};
        hitFrames = new byte[]{10}; attackFrames = new byte[]{0, 1, 2, 3};
        walkFrames = new byte[]{2, 3, 4, 3, 2}; spriteOrder = new byte[]{5, 6, 7, 8, 9, 10};
        imageIds = new byte[]{12}; dropTable = new short[]{1, 50};
    }

    private void setupKind8() {
        monsterKind = 8; baseDamage = 3; armor = 1; baseHp = 5;
        skillDefense = 1; speed = 3; yOffset = 0; shadowWidth = 50;
        hitBoxHeight = 15; hitBoxWidth = 60; expReward = 15; goldReward = 20;
        moveSpeed = 10; title = "小虫虫";
        frameDelays = new byte[]{2, 2, 5, 2, 2, 2, 2};
        hitFrames = new byte[]{7}; attackFrames = new byte[]{0, 13};
        walkFrames = new byte[]{0, 1, 2, 3, 4}; spriteOrder = new byte[]{4, 5, 6, 7, 8, 9, 10};
        imageIds = new byte[]{12}; dropTable = new short[]{1, 10, 102, 15};
    }

    private void setupKind7() {
        monsterKind = 7; baseDamage = 20; armor = 15; baseHp = 30;
        skillDefense = 15; speed = 20; yOffset = -20; shadowWidth = 25;
        hitBoxHeight = 22; hitBoxWidth = 60; expReward = 120; goldReward = 100;
        moveSpeed = 10; title = "幽灵";
        frameDelays = new byte[]{2, 5, 2};
        hitFrames = new byte[]{8}; attackFrames = new byte[]{0, 1, 2, 3};
        walkFrames = new byte[]{4, 5, 6}; spriteOrder = new byte[]{7, 8, 9};
        imageIds = new byte[]{11}; dropTable = new short[]{1, 50, 402, 7, 203, 1};
    }

    private void setupKind6() {
        monsterKind = 6; baseDamage = 35; armor = 20; baseHp = 40;
        skillDefense = 25; speed = 25; yOffset = 0; shadowWidth = 50;
        hitBoxHeight = 22; hitBoxWidth = 80; expReward = 20; goldReward = 150;
        moveSpeed = 10; title = "人面狮";
        frameDelays = new byte[]{2, 2, 8};
        // Kind 6's hit frame is sprite 12, the same frame that moves and draws its projectile.
        hitFrames = new byte[]{12};
        attackFrames = new byte[]{0, 1, 2, 3, 4};
        walkFrames = new byte[]{4, 5, 6, 7, 8, 9};
        spriteOrder = new byte[]{10, 11, 12}; imageIds = new byte[]{12};
        dropTable = new short[]{1, 50, 104, 3, 103, 3};
    }

    private void setupKind5() {
        monsterKind = 5; baseDamage = 10; armor = 5; baseHp = 25;
        skillDefense = 10; speed = 20; yOffset = 0; shadowWidth = 50;
        hitBoxHeight = 22; hitBoxWidth = 60; expReward = 100; goldReward = 55;
        moveSpeed = 10; title = "小小虾";
        frameDelays = new byte[]{2, 5, 2, 2, 2, 2};
        hitFrames = new byte[]{8}; attackFrames = new byte[]{3, 4, 5};
        walkFrames = new byte[]{0, 1, 2}; spriteOrder = new byte[]{6, 7, 8, 9, 10, 11};
        imageIds = new byte[]{13}; dropTable = new short[]{1, 10, 302, 9, 303, 5};
    }

    private void setupKind4() {
        monsterKind = 4; isBoss = true; baseDamage = 10; baseDamage = 22;
        armor = 10; baseHp = 75; skillDefense = 40; speed = 25;
        yOffset = 0; shadowWidth = 50; hitBoxHeight = 22; hitBoxWidth = 60;
        expReward = 1000; goldReward = 1000; moveSpeed = 10; title = "水后";
        frameDelays = new byte[]{2, 5, 2, 2, 2};
        hitFrames = new byte[]{7}; attackFrames = new byte[]{0, 1, 2, 3};
        walkFrames = new byte[]{4, 5, 6}; spriteOrder = new byte[]{6, 7, 8, 9, 10};
        imageIds = new byte[]{12}; dropTable = new short[]{1, 50};
    }

    private void setupKind3() {
        monsterKind = 3; baseDamage = 25; armor = 18; baseHp = 35;
        skillDefense = 20; speed = 25; yOffset = -20; shadowWidth = 50;
        hitBoxHeight = 60; hitBoxWidth = 60; expReward = 150; goldReward = 5;
        moveSpeed = 10; title = "怪鹰";
        frameDelays = new byte[]{2, 2, 5, 2, 2};
        hitFrames = new byte[]{6};
        // Kind 3 uses one array object for both idle and walk frames.
        walkFrames = attackFrames = new byte[]{0, 1, 2, 3, 4};
        spriteOrder = new byte[]{4, 5, 6, 7, 8}; imageIds = new byte[]{10};
        dropTable = new short[]{1, 50};
    }

    private void setupKind2() {
        monsterKind = 2; baseDamage = 5; armor = 2; baseHp = 20;
        skillDefense = 1; speed = 15; yOffset = 0; shadowWidth = 50;
        hitBoxHeight = 52; hitBoxWidth = 60; expReward = 45; goldReward = 30;
        moveSpeed = 10; title = "肌肉男";
        frameDelays = new byte[]{8, 2, 2};
        hitFrames = new byte[]{6}; attackFrames = new byte[]{0, 8};
        walkFrames = new byte[]{1, 2, 3, 2, 1}; spriteOrder = new byte[]{4, 5, 6};
        imageIds = new byte[]{7}; dropTable = new short[]{1, 55, 1001, 100};
    }

    private void setupKind1() {
        monsterKind = 1; baseDamage = 4; armor = 1; baseHp = 10;
        skillDefense = 2; speed = 10; yOffset = 0; shadowWidth = 50;
        hitBoxHeight = 15; hitBoxWidth = 60; expReward = 15; goldReward = 40;
        moveSpeed = 9; title = "野狼";
        frameDelays = new byte[]{5, 5}; hitFrames = new byte[]{5};
        attackFrames = new byte[]{0, 8}; spriteOrder = new byte[]{4, 5};
        walkFrames = new byte[]{1, 2, 3, 2, 1}; imageIds = new byte[]{7};
        dropTable = new short[]{1, 40, 201, 10, 1000, 100};
    }

    private void setupKind0() {
        // Kind 0 keeps monsterKind 0, so the draw methods place it with a centre anchor instead of
        // the bottom anchor used by every other kind.
        isBoss = true; baseDamage = 30; armor = 17; baseHp = 90;
        skillDefense = 45; speed = 35; yOffset = 20; shadowWidth = 50;
        hitBoxHeight = 90; hitBoxWidth = 60; expReward = 700; monsterKind = 0;
        goldReward = 1500; moveSpeed = 10; title = "双子恶魔";
        frameDelays = new byte[]{15, 5}; hitFrames = new byte[]{4};
        attackFrames = new byte[]{0, 1, 2}; walkFrames = new byte[]{0, 1, 2};
        spriteOrder = new byte[]{3, 4}; imageIds = new byte[]{5};
        dropTable = new short[]{1, 50, 1002, 100};
    }

    // ── 核心更新方法 ──
    // 先检测是否被选为受击目标，再按状态更新逻辑与动画
    public void update() {
        // hitSignal=2 且 selectedIndex 匹配时进入受击
        if (!triggered && !dead && GameData.hitSignal == 2
                && selectedIndex == GameData.actions[GameData.actingRow][1]) {
            // triggered hands the hit to updateDamage on the next draw call, and STATE_DRAW starts
            // the shake at once.
            triggered = true;
            // Resetting hitSignal from 2 to 3 consumes the hit signal, so only the first live,
            // untriggered unit whose selectedIndex matches takes this hit.
            GameData.hitSignal = 3;
            stateCurrent = STATE_DRAW;
        }
        // dead overrides any state assigned from outside, so a dead unit runs only the particle
        // branch here.
        if (dead) stateCurrent = STATE_END;

        // ── 按 stateCurrent 分发状态逻辑 ──
        switch (stateCurrent) {

            case STATE_WALK: // 待机动画
                drawMode = modeFlat;
                // stateTick counts 0 to 4, and the frame advances when it passes 3, so each idle
                // frame shows for five updates before wrapping at the end of attackFrames.
                if (stateTick > 3) {
                    animStep++;
                    if (animStep > attackFrames.length - 1) animStep = 0;
                    stateTick = 0;
                } else {
                    stateTick++;
                }
                break;

            case STATE_BLOCK: // 冲向目标、出招、返回原位
                if (!arrived || returning) {
                    // The angle is recomputed every update, from the acting monster's home to the
                    // target's party position with hitBoxWidth/2 subtracted from its x. The unit
                    // is placed lungeDistance along that line, so it moves straight out and
                    // straight back.
                    int angle = TrigUtil.angleBetween(GameData.monsterHomes[GameData.actingMonster][0],
                            GameData.monsterHomes[GameData.actingMonster][1],
                            GameData.partyPositions[targetIndex][0] - hitBoxWidth / 2,
                            GameData.partyPositions[targetIndex][1]);
                    posX = GameData.monsterHomes[GameData.actingMonster][0] + TrigUtil.offsetX(angle, lungeDistance);
                    posY = GameData.monsterHomes[GameData.actingMonster][1] + TrigUtil.offsetY(angle, lungeDistance);
                    if (!returning) {
                        lungeDistance += moveSpeed;
                        // Arrival is tested on x only. If monsterSize[actingMonster][0] is 60, the
                        // unit stops once it is within 30 + 5 = 35 px of the target's x; at
                        // moveSpeed 10 it closes 10 px per update.
                        int dx = Math.abs(posX - GameData.partyPositions[targetIndex][0]);
                        if (dx <= GameData.monsterSize[GameData.actingMonster][0] / 2 + 5) {
                            arrived = true;
                            stateTick = 0;
                        }
                    } else if (returning) {
                        // On the way back the distance shrinks by moveSpeed. Once it falls below
                        // zero, the flags are cleared and finishAttack hands the turn on.
                        lungeDistance -= moveSpeed;
                        if (lungeDistance < 0) {
                            lungeDistance = 0; returning = false; arrived = false;
                            finishAttack();
                        }
                    }
                    // The walk frame advances on every fourth update (stateTick 0, 1, 2, then 3
                    // advances) and wraps at the end of walkFrames.
                    if (stateTick > 2) {
                        animFrame++;
                        if (animFrame > walkFrames.length - 1) animFrame = 0;
                        stateTick = 0;
                    } else {
                        stateTick++;
                    }
                }
                // 到达后播放出招动画并结算伤害
                if (arrived && !returning) {
                    // While the strike frame shows sprite 12, comboBonus adds a growing
                    // attackOffset. Starting from 0, it reads 0, 2, 6, 12, 20 on successive
                    // updates, pushing kind 6's projectile further right each time.
                    if (spriteOrder[animIndex] == 12) {
                        comboBonus += attackOffset;
                        attackOffset += 2;
                    }
                    // A strike frame advances only once stateTick exceeds its frameDelays entry,
                    // so larger entries hold that pose longer; kind 0's {15, 5} lingers on its
                    // first strike frame.
                    if (stateTick > frameDelays[animIndex]) {
                        // While shielded or locked is set, animIndex stays put and the unit holds
                        // its current strike pose.
                        if (!shielded && !locked) animIndex++;
                        // After the last frame the sequence and projectile values reset, and
                        // returning starts the trip home.
                        if (animIndex > spriteOrder.length - 1) {
                            animIndex = 0;
                            attackOffset = 0; comboBonus = 0;
                            returning = true;
                            drawMode = modeAlt;
                        } else {
                            // hitFrames holds sprite numbers, not positions: damage is computed
                            // when the frame just reached shows one of them. For kind 1
                            // (spriteOrder {4, 5}, hitFrames {5}) that happens when animIndex
                            // moves to 1.
                            for (int i = 0; i < hitFrames.length; i++) {
                                if (spriteOrder[animIndex] != hitFrames[i]) continue;
                                // GameData.hitSignal takes the value of the target slot, and that
                                // same slot value picks which player stat reduces the damage.
                                GameData.hitSignal = GameData.actions[GameData.actingMonster + 2][1];
                                int damage;
                                if (GameData.actions[GameData.actingMonster + 2][1] == 0) {
                                    // The hero is defended by his own 体质. Example: kind 1
                                    // (baseDamage 4) against 体质 2 gives 20 + randomInRange(0, 10) - 4.
                                    damage = baseDamage * 5 + DrawUtil.randomInRange(0, 10) - GameState.getHeroConstitution() * 2;
                                } else {
                                    // Any slot other than 0 is treated as the pet and is resisted
                                    // by getPetStrength() * 2.
                                    damage = baseDamage * 5 + DrawUtil.randomInRange(0, 10) - GameState.getPetStrength() * 2;
                                }
                                // A result below 1 is replaced with 1 + randomInRange(0, 10),
                                // keeping the hit from being recorded as zero or negative.
                                if (damage < 1) damage = 1 + DrawUtil.randomInRange(0, 10);
                                GameData.hitDamage = damage;
                                break;
                            }
                        }
                        stateTick = 0;
                    } else {
                        stateTick++;
                    }
                }
                break;

            case STATE_DRAW: // 受击抖动
                // flashTick climbs to 3 and wraps to 0, and each wrap bumps shakeX. The third wrap
                // ends the shake, so it lasts about three short rounds.
                flashTick++;
                if (flashTick > 2) {
                    flashTick = 0;
                    shakeX++;
                    if (shakeX > 2) {
                        shakeX = 0;
                        if (hp > 0) stateCurrent = STATE_WALK;
                        else if (!GameData.monstersImmortal) {
                            if (hp <= 0 && !dead) {
                                hp = 0;
                                // Particles are spawned before dead is set. The dead flag then
                                // forces STATE_END on every later update and keeps this payout
                                // from running twice.
                                spawnParticles();
                                dead = true;
                                GameData.battleXp += expReward;
                                GameData.battleGold += goldReward;
                                // dropTable holds (item id, chance) pairs, and each pair is rolled
                                // on its own against randomInRange(0, 100). Kind 1's {1, 40, 201,
                                // 10, 1000, 100} can add items 1, 201 and 1000 in the same kill.
                                if (dropTable != null)
                                    for (int i = 0; i < dropTable.length; i += 2)
                                        if (DrawUtil.randomInRange(0, 100) <= dropTable[i + 1])
                                            GameData.addItemId(dropTable[i]);
                            }
                            stateCurrent = STATE_END;
                        }
                    }
                }
                break;

            case STATE_END: // 死亡粒子更新
                int pi = 0;
                while (pi < particles.length) {
                    if (particles[pi] != null) {
                        // Each live particle moves outward by rowIndex along top, the distance
                        // drawIdle passes to TrigUtil. colIndex counts past depth, then width
                        // drops by 1: with depth 5, one pixel is lost every seven updates, and the
                        // particle is removed when width falls below 2.
                        particles[pi].top += particles[pi].rowIndex;
                        if (particles[pi].colIndex > particles[pi].depth) {
                            particles[pi].width--;
                            particles[pi].colIndex = 0;
                            if (particles[pi].width < 2) particles[pi] = null;
                        } else {
                            particles[pi].colIndex++;
                        }
                    }
                    pi++;
                }
                // The scan stops at the first live particle, so finished and active are set only
                // when every slot is empty; after that, draw returns at once.
                for (pi = 0; pi < particles.length; pi++) {
                    if (particles[pi] != null) break;
                    if (pi == particles.length - 1) { finished = true; active = false; }
                }
                // Cycles 0 to 10 and drives the death blink in drawIdle.
                frameCycle++;
                if (frameCycle > 10) frameCycle = 0;
                break;

            default:
                break;
        }
    }

    // 攻击结束，回到待机并推进行动顺序
    private void finishAttack() {
        stateCurrent = STATE_WALK;
        // Runs once per attack, when the return distance drops below zero, passing the turn to the
        // next actor.
        GameData.turnIndex++;
    }

    public boolean initEffects() {
        int i;
        // Arrays are built only when null, so repeated calls keep existing effects. Both branches
        // return false.
        if (hitEffects == null) {
            hitEffects = new DamageEffect[5];
            for (i = 0; i < hitEffects.length; i++)
                if (hitEffects[i] == null) hitEffects[i] = new DamageEffect(frameImages);
        }
        if (damageEffects == null) {
            damageEffects = new DamageEffect[5];
            for (i = 0; i < damageEffects.length; i++)
                if (damageEffects[i] == null) damageEffects[i] = new DamageEffect(portrait);
            return false;
        }
        return false;
    }

    // ── 绘制：名称、血条、当前状态的角色图像与特效 ──
    public void draw(javax.microedition.lcdui.Graphics g) {
        // Name and HUD come first, then the body for the current state, then effects. An inactive
        // unit draws nothing and resolves no hits.
        if (!active) return;
        drawTitle(g);
        if (showHud) drawHpBar(g);
        switch (stateCurrent) {
            case STATE_WALK:  drawRest(g);       break;
            case STATE_BLOCK: drawAttack(g);    break;
            case STATE_DRAW:   drawHit(g);      break;
            case STATE_GUARD:    drawSkip(g);     break;
            case STATE_END:     drawIdle(g);    break;
            default: break;
        }
        drawHitEffects(g);
        // hp actually drops here, so a hit flagged by update is applied only when draw runs after
        // it.
        updateDamage(g);
    }

    // ── 死亡：闪烁显示并绘制粒子 ──
    private void drawIdle(javax.microedition.lcdui.Graphics g2) {
        // The corpse is drawn only when frameCycle % 5 is 0 or 1, which makes it blink. The return
        // also skips the particles on hidden frames.
        if (frameCycle % 5 >= 2) return;
        switch (monsterKind) {
            default:
                if (drawMode == modeFlat)
                    g2.drawImage(sprites[imageIds[imageIndex]], posX, posY + yOffset, 32|1);
                else
                    SpriteDraw.drawSprite(g2, sprites[imageIds[imageIndex]], posX, posY + yOffset, 32|1, 1);
                break;
            case 0:
                if (drawMode == modeFlat)
                    g2.drawImage(sprites[imageIds[imageIndex]], posX + flashTick, posY - sprites[0].getHeight()/2 + yOffset, 1|2);
                else
                    SpriteDraw.drawSprite(g2, sprites[imageIds[imageIndex]], posX + flashTick, posY - sprites[0].getHeight()/2 + yOffset, 3, 1);
                break;
        }
        for (int i = 0; i < particles.length; i++) {
            if (particles[i] == null) continue;
            g2.setColor(16777215);
            // Each particle is a filled circle of diameter width, centred at (cost, level) and
            // moved by TrigUtil's offsets for angle left and distance top.
            g2.fillArc(particles[i].cost - particles[i].width/2 + TrigUtil.offsetX(particles[i].left, particles[i].top),
                       particles[i].level + TrigUtil.offsetY(particles[i].left, particles[i].top) - particles[i].width/2,
                       particles[i].width, particles[i].width, 0, 360);
        }
    }

    // ── 攻击：到达后画出招帧，其余时候画行走帧 ──
    private void drawAttack(javax.microedition.lcdui.Graphics g) {
        // Strike frames show only between arrival and the start of the return; both trips use the
        // walk cycle.
        if (arrived && !returning)
            drawAttackFrame(g);
        else
            drawWalk(g);
    }

    private void drawAttackFrame(javax.microedition.lcdui.Graphics g) {
        switch (monsterKind) {
            case 0:
                // Kind 0's strike frames use a top-centre anchor (16|1) raised by the full height
                // of sprites[0], while its other poses rise by half that height with a centre
                // anchor.
                if (drawMode == modeFlat)
                    g.drawImage(sprites[spriteOrder[animIndex]],
                            posX + flashTick, posY - sprites[0].getHeight() + yOffset, 16|1);
                else
                    SpriteDraw.drawSprite(g, sprites[spriteOrder[animIndex]],
                            posX + flashTick, posY - sprites[0].getHeight() + yOffset, 16|1, 1);
                break;
            default:
                if (drawMode == modeFlat)
                    g.drawImage(sprites[spriteOrder[animIndex]],
                            posX, posY + yOffset, 32|1);
                else
                    SpriteDraw.drawSprite(g, sprites[spriteOrder[animIndex]],
                            posX, posY + yOffset, 32|1, 1);
                // 种类 6 在该帧额外绘制飞出的投射物
                if (monsterKind == 6 && spriteOrder[animIndex] == 12)
                    g.drawImage(sprites[13],
                            posX + 70 + comboBonus, posY + yOffset - 23, 32|1);
                break;
        }
    }

    // ── 行走帧绘制 ──
    private void drawWalk(javax.microedition.lcdui.Graphics g) {
        switch (monsterKind) {
            case 0:
                if (drawMode == modeFlat)
                    g.drawImage(sprites[walkFrames[animFrame]],
                            posX, posY - sprites[0].getHeight()/2 + yOffset, 1|2);
                else
                    SpriteDraw.drawSprite(g, sprites[walkFrames[animFrame]],
                            posX, posY - sprites[0].getHeight()/2 + yOffset, 3, 1);
                break;
            default:
                if (drawMode == modeFlat)
                    g.drawImage(sprites[walkFrames[animFrame]],
                            posX, posY + yOffset, 32|1);
                else
                    SpriteDraw.drawSprite(g, sprites[walkFrames[animFrame]],
                            posX, posY + yOffset, 32|1, 1);
                break;
        }
    }

    private void drawTitle(javax.microedition.lcdui.Graphics g2) {
        // The name is drawn at the same barOffsets point as the HP bar.
        DrawUtil.drawShadowedString(g2, title,
                barOffsets[selectedIndex][0], barOffsets[selectedIndex][1],
                (byte) 36, 16777215, 0);
    }

    private void drawHpBar(javax.microedition.lcdui.Graphics g) {
        // The bar is 48 px long and 9 px tall.
        drawHud(g, barOffsets[selectedIndex][0], barOffsets[selectedIndex][1], 48, 9);
    }

    // ── 受击帧绘制（带横向抖动）──
    private void drawHit(javax.microedition.lcdui.Graphics g2) {
        switch (monsterKind) {
            default:
                if (drawMode == modeFlat)
                    g2.drawImage(sprites[frameForState()], posX + flashTick, posY + yOffset, 32|1);
                else
                    SpriteDraw.drawSprite(g2, sprites[frameForState()], posX + flashTick, posY + yOffset, 32|1, 1);
                break;
            case 0:
                if (drawMode == modeFlat)
                    g2.drawImage(sprites[frameForState()], posX + flashTick, posY - sprites[0].getHeight()/2 + yOffset, 1|2);
                else
                    SpriteDraw.drawSprite(g2, sprites[frameForState()], posX + flashTick, posY - sprites[0].getHeight()/2 + yOffset, 3, 1);
                break;
        }
    }

    /**
     * STATE_GUARD draws no body, but draw still renders effects and resolves hits after it.
     */
    private void drawSkip(javax.microedition.lcdui.Graphics g3) {}

    // ── 受击特效绘制 ──
    private void drawHitEffects(javax.microedition.lcdui.Graphics g) {
        if (!hitEffectActive) return;
        for (int i = 0; i < hitEffects.length; i++)
            if (hitEffects[i].active) hitEffects[i].drawAnimation(g);
        // hitEffectActive is cleared only when the scan reaches the last slot without meeting an
        // active effect.
        for (int j = 0; j < hitEffects.length; j++) {
            if (hitEffects[j].active) break;
            if (j == hitEffects.length - 1) hitEffectActive = false;
        }
    }

    // ── 受击结算：计算伤害、启动特效，并绘制伤害数字 ──
    private void updateDamage(javax.microedition.lcdui.Graphics g) {
        // Runs once per flagged hit, because triggered is cleared at the end of this block.
        if (triggered && active && hp > 0) {
            int i;
            // Finds the first idle damage-number slot. hp changes only when one of the five slots
            // is free; the hit effect, shake and state change below happen either way.
            for (i = 0; i < damageEffects.length && damageEffects[i].active; i++);
            if (i < damageEffects.length) {
                damageEffects[i].active = true;
                int dmg;
                // Skills are resisted by skillDefense, and plain attacks by armor, using the
                // hero's strength when actingRow is 0 and the pet's otherwise. Example: hero
                // strength 3 against kind 8 (armor 1) gives 15 + randomInRange(0, 20) - 2.
                if (GameData.skillUsed) dmg = GameData.skillPower + DrawUtil.randomInRange(0, 20) - skillDefense * 2;
                else if (GameData.actingRow == 0) dmg = GameState.getHeroStrength() * 5 + DrawUtil.randomInRange(0, 20) - armor * 2;
                else dmg = GameState.getPetStrength() * 5 + DrawUtil.randomInRange(0, 20) - armor * 2;
                // A result of zero or less becomes 1 + randomInRange(0, 10), and hp is clamped at
                // 0 for the HUD and the death check in update.
                if (dmg <= 0) dmg = 1 + DrawUtil.randomInRange(0, 10);
                hp -= dmg;
                if (hp <= 0) hp = 0;
                damageEffects[i].launch(posX, posY, dmg, 0);
            }
            for (i = 0; i < hitEffects.length && hitEffects[i].active; i++);
            if (i < hitEffects.length) {
                hitEffects[i].active = true;
                // Placed at posX + hitBoxWidth/2 - 30, posY - 30; with hitBoxWidth 60 that is
                // exactly posX, posY - 30.
                hitEffects[i].reset(posX + hitBoxWidth/2 - 30, posY - 30, 0);
            }
            hitEffectActive = true; effectActive = true;
            // Resetting shakeX and bumping flashTick restarts the shake that update counts down in
            // STATE_DRAW.
            shakeX = 0; flashTick++;
            stateCurrent = STATE_DRAW;
            triggered = false;
        }
        if (effectActive) {
            for (int i = 0; i < damageEffects.length; i++)
                if (damageEffects[i].active) damageEffects[i].drawAndMove(g);
            // effectActive is cleared in the same way once no damage number is still active.
            for (int j = 0; j < damageEffects.length; j++) {
                if (damageEffects[j].active) break;
                if (j == damageEffects.length - 1) effectActive = false;
            }
        }
    }

    // ── 待机帧绘制 ──
    private void drawRest(javax.microedition.lcdui.Graphics g2) {
        switch (monsterKind) {
            default:
                if (drawMode == modeFlat)
                    g2.drawImage(sprites[attackFrames[animStep]], posX, posY + yOffset, 32|1);
                else
                    SpriteDraw.drawSprite(g2, sprites[attackFrames[animStep]], posX, posY + yOffset, 32|1, 1);
                break;
            case 0:
                if (drawMode == modeFlat)
                    g2.drawImage(sprites[attackFrames[animStep]], posX, posY - sprites[0].getHeight()/2 + yOffset, 1|2);
                else
                    SpriteDraw.drawSprite(g2, sprites[attackFrames[animStep]], posX, posY - sprites[0].getHeight()/2 + yOffset, 3, 1);
                break;
        }
    }

    // ── 辅助：当前状态对应的图片索引 ──
    private int frameForState() {
        // Gives the hit-pose sprite index for each monsterKind in STATE_DRAW; other states and
        // unlisted kinds return 0.
        switch (stateCurrent) {
            case STATE_DRAW:
                switch (monsterKind) {
                    case 1: case 0: return 5;
                    case 5: return 12;
                    case 4: case 8: case 9: case 10: case 7: return 11;
                    case 3: return 9;
                    case 2: return 2;
                    case 6: return 14;
                }
                break;
        }
        return 0;
    }

    /**
     * Returns 100 + lv * 10; loadKind uses it only for mp.
     */
    private int hpForLevel(int lv) { return 100 + lv * 10; }  // 按等级计算数值

    private void loadKind() {
        // ── 按 kind 分发种类初始化 ──
        switch (kind) {
            // Any other kind configures nothing: the frame arrays stay null and baseHp 0 gives hp
            // 100.
            default: break;
            case 0: setupKind0(); break;   case 1: setupKind1(); break;
            case 2: setupKind2(); break;   case 3: setupKind3(); break;
            case 4: setupKind4(); break;   case 5: setupKind5(); break;
            case 6: setupKind6(); break;   case 7: setupKind7(); break;
            case 8: setupKind8(); break;   case 9: setupKind9(); break;
            case 10: setupKind10(); break;
        }
        // Kind 0 (baseHp 90) starts with 100 + 900 = 1000 hp; maxHp records the same value for the
        // HUD ratio.
        hp = defaultHp(baseHp); maxHp = hp;
        // mp comes from skillDefense: kind 0 (skillDefense 45) gives 100 + 450 = 550.
        mp = hpForLevel(skillDefense); maxMp = mp;
        initEffects();
    }

    // ── 粒子特效生成（死亡时从角色身上飘散）──
    private void spawnParticles() {
        // Fills every empty slot, which is all ten for a unit that has not died before. Each
        // particle starts at posY with angle 270 and depth 5, and gets a random start distance,
        // size and speed.
        for (int i = 0; i < particles.length; i++) {
            if (particles[i] == null) {
                particles[i] = new StatusData();
                particles[i].cost = DrawUtil.randomInRange(posX - sprites[imageIds[0]].getWidth()/2,
                        sprites[imageIds[0]].getWidth());
                particles[i].level = posY;
                particles[i].left = 270;
                particles[i].top = DrawUtil.randomInRange(0, 5);
                particles[i].width = DrawUtil.randomInRange(2, 4);
                particles[i].rowIndex = DrawUtil.randomInRange(1, 2);
                particles[i].colIndex = 0;
                particles[i].depth = 5;
            }
        }
    }

    public void setSprites(Image[] sprites) {
        this.sprites = sprites;
    }

    // ── HUD 血条：边框加按比例填充的血量 ──
    private void drawHud(javax.microedition.lcdui.Graphics g, short x, short y, int length, int h) {
        // The frame is always drawn; the fill is skipped at zero hp, so a dead unit shows an empty
        // bar.
        drawFrame(g, x, y, length, h);
        if (hp == 0) return;
        // The fill width is hp scaled against maxHp over length - 1 px, inset one pixel right and
        // two pixels down inside the frame.
        drawBar(g, x + 1, y + 2, DrawUtil.scaleProportional(hp, maxHp, length - 1), h - 4);
    }

    // ── 圆角边框绘制 ──
    private void drawFrame(javax.microedition.lcdui.Graphics g, short x, short y, int w, int h) {
        // For the first HUD row (x 14, y 294, w 48, h 9), edges run along y 294 and 302 from x 16
        // to 59 and along x 14 and 61 from y 296 to 300. Single dots at (15, 295), (15, 301), (60,
        // 295) and (60, 301) round the corners.
        g.setColor(16777215);
        for (int i = 0; i < 2; i++) g.drawLine(x + 2, y + i * (h - 1), x + w - 3, y + i * (h - 1));
        for (int i = 0; i < 2; i++) g.drawLine(x + i * (w - 1), y + 2, x + i * (w - 1), y + h - 3);
        for (int r = 0; r < 2; r++)
            for (int c = 0; c < 2; c++)
                g.drawLine(x + r * (w - 3) + 1, y + 1 + c * (h - 3),
                           x + r * (w - 3) + 1, y + 1 + c * (h - 3));
        g.setColor(0);
        // The interior is then blanked with a 46 by 5 rect from (15, 296), plus lines at y 295 and
        // 301, so the bar starts from an empty inside.
        g.fillRect(x + 1, y + 2, w - 2, h - 4);
        for (int i = 0; i < 2; i++) g.drawLine(x + 2, y + 1 + (h - 3) * i, x + w - 3, y + 1 + (h - 3) * i);
    }

    private void drawBar(javax.microedition.lcdui.Graphics g, int x, int y, int w, int h) {
        // The bar has a one-pixel top line, a one-pixel bottom line and a fill between them, each
        // in its own colour. With h 5 from drawHud, the fill covers the three middle rows, y 297
        // to 299.
        g.setColor(16418427);
        g.drawLine(x, y, x + w - 2, y);
        g.setColor(10748929);
        g.drawLine(x, y + h - 1, x + w - 2, y + h - 1);
        g.setColor(15212311);
        g.fillRect(x, y + 1, w - 1, h - 2);
    }
}
