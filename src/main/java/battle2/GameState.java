/*
 * Holds a whole game's state in static fields: hero and pet stats and levels, the current values
 * that getHeroHp, getHeroMp, getPetHp and getPetMp return (costLimitA to costLimitD), coins,
 * fullness, four id tables and story flags, and maps them to and from a record store. reset builds
 * a new game and ends by setting costLimitA..D to the maxima derived from the stats it has just
 * written. XP gains go through addHeroXp and addPetXp into advanceHeroLevel and advancePetLevel,
 * which raise stats by level bracket and refill the matching current values. save and load handle
 * the same 22 records in one fixed order, so the two must change together.
 */
package battle2;

import app.gfx.DrawUtil;
import storage.SaveData;

/**
 * Persistent game state: the hero's and the pet's stats, player resources
 * and their save/load serialization.
 */
public class GameState {

    // === Core resources ===
    private static int coins = 100;
    /**
     * XP carried toward the next hero level; advanceHeroLevel subtracts each level's cost from it,
     * so after a level-up it holds only the remainder.
     */
    private static int heroXp;
    /**
     * Kept within 0..100 by addFullness; reset starts a new game at 70, not at this initializer's
     * 100.
     */
    private static short fullness = 100;

    // === Levels ===
    private static int petLevel = 1;
    /**
     * XP carried toward the next pet level, handled by advancePetLevel the same way heroXp is.
     */
    private static int petXp;
    private static short heroLevel = 1;

    // === Upgrades ===
    static int[][] upgradeSlots = new int[15][2];
    /**
     * Rows of [id, count] with id 0 as empty and count capped at 99 by addSlotCount;
     * removeSlotCount frees a row at count 0 and recompacts, so no gap sits before a stored id,
     * which the scan in addSlotCount relies on.
     */
    static int[][] slotCounts = new int[15][2];

    // === Pet stats ===
    private static short[] petStats = {1, 3, 2, 10, 12};
    public static final byte unitMinA = 0;
    public static final byte unitMinC = 1;
    public static final byte unitMinD = 2;
    public static final byte unitMinB = 2;

    // === Hero stats ===
    private static short[] heroStats = {
        20,
         5,
        30,
        10,
        10,
    };

    // Equipment bonus added to heroStats[i] when computing effective values
    public static short[] equipBonuses = {1, 0, 0, 0, 0};

    private static short costStepA = 1;
    public static final byte unitMaxA = 0;
    /**
     * costLimitA holds the value getHeroHp returns, kept within 0 and getHeroMaxHp; costLimitB is
     * the same against getHeroMaxMp, and costLimitC and costLimitD against getPetMaxHp and
     * getPetMaxMp.
     */
    private static short costLimitA = 100;
    private static short costStepB = 1;
    public static final byte unitMaxC = 4;
    private static short costLimitB = 100;
    private static short costStepC = 1;
    public static final byte unitMaxD = 3;
    private static short costLimitD = 1;
    public static final byte unitMaxB = 4;
    private static short costLimitC = 1;

    // === Simple counters ===
    public static int   kills, misses;

    // === Progression ===
    public static int   score, wave;
    /**
     * Cost of the next level, cached by the last advanceHeroLevel or advancePetLevel call and read
     * back by advanceHeroLevelTo and advancePetLevelTo; reset sets both to 0.
     */
    private static int  heroXpNeeded, petXpNeeded;

    // === Item slots ===
    // [slotId][0] item id  [slotId][1] level  [slotId][2], [4] values from GameData2  [slotId][3] starts at 0
    public static short[][] slots = new short[10][5];

    // Learned skills: row 0 the hero's five, row 1 the pet's four
    public static byte[][] learnedSkills = {
        { 1, 1, 0, 0, 0 },
        { 1, 0, 0, 0 },
    };
    public static final byte tierOne  = 1;
    public static final byte tierTwo  = 2;
    public static final byte tierThree = 3;
    public static final byte tierOneAlt = 1;

    // Equipped item id per slot: shield, body, weapon, legs
    static int[] equipped = { 100, 200, 300, 400 };

    public static int slotLimit = 4;

    private static short scale = 1;

    // === Flags ===
    public static byte[] npcsDefeated = new byte[3];
    public static byte[] storyFlags = new byte[2];
    public static byte version;

    // === Map walk ===
    public static int cursorX, cursorY;
    static int scrollX, scrollY;
    static byte facing;
    static int stepSize = 4;

    // =====================================================================
    // SLOT MANAGEMENT
    // =====================================================================

    public static boolean addSlot(short itemId) {
        // A new GameData2 is built on each call only to look up the two per-item values stored in
        // columns 2 and 4.
        GameData2 lookup = new GameData2();
        // Takes the first row whose id is 0; existing rows are not checked, so the same itemId can
        // fill several rows. Returns false when all ten rows are used.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i][0] == 0) {
                slots[i][0] = itemId;
                slots[i][1] = 1;
                slots[i][2] = (short) lookup.getQuestTargetId(itemId);
                slots[i][3] = 0;
                slots[i][4] = (short) lookup.getQuestCount(itemId);
                return true;
            }
        }
        return false;
    }

    public static boolean addSlotCount(int id, int amount) {
        // Scans rows in order and stops at whichever comes first: the row already holding id or
        // the first empty row. Example: a row with id 7 and count 95 plus amount 10 gives 105,
        // which is clamped to 99 and returns false even though 4 were stored. Returns false with
        // nothing stored when all 15 rows hold other ids.
        for (int i = 0; i < slotCounts.length; i++) {
            if (slotCounts[i][0] == id) {
                slotCounts[i][1] += amount;
                if (slotCounts[i][1] > 99) {
                    slotCounts[i][1] = 99;
                    return false;
                }
                return true;
            }
            // Claiming an empty row adds to the count already there, which is 0 for rows cleared
            // by removeSlotCount or reset.
            if (slotCounts[i][0] == 0) {
                slotCounts[i][0] = id;
                slotCounts[i][1] += amount;
                if (slotCounts[i][1] > 99) {
                    slotCounts[i][1] = 99;
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    public static boolean addUpgradeSlot(int upgradeId) {
        // First empty row wins and its value column starts at 0; returns false when all 15 rows
        // are taken.
        for (int i = 0; i < upgradeSlots.length; i++) {
            if (upgradeSlots[i][0] == 0) {
                upgradeSlots[i][0] = upgradeId;
                upgradeSlots[i][1] = 0;
                return true;
            }
        }
        return false;
    }

    // =====================================================================
    // SLOT REMOVAL + SORTING
    // =====================================================================

    public static void removeSlotCount(int slotIndex, int amount) {
        // slotIndex is a row position, not an id. When the count reaches 0 or below, the row is
        // emptied and the table is compacted and re-sorted, so later rows can change index after
        // this call.
        slotCounts[slotIndex][1] -= amount;
        if (slotCounts[slotIndex][1] <= 0) {
            slotCounts[slotIndex][1] = 0;
            slotCounts[slotIndex][0] = 0;
            sortSlotCounts();
        }
    }

    public static void clearUpgradeSlot(int slotIndex) {
        // Leaves a gap in upgradeSlots; call sortUpgradeSlots afterwards if later rows must move
        // up.
        upgradeSlots[slotIndex][1] = 0;
        upgradeSlots[slotIndex][0] = 0;
    }

    public static void clearSlot(int itemId) {
        // Clears only the first row whose id equals itemId; any further rows with the same id
        // stay.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i][0] == itemId) {
                for (int j = 0; j < slots[i].length; j++) {
                    slots[i][j] = 0;
                }
                return;
            }
        }
    }

    public static short getSlotLevel(int itemId) {
        // Returns the level column of the first matching row, or 0 when no row holds itemId.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i][0] == itemId) {
                return slots[i][1];
            }
        }
        return 0;
    }

    // =====================================================================
    // COST QUERIES
    // =====================================================================

    public static int getHeroStrength() {
        // Base stat plus equipment bonus; after reset 1 + 1 = 2.
        return heroStats[0] + equipBonuses[0];
    }

    public static int getHeroConstitution() {
        return heroStats[1] + equipBonuses[1];
    }

    public static short getHeroHp() {
        // Reading also clamps: if the maximum has dropped, for example because equipBonuses[3] was
        // lowered, the stored value is cut down before it is returned, so this getter can change
        // costLimitA.
        if (costLimitA > getHeroMaxHp()) {
            costLimitA = getHeroMaxHp();
        }
        return costLimitA;
    }

    /**
     * Maximum for costLimitA: 10 * (stat + bonus) of index 3; after reset 10 * (10 + 0) = 100.
     */
    public static short getHeroMaxHp() {
        int x = 10 * (heroStats[3] + equipBonuses[3]);
        if (x > 65535) x = 65535;
        return (short) x;
    }

    public static short getHeroLevel() {
        return heroLevel;
    }

    public static int getCoins() {
        return coins;
    }

    public static int getPetStrength() {
        return petStats[0];
    }

    public static int getPetConstitution() {
        return petStats[1];
    }

    public static short getPetHp() {
        // Unlike getHeroHp, this returns costLimitC without clamping; addPetHp and advancePetLevel
        // are where it is held to getPetMaxHp.
        return costLimitC;
    }

    /**
     * Maximum for costLimitC: 10 * petStats[3]; after reset 10 * 10 = 100.
     */
    public static short getPetMaxHp() {
        int x = petStats[3] * 10;
        if (x > 65535) x = 65535;
        return (short) x;
    }

    public static short getFullness() {
        return fullness;
    }

    public static int getPetLevel() {
        return petLevel;
    }

    public static short getPetMp() {
        return costLimitD;
    }

    /**
     * Maximum for costLimitD: 10 * petStats[4]; after reset 10 * 12 = 120.
     */
    public static short getPetMaxMp() {
        int x = petStats[4] * 10;
        if (x > 65535) x = 65535;
        return (short) x;
    }

    public static int getPetStat(int idx) {
        return petStats[idx];
    }

    public static short getHeroMp() {
        // Clamps on read like getHeroHp, here against the MP maximum that comes from heroStats[4]
        // and equipBonuses[4].
        if (costLimitB > getHeroMaxMp()) {
            costLimitB = getHeroMaxMp();
        }
        return costLimitB;
    }

    public static short getHeroMaxMp() {
        // After reset 10 * (10 + 0) = 100.
        int x = 10 * (heroStats[4] + equipBonuses[4]);
        if (x > 65535) x = 65535;
        return (short) x;
    }

    /**
     * Returns the base stat only; unlike getHeroStrength or rollHeroStat, the equipment bonus is
     * not added.
     */
    public static int getHeroStat(int idx) {
        return heroStats[idx];
    }

    public static int getEquipBonus(int idx) {
        return equipBonuses[idx];
    }

    public static int rollHeroStat(int idx) {
        // The upper bound includes the equipment bonus, so after reset index 0 rolls with a bound
        // of 1 + 1 = 2, within the range DrawUtil.randomInRange defines.
        return DrawUtil.randomInRange(0, heroStats[idx] + equipBonuses[idx]);
    }

    public static int rollPetStat(int idx) {
        return DrawUtil.randomInRange(0, petStats[idx]);
    }

    // =====================================================================
    // RESET (new game)
    // =====================================================================

    public static void reset() {
        // Item slots
        slots = null;
        // A fresh array replaces the old one, so any other reference to the previous slots array
        // no longer sees changes.
        slots = new short[10][5];
        fullness = 70;
        coins = 100;
        heroLevel = 1;
        petLevel = 1;
        heroXp = 0;
        petXp = 0;
        // Only the first hero skill and the first pet skill start learned; the field's initializer
        // also marks the second hero skill.
        learnedSkills = new byte[][]{{1, 0, 0, 0, 0}, {1, 0, 0, 0}};

        // Flags
        for (int i = 0; i < storyFlags.length; i++) storyFlags[i] = 0;
        for (int i = 0; i < npcsDefeated.length; i++) npcsDefeated[i] = 0;

        // Equipped items
        for (int i = 0; i < equipped.length; i++) {
            // Only the first slot keeps its item, id 100; the others become 0 (empty).
            if (i == 0) {
                equipped[i] = 100 * (i + 1);
            } else {
                equipped[i] = 0;
            }
        }

        // Equipment bonuses
        for (int i = 0; i < equipBonuses.length; i++) {
            // Only index 0 keeps a bonus of 1, which getHeroStrength adds to heroStats[0].
            if (i == 0) {
                equipBonuses[i] = 1;
            } else {
                equipBonuses[i] = 0;
            }
        }

        // Upgrade slots + slot counts
        for (int i = 0; i < upgradeSlots.length; i++) {
            for (int j = 0; j < upgradeSlots[i].length; j++) {
                upgradeSlots[i][j] = 0;
            }
        }
        // Walks slotCounts using the bounds of upgradeSlots; both are 15x2. Row 0 becomes id 1
        // with count 10 and every other row is zeroed.
        for (int i = 0; i < upgradeSlots.length; i++) {
            for (int j = 0; j < upgradeSlots[i].length; j++) {
                if (i == 0) {
                    slotCounts[i][0] = 1;
                    slotCounts[i][1] = 10;
                } else {
                    slotCounts[i][j] = 0;
                }
            }
        }

        // Hero stats
        int[] initialCosts = {1, 2, 5, 10, 10};
        // Base hero stats for a new game; with the bonuses above they give strength 2, max HP 100
        // and max MP 100.
        for (int i = 0; i < heroStats.length; i++) {
            heroStats[i] = (short) initialCosts[i];
        }

        // Pet stats (reset to initial)
        int[] initialStats = {1, 3, 2, 10, 12};
        // heroStats and petStats both have five entries, so this bound covers petStats.
        for (int i = 0; i < heroStats.length; i++) {
            petStats[i] = (short) initialStats[i];
        }

        // Counters
        kills = 0;
        misses = 0;
        version = 1;
        score = 0;
        wave = 0;
        heroXpNeeded = 0;
        petXpNeeded = 0;
        // Start map and position for a new game; the same three fields are saved and loaded as
        // records 14 to 16.
        GameFlags.spawnCol = 15;
        GameFlags.spawnRow = 6;
        GameFlags.currentMap = 1;

        // Recompute cost limits
        costLimitA = getHeroMaxHp();
        costLimitB = getHeroMaxMp();
        costLimitC = getPetMaxHp();
        costLimitD = getPetMaxMp();
    }

    // =====================================================================
    // LEVEL ADVANCEMENT
    // =====================================================================

    private static void advanceHeroLevelTo(int target) {
        // Forces level-ups by setting heroXp to exactly heroXpNeeded, the cost left by the last
        // advanceHeroLevel call, then recurses until target is reached. If heroXpNeeded is still 0
        // from reset, the first advanceHeroLevel fails but stores the real cost, and the next pass
        // succeeds. Any XP the hero had is replaced, not kept.
        if (heroLevel < target) {
            heroXp = heroXpNeeded;
            advanceHeroLevel();
            if (heroLevel < target) {
                advanceHeroLevelTo(target);
            }
        }
    }

    /**
     * Same scheme as advanceHeroLevelTo, driving petLevel through petXp.
     */
    private static void advancePetLevelTo(int target) {
        if (petLevel < target) {
            petXp = petXpNeeded;
            advancePetLevel();
            if (petLevel < target) {
                advancePetLevelTo(target);
            }
        }
    }

    public static boolean advanceHeroLevel() {
        // Compute next level cost
        if (heroLevel <= 50) {
            // Example: at level 1 the next level costs 2 * 2 * 10 = 40; at level 50 it costs 51 *
            // 51 * 10 = 26010.
            heroXpNeeded = (heroLevel + 1) * (heroLevel + 1) * 10;
        } else {
            // Above level 50 the multiplier grows by one per level: at 51 the cost is 52 * 52 * 21
            // = 56784, at 99 it is 100 * 100 * 69 = 690000.
            heroXpNeeded = (heroLevel + 1) * (heroLevel + 1) * (20 + heroLevel - 50);
        }

        // heroXpNeeded stays set even when this returns false, which advanceHeroLevelTo depends
        // on.
        if (heroXp >= heroXpNeeded) {
            if (heroLevel < 100) {
                heroXp -= heroXpNeeded;
                // Gains are picked by the new level: levels 2..30 add 2,1,2,2,1, levels 31..60 add
                // 4,1,3,4,1 and levels above 60 add 6,2,4,5,1 to indices 0..4.
                heroLevel++;
                // Increase stats by brackets
                if (heroLevel <= 30) {
                    heroStats[0] += 2; heroStats[1] += 1;
                    heroStats[2] += 2; heroStats[3] += 2;
                    heroStats[4] += 1;
                } else if (heroLevel > 30 && heroLevel <= 60) {
                    heroStats[0] += 4; heroStats[1] += 1;
                    heroStats[2] += 3; heroStats[3] += 4;
                    heroStats[4] += 1;
                } else {
                    heroStats[0] += 6; heroStats[1] += 2;
                    heroStats[2] += 4; heroStats[3] += 5;
                    heroStats[4] += 1;
                }
                // Recompute cost limits
                costLimitA = getHeroMaxHp();
                costLimitB = getHeroMaxMp();
                // The recursive call recomputes the cost for the new level and levels up again
                // while the remaining heroXp covers it, so one large gain can cross several
                // levels; its result is ignored and true is returned.
                advanceHeroLevel();  // recursive, may advance several levels
            } else {
                // At level 100, XP is pinned to the next level's cost, so later calls keep
                // returning true without raising the level.
                heroXp = heroXpNeeded;
            }
            return true;
        }
        return false;
    }

    /**
     * Same cost curve and recursion as advanceHeroLevel, applied to petXp and petStats.
     */
    public static boolean advancePetLevel() {
        // Compute next level cost
        if (petLevel <= 50) {
            petXpNeeded = (petLevel + 1) * (petLevel + 1) * 10;
        } else {
            petXpNeeded = (petLevel + 1) * (petLevel + 1) * (20 + petLevel - 50);
        }

        if (petXp >= petXpNeeded) {
            if (petLevel < 100) {
                petXp -= petXpNeeded;
                petLevel++;
                // Increase stats by level brackets
                if (petLevel <= 30) {
                    petStats[0] += 2; petStats[1] += 1;
                    petStats[2] += 3; petStats[3] += 2;
                    petStats[4] += 1;
                } else if (petLevel > 30 && petLevel <= 60) {
                    petStats[0] += 4; petStats[1] += 1;
                    petStats[2] += 5; petStats[3] += 5;
                    petStats[4] += 1;
                } else {
                    petStats[0] += 6; petStats[1] += 2;
                    petStats[2] += 7; petStats[3] += 3;
                    petStats[4] += 2;
                }
                // Recompute cost limits
                costLimitC = getPetMaxHp();
                costLimitD = getPetMaxMp();
                advancePetLevel();  // recursive
            } else {
                petXp = petXpNeeded;  // cap at level 100
            }
            return true;
        }
        return false;
    }

    // =====================================================================
    // SAVE / LOAD
    // =====================================================================

    public static void load() {
        int rsId = 1;
        // Clears the menu mode before any record is read.
        GameFlags.menuState = GameFlags.MODE_NONE;
        // Each read passes the current value and a record id; ids run from 1 to 22 in the same
        // order save writes them, so inserting a read in the middle would shift every later id and
        // decode old saves into the wrong fields.
        equipBonuses  = SaveData.readShorts("lieren", equipBonuses, rsId++);   // 1
        costLimitA    = SaveData.readShort("lieren", costLimitA, rsId++);      // 2
        costLimitB    = SaveData.readShort("lieren", costLimitB, rsId++);      // 3
        costLimitC    = SaveData.readShort("lieren", costLimitC, rsId++);      // 4
        costLimitD    = SaveData.readShort("lieren", costLimitD, rsId++);      // 5
        fullness      = SaveData.readShort("lieren", fullness, rsId++);        // 6
        coins         = SaveData.readInt("lieren", coins, rsId++);             // 7
        heroLevel     = SaveData.readShort("lieren", heroLevel, rsId++);       // 8
        petLevel      = SaveData.readInt("lieren", petLevel, rsId++);          // 9
        petXp         = SaveData.readInt("lieren", petXp, rsId++);             // 10
        heroStats     = SaveData.readShorts("lieren", heroStats, rsId++);      // 11
        equipped      = SaveData.readInts("lieren", equipped, rsId++);         // 12
        petStats      = SaveData.readShorts("lieren", petStats, rsId++);       // 13
        GameFlags.currentMap = SaveData.readInt("lieren", GameFlags.currentMap, rsId++); // 14
        GameFlags.spawnCol   = SaveData.readInt("lieren", GameFlags.spawnCol, rsId++);   // 15
        GameFlags.spawnRow   = SaveData.readInt("lieren", GameFlags.spawnRow, rsId++);   // 16

        // Upgrade slots (flat → 2D)
        int[] flatSlots = SaveData.readInts("lieren", new int[upgradeSlots.length * 2], rsId++);
        for (int i = 0; i < flatSlots.length; i++) {
            upgradeSlots[i / 2][i % 2] = flatSlots[i];
        }

        // Slot counts (flat → 2D)
        int[] flatCounts = SaveData.readInts("lieren", new int[slotCounts.length * 2], rsId++);
        for (int i = 0; i < flatCounts.length; i++) {
            slotCounts[i / 2][i % 2] = flatCounts[i];
        }

        // Item slots (flat → 2D)
        int[] flatItems = SaveData.readInts("lieren", new int[slots.length * 5], rsId++);
        // Five columns per row: i = 12 lands in row 2, column 2, and each value is cast back to
        // short.
        for (int i = 0; i < flatItems.length; i++) {
            slots[i / 5][i % 5] = (short) flatItems[i];
        }

        // Learned skills (flat → 2D)
        int[] flatTable = SaveData.readInts("lieren", new int[9], rsId++);
        // Record 20 packs both skill rows into nine entries: 0..4 are the hero's five and 5..8 the
        // pet's four, so i = 7 becomes learnedSkills[1][2].
        for (int i = 0; i < flatTable.length; i++) {
            if (i < 5) {
                learnedSkills[0][i] = (byte) flatTable[i];
            } else {
                learnedSkills[1][i - 5] = (byte) flatTable[i];
            }
        }

        // Records 21 and 22 replace these array references, while the tables above are filled in
        // place.
        npcsDefeated = SaveData.readBytes("lieren", npcsDefeated, rsId++);
        storyFlags = SaveData.readBytes("lieren", storyFlags, rsId++);
    }

    public static void save() {
        // Must mirror load record by record, with the same ids, order and type per id, or load
        // puts fields back in the wrong places.
        int rsId = 1;
        SaveData.writeShorts("lieren", equipBonuses, rsId++);      // 1
        SaveData.writeShort("lieren", costLimitA, rsId++);         // 2
        SaveData.writeShort("lieren", costLimitB, rsId++);         // 3
        SaveData.writeShort("lieren", costLimitC, rsId++);         // 4
        SaveData.writeShort("lieren", costLimitD, rsId++);         // 5
        SaveData.writeShort("lieren", fullness, rsId++);           // 6
        SaveData.writeInt("lieren", coins, rsId++);                // 7
        SaveData.writeShort("lieren", heroLevel, rsId++);          // 8
        SaveData.writeInt("lieren", petLevel, rsId++);             // 9
        SaveData.writeInt("lieren", petXp, rsId++);                // 10
        SaveData.writeShorts("lieren", heroStats, rsId++);         // 11
        SaveData.writeInts("lieren", equipped, rsId++);            // 12
        SaveData.writeShorts("lieren", petStats, rsId++);          // 13
        SaveData.writeInt("lieren", GameFlags.currentMap, rsId++); // 14
        SaveData.writeInt("lieren", GameFlags.spawnCol, rsId++);   // 15
        SaveData.writeInt("lieren", GameFlags.spawnRow, rsId++);   // 16

        // Upgrade slots (2D → flat)
        int[] ints = new int[upgradeSlots.length * 2];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = upgradeSlots[i / 2][i % 2];
        }
        SaveData.writeInts("lieren", ints, rsId++);

        // Slot counts (2D → flat)
        ints = new int[slotCounts.length * 2];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = slotCounts[i / 2][i % 2];
        }
        SaveData.writeInts("lieren", ints, rsId++);

        // Item slots (2D → flat)
        ints = new int[slots.length * 5];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = slots[i / 5][i % 5];
        }
        SaveData.writeInts("lieren", ints, rsId++);

        // Learned skills (2D → flat)
        ints = new int[9];
        for (int i = 0; i < ints.length; i++) {
            if (i < 5) {
                ints[i] = learnedSkills[0][i];
            } else {
                ints[i] = learnedSkills[1][i - 5];
            }
        }
        SaveData.writeInts("lieren", ints, rsId++);

        SaveData.writeBytes("lieren", npcsDefeated, rsId++);
        SaveData.writeBytes("lieren", storyFlags, rsId++);
    }

    // =====================================================================
    // Coins / XP / Stat modification
    // =====================================================================

    public static boolean addHeroXp(int amount) {
        // XP is added before the level check; the result is true when at least one level was
        // gained, or at level 100 once XP sits at the cap.
        heroXp += amount;
        return advanceHeroLevel();
    }

    /**
     * The result is kept within 0 and the current maximum from getHeroMaxHp.
     */
    public static void addHeroHp(int amount) {
        costLimitA += amount;
        if (costLimitA < 0) costLimitA = 0;
        if (costLimitA > getHeroMaxHp()) {
            costLimitA = getHeroMaxHp();
        }
    }

    public static void addCoinsCapped(int amount) {
        // Clamped to 0 .. 900000000 after adding, so a negative amount larger than the balance
        // leaves 0.
        coins += amount;
        if (coins > 900000000) coins = 900000000;
        if (coins < 0) coins = 0;
    }

    public static boolean addPetXp(int amount) {
        petXp += amount;
        return advancePetLevel();
    }

    public static void addPetHp(int amount) {
        // Clamped to 0 .. getPetMaxHp; since getPetHp returns costLimitC as it is, this and
        // advancePetLevel are where it is limited.
        costLimitC += amount;
        if (costLimitC < 0) costLimitC = 0;
        if (costLimitC > getPetMaxHp()) {
            costLimitC = getPetMaxHp();
        }
    }

    /**
     * Fullness stays within 0 .. 100.
     */
    public static void addFullness(int amount) {
        fullness += amount;
        if (fullness > 100) fullness = 100;
        if (fullness < 0) fullness = 0;
    }

    public static void addPetMp(int amount) {
        // The same 0 .. maximum clamp, against getPetMaxMp.
        costLimitD += amount;
        if (costLimitD < 0) costLimitD = 0;
        if (costLimitD > getPetMaxMp()) {
            costLimitD = getPetMaxMp();
        }
    }

    public static void addHeroMp(int amount) {
        // The same 0 .. maximum clamp, against getHeroMaxMp, which includes equipBonuses[4].
        costLimitB += amount;
        if (costLimitB < 0) costLimitB = 0;
        if (costLimitB > getHeroMaxMp()) {
            costLimitB = getHeroMaxMp();
        }
    }

    // =====================================================================
    // SORTING
    // =====================================================================

    public static void sortSlotCounts() {
        // Move non-empty entries forward into empty rows
        for (int i = 0; i < slotCounts.length; i++) {
            // The first pass compacts: each empty row takes the next used row below it, which then
            // becomes empty, so after one sweep all used rows sit at the top. Example: ids [5, 0,
            // 3] become [5, 3, 0].
            if (slotCounts[i][0] == 0) {
                for (int j = i + 1; j < slotCounts.length; j++) {
                    if (slotCounts[j][0] != 0) {
                        slotCounts[i][0] = slotCounts[j][0];
                        slotCounts[i][1] = slotCounts[j][1];
                        slotCounts[j][0] = 0;
                        slotCounts[j][1] = 0;
                        break;
                    }
                }
            }
        }
        // Sort ascending by id
        for (int i = 0; i < slotCounts.length; i++) {
            // The second pass is an exchange sort over used rows; when an earlier id is larger, id
            // and count swap together so each count stays with its id, and [5, 3, 0] ends as [3,
            // 5, 0].
            if (slotCounts[i][0] != 0) {
                for (int j = i + 1; j < slotCounts.length; j++) {
                    if (slotCounts[j][0] != 0) {
                        if (slotCounts[i][0] > slotCounts[j][0]) {
                            // The XOR swap works because j is always greater than i, so the two
                            // cells are never the same cell.
                            slotCounts[i][0] = slotCounts[i][0] ^ slotCounts[j][0];
                            slotCounts[j][0] = slotCounts[i][0] ^ slotCounts[j][0];
                            slotCounts[i][0] = slotCounts[i][0] ^ slotCounts[j][0];
                            slotCounts[i][1] = slotCounts[i][1] ^ slotCounts[j][1];
                            slotCounts[j][1] = slotCounts[i][1] ^ slotCounts[j][1];
                            slotCounts[i][1] = slotCounts[i][1] ^ slotCounts[j][1];
                        }
                    }
                }
            }
        }
    }

    /**
     * The same compaction and ascending id sort as sortSlotCounts, applied to upgradeSlots;
     * clearUpgradeSlot leaves calling it to the caller.
     */
    public static void sortUpgradeSlots() {
        for (int i = 0; i < upgradeSlots.length; i++) {
            if (upgradeSlots[i][0] == 0) {
                for (int j = i + 1; j < upgradeSlots.length; j++) {
                    if (upgradeSlots[j][0] != 0) {
                        upgradeSlots[i][0] = upgradeSlots[j][0];
                        upgradeSlots[i][1] = upgradeSlots[j][1];
                        upgradeSlots[j][0] = 0;
                        upgradeSlots[j][1] = 0;
                        break;
                    }
                }
            }
        }
        for (int i = 0; i < upgradeSlots.length; i++) {
            if (upgradeSlots[i][0] != 0) {
                for (int j = i + 1; j < upgradeSlots.length; j++) {
                    if (upgradeSlots[j][0] != 0) {
                        if (upgradeSlots[i][0] > upgradeSlots[j][0]) {
                            upgradeSlots[i][0] = upgradeSlots[i][0] ^ upgradeSlots[j][0];
                            upgradeSlots[j][0] = upgradeSlots[i][0] ^ upgradeSlots[j][0];
                            upgradeSlots[i][0] = upgradeSlots[i][0] ^ upgradeSlots[j][0];
                            upgradeSlots[i][1] = upgradeSlots[i][1] ^ upgradeSlots[j][1];
                            upgradeSlots[j][1] = upgradeSlots[i][1] ^ upgradeSlots[j][1];
                            upgradeSlots[i][1] = upgradeSlots[i][1] ^ upgradeSlots[j][1];
                        }
                    }
                }
            }
        }
    }
}
