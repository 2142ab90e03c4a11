package battle2;

import app.gfx.DrawUtil;
import storage.SaveData;

/**
 * Persistent game state: tower stats, player resources
 * and their save/load serialization.
 */
public class GameState {

    // === Core resources ===
    private static int coins = 100;
    private static int coinsSpent;
    private static short rating = 100;

    // === Tower identity ===
    private static int towerLevel = 1;
    private static int towerXp;
    private static short upgradeLevel = 1;

    // === Upgrades ===
    static int[][] upgradeSlots = new int[15][2];
    static int[][] slotCounts = new int[15][2];

    // === Tower stats ===
    private static short[] towerStats = {1, 3, 2, 10, 12};
    public static final byte unitMinA = 0;
    public static final byte unitMinC = 1;
    public static final byte unitMinD = 2;
    public static final byte unitMinB = 2;

    // === Upgrade costs ===
    private static short[] upgradeCosts = {
        20,
         5,
        30,
        10,
        10,
    };

    // Bonus added to upgradeCosts[i] when computing effective values
    public static short[] upgradeValues = {1, 0, 0, 0, 0};

    private static short costStepA = 1;
    public static final byte unitMaxA = 0;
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
    private static int  nextCoinCost, nextXpCost;

    // === Item slots ===
    // [slotId][0] item id  [slotId][1] level  [slotId][2], [4] values from GameData2  [slotId][3] starts at 0
    public static short[][] slots = new short[10][5];

    // Reward table
    public static byte[][] rewardTable = {
        { 1, 1, 0, 0, 0 },
        { 1, 0, 0, 0 },
    };
    public static final byte tierOne  = 1;
    public static final byte tierTwo  = 2;
    public static final byte tierThree = 3;
    public static final byte tierOneAlt = 1;

    // LEVEL PRICES
    static int[] prices = { 100, 200, 300, 400 };

    public static int slotLimit = 4;

    private static short scale = 1;

    // === Flags ===
    public static byte[] extraFlags = new byte[3];
    public static byte[] extraBytes = new byte[2];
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
        GameData2 lookup = new GameData2();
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

    /**
     * Adds to the row holding id, or claims the first empty row. The count is capped at 99, and
     * false means the cap cut the amount or no row was free. The scan stops at the first empty
     * row, so it relies on rows being compacted (see sortSlotCounts).
     */
    public static boolean addSlotCount(int id, int amount) {
        for (int i = 0; i < slotCounts.length; i++) {
            if (slotCounts[i][0] == id) {
                slotCounts[i][1] += amount;
                if (slotCounts[i][1] > 99) {
                    slotCounts[i][1] = 99;
                    return false;
                }
                return true;
            }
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
        slotCounts[slotIndex][1] -= amount;
        if (slotCounts[slotIndex][1] <= 0) {
            slotCounts[slotIndex][1] = 0;
            slotCounts[slotIndex][0] = 0;
            sortSlotCounts();
        }
    }

    public static void clearUpgradeSlot(int slotIndex) {
        upgradeSlots[slotIndex][1] = 0;
        upgradeSlots[slotIndex][0] = 0;
    }

    /**
     * Clears only the first row with this id.
     */
    public static void clearSlot(int itemId) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i][0] == itemId) {
                for (int j = 0; j < slots[i].length; j++) {
                    slots[i][j] = 0;
                }
                return;
            }
        }
    }

    /**
     * 0 means the item is not held.
     */
    public static short getSlotLevel(int itemId) {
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

    public static int getUpgradeCostA() {
        // Base cost plus bonus; after reset 1 + 1 = 2.
        return upgradeCosts[0] + upgradeValues[0];
    }

    public static int getUpgradeCostB() {
        return upgradeCosts[1] + upgradeValues[1];
    }

    /**
     * Lowers the stored limit when its maximum has dropped; it never raises it.
     */
    public static short getCostLimitA() {
        if (costLimitA > computeCostLimitA()) {
            costLimitA = computeCostLimitA();
        }
        return costLimitA;
    }

    /**
     * Maximum for costLimitA: 10 * (cost + bonus) of index 3; after reset 10 * (10 + 0) = 100.
     */
    public static short computeCostLimitA() {
        int x = 10 * (upgradeCosts[3] + upgradeValues[3]);
        if (x > 65535) x = 65535;
        return (short) x;
    }

    public static short getScaleA() {
        return upgradeLevel;
    }

    public static int getCoins() {
        return coins;
    }

    public static int getStatA() {
        return towerStats[0];
    }

    public static int getStatB() {
        return towerStats[1];
    }

    public static short getCostStepA() {
        return costLimitC;
    }

    /**
     * Maximum for costLimitC: 10 * towerStats[3]; after reset 10 * 10 = 100.
     */
    public static short computeCostLimitC() {
        int x = towerStats[3] * 10;
        if (x > 65535) x = 65535;
        return (short) x;
    }

    public static short getRating() {
        return rating;
    }

    public static int getTowerLevel() {
        return towerLevel;
    }

    public static short getCostLimitD() {
        return costLimitD;
    }

    /**
     * Maximum for costLimitD: 10 * towerStats[4]; after reset 10 * 12 = 120.
     */
    public static short computeCostLimitD() {
        int x = towerStats[4] * 10;
        if (x > 65535) x = 65535;
        return (short) x;
    }

    public static int getStat(int idx) {
        return towerStats[idx];
    }

    public static short getCostLimitB() {
        if (costLimitB > computeCostLimitB()) {
            costLimitB = computeCostLimitB();
        }
        return costLimitB;
    }

    public static short computeCostLimitB() {
        int x = 10 * (upgradeCosts[4] + upgradeValues[4]);
        if (x > 65535) x = 65535;
        return (short) x;
    }

    public static int getUpgradeCost(int idx) {
        return upgradeCosts[idx];
    }

    public static int getUpgradeValue(int idx) {
        return upgradeValues[idx];
    }

    public static int rollA(int idx) {
        return DrawUtil.randomInRange(0, upgradeCosts[idx] + upgradeValues[idx]);
    }

    public static int rollB(int idx) {
        return DrawUtil.randomInRange(0, towerStats[idx]);
    }

    // =====================================================================
    // RESET (new game)
    // =====================================================================

    public static void reset() {
        // Item slots
        slots = null;
        slots = new short[10][5];
        rating = 70;
        coins = 100;
        upgradeLevel = 1;
        towerLevel = 1;
        coinsSpent = 0;
        towerXp = 0;
        rewardTable = new byte[][]{{1, 0, 0, 0, 0}, {1, 0, 0, 0}};

        // Flags
        for (int i = 0; i < extraBytes.length; i++) extraBytes[i] = 0;
        for (int i = 0; i < extraFlags.length; i++) extraFlags[i] = 0;

        // Level prices
        for (int i = 0; i < prices.length; i++) {
            // Only the first price is kept, at 100; the others become 0.
            if (i == 0) {
                prices[i] = 100 * (i + 1);
            } else {
                prices[i] = 0;
            }
        }

        // Upgrade values
        for (int i = 0; i < upgradeValues.length; i++) {
            if (i == 0) {
                upgradeValues[i] = 1;
            } else {
                upgradeValues[i] = 0;
            }
        }

        // Upgrade slots + slot counts
        for (int i = 0; i < upgradeSlots.length; i++) {
            for (int j = 0; j < upgradeSlots[i].length; j++) {
                upgradeSlots[i][j] = 0;
            }
        }
        for (int i = 0; i < upgradeSlots.length; i++) {
            for (int j = 0; j < upgradeSlots[i].length; j++) {
                if (i == 0) {
                    // After reset, row 0 holds id 1 with a count of 10, and every other row is
                    // empty.
                    slotCounts[i][0] = 1;
                    slotCounts[i][1] = 10;
                } else {
                    slotCounts[i][j] = 0;
                }
            }
        }

        // Upgrade costs
        int[] initialCosts = {1, 2, 5, 10, 10};
        for (int i = 0; i < upgradeCosts.length; i++) {
            upgradeCosts[i] = (short) initialCosts[i];
        }

        // Tower stats (reset to initial)
        int[] initialStats = {1, 3, 2, 10, 12};
        // upgradeCosts and towerStats both have five entries, so this bound covers towerStats.
        for (int i = 0; i < upgradeCosts.length; i++) {
            towerStats[i] = (short) initialStats[i];
        }

        // Counters
        kills = 0;
        misses = 0;
        version = 1;
        score = 0;
        wave = 0;
        nextCoinCost = 0;
        nextXpCost = 0;
        GameFlags.spawnCol = 15;
        GameFlags.spawnRow = 6;
        GameFlags.currentMap = 1;

        // Recompute cost limits
        costLimitA = computeCostLimitA();
        costLimitB = computeCostLimitB();
        costLimitC = computeCostLimitC();
        costLimitD = computeCostLimitD();
    }

    // =====================================================================
    // LEVEL ADVANCEMENT
    // =====================================================================

    private static void advanceTowerLevelTo(int target) {
        if (upgradeLevel < target) {
            coinsSpent = nextCoinCost;
            advanceCoinLevel();
            if (upgradeLevel < target) {
                advanceTowerLevelTo(target);
            }
        }
    }

    /**
     * Same scheme as advanceTowerLevelTo, driving towerLevel through towerXp.
     */
    private static void advanceTowerXpTo(int target) {
        if (towerLevel < target) {
            towerXp = nextXpCost;
            advanceTowerLevel();
            if (towerLevel < target) {
                advanceTowerXpTo(target);
            }
        }
    }

    /**
     * Cost to reach the next level: (L+1)^2 * 10 up to level 50, e.g. L = 1 costs 40 and L = 50
     * costs 26010. Above that the factor grows, e.g. L = 51 costs 52^2 * 21 = 56784. Progress
     * carries over, and the call recurses until it falls short. It returns true whenever at least
     * the first threshold was met.
     */
    public static boolean advanceCoinLevel() {
        // Compute next level cost
        if (upgradeLevel <= 50) {
            nextCoinCost = (upgradeLevel + 1) * (upgradeLevel + 1) * 10;
        } else {
            nextCoinCost = (upgradeLevel + 1) * (upgradeLevel + 1) * (20 + upgradeLevel - 50);
        }

        if (coinsSpent >= nextCoinCost) {
            if (upgradeLevel < 100) {
                coinsSpent -= nextCoinCost;
                upgradeLevel++;
                // Increase costs by brackets
                if (upgradeLevel <= 30) {
                    upgradeCosts[0] += 2; upgradeCosts[1] += 1;
                    upgradeCosts[2] += 2; upgradeCosts[3] += 2;
                    upgradeCosts[4] += 1;
                } else if (upgradeLevel > 30 && upgradeLevel <= 60) {
                    upgradeCosts[0] += 4; upgradeCosts[1] += 1;
                    upgradeCosts[2] += 3; upgradeCosts[3] += 4;
                    upgradeCosts[4] += 1;
                } else {
                    upgradeCosts[0] += 6; upgradeCosts[1] += 2;
                    upgradeCosts[2] += 4; upgradeCosts[3] += 5;
                    upgradeCosts[4] += 1;
                }
                // Recompute cost limits
                costLimitA = computeCostLimitA();
                costLimitB = computeCostLimitB();
                advanceCoinLevel();  // recursive, may advance several levels
            } else {
                // At level 100 progress is pinned at the threshold, so later calls keep returning
                // true without levelling.
                coinsSpent = nextCoinCost;
            }
            return true;
        }
        return false;
    }

    /**
     * Same cost curve and recursion as advanceCoinLevel, applied to towerXp and towerStats.
     */
    public static boolean advanceTowerLevel() {
        // Compute next level cost
        if (towerLevel <= 50) {
            nextXpCost = (towerLevel + 1) * (towerLevel + 1) * 10;
        } else {
            nextXpCost = (towerLevel + 1) * (towerLevel + 1) * (20 + towerLevel - 50);
        }

        if (towerXp >= nextXpCost) {
            if (towerLevel < 100) {
                towerXp -= nextXpCost;
                towerLevel++;
                // Increase stats by level brackets
                if (towerLevel <= 30) {
                    towerStats[0] += 2; towerStats[1] += 1;
                    towerStats[2] += 3; towerStats[3] += 2;
                    towerStats[4] += 1;
                } else if (towerLevel > 30 && towerLevel <= 60) {
                    towerStats[0] += 4; towerStats[1] += 1;
                    towerStats[2] += 5; towerStats[3] += 5;
                    towerStats[4] += 1;
                } else {
                    towerStats[0] += 6; towerStats[1] += 2;
                    towerStats[2] += 7; towerStats[3] += 3;
                    towerStats[4] += 2;
                }
                // Recompute cost limits
                costLimitC = computeCostLimitC();
                costLimitD = computeCostLimitD();
                advanceTowerLevel();  // recursive
            } else {
                towerXp = nextXpCost;  // cap at level 100
            }
            return true;
        }
        return false;
    }

    // =====================================================================
    // SAVE / LOAD
    // =====================================================================

    public static void load() {
        // Each record id must match the one save() writes, so fields are read in the same order,
        // counting from 1; inserting a field shifts every later id.
        int rsId = 1;
        GameFlags.menuState = 0;
        upgradeValues = SaveData.readShorts("lieren", upgradeValues, rsId++);  // 1
        costLimitA    = SaveData.readShort("lieren", costLimitA, rsId++);      // 2
        costLimitB    = SaveData.readShort("lieren", costLimitB, rsId++);      // 3
        costLimitC    = SaveData.readShort("lieren", costLimitC, rsId++);      // 4
        costLimitD    = SaveData.readShort("lieren", costLimitD, rsId++);      // 5
        rating        = SaveData.readShort("lieren", rating, rsId++);          // 6
        coins         = SaveData.readInt("lieren", coins, rsId++);             // 7
        upgradeLevel  = SaveData.readShort("lieren", upgradeLevel, rsId++);    // 8
        towerLevel    = SaveData.readInt("lieren", towerLevel, rsId++);        // 9
        towerXp       = SaveData.readInt("lieren", towerXp, rsId++);           // 10
        upgradeCosts  = SaveData.readShorts("lieren", upgradeCosts, rsId++);   // 11
        prices        = SaveData.readInts("lieren", prices, rsId++);           // 12
        towerStats    = SaveData.readShorts("lieren", towerStats, rsId++);     // 13
        GameFlags.currentMap = SaveData.readInt("lieren", GameFlags.currentMap, rsId++); // 14
        GameFlags.spawnCol   = SaveData.readInt("lieren", GameFlags.spawnCol, rsId++);   // 15
        GameFlags.spawnRow   = SaveData.readInt("lieren", GameFlags.spawnRow, rsId++);   // 16

        // Upgrade slots (flat → 2D)
        int[] flatSlots = SaveData.readInts("lieren", new int[upgradeSlots.length * 2], rsId++);
        // Flat index i maps to row i / 2, column i % 2; for example i = 5 goes to [2][1].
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
        for (int i = 0; i < flatItems.length; i++) {
            slots[i / 5][i % 5] = (short) flatItems[i];
        }

        // Reward table (flat → 2D)
        int[] flatTable = SaveData.readInts("lieren", new int[9], rsId++);
        for (int i = 0; i < flatTable.length; i++) {
            if (i < 5) {
                rewardTable[0][i] = (byte) flatTable[i];
            } else {
                rewardTable[1][i - 5] = (byte) flatTable[i];
            }
        }

        extraFlags = SaveData.readBytes("lieren", extraFlags, rsId++);
        extraBytes = SaveData.readBytes("lieren", extraBytes, rsId++);
    }

    public static void save() {
        // Record ids and their order must stay in step with load().
        int rsId = 1;
        SaveData.writeShorts("lieren", upgradeValues, rsId++);     // 1
        SaveData.writeShort("lieren", costLimitA, rsId++);         // 2
        SaveData.writeShort("lieren", costLimitB, rsId++);         // 3
        SaveData.writeShort("lieren", costLimitC, rsId++);         // 4
        SaveData.writeShort("lieren", costLimitD, rsId++);         // 5
        SaveData.writeShort("lieren", rating, rsId++);             // 6
        SaveData.writeInt("lieren", coins, rsId++);                // 7
        SaveData.writeShort("lieren", upgradeLevel, rsId++);       // 8
        SaveData.writeInt("lieren", towerLevel, rsId++);           // 9
        SaveData.writeInt("lieren", towerXp, rsId++);              // 10
        SaveData.writeShorts("lieren", upgradeCosts, rsId++);      // 11
        SaveData.writeInts("lieren", prices, rsId++);              // 12
        SaveData.writeShorts("lieren", towerStats, rsId++);        // 13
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

        // Reward table (2D → flat)
        ints = new int[9];
        // Same nine-entry layout load() expects: five from row 0, then four from row 1.
        for (int i = 0; i < ints.length; i++) {
            if (i < 5) {
                ints[i] = rewardTable[0][i];
            } else {
                ints[i] = rewardTable[1][i - 5];
            }
        }
        SaveData.writeInts("lieren", ints, rsId++);

        SaveData.writeBytes("lieren", extraFlags, rsId++);
        SaveData.writeBytes("lieren", extraBytes, rsId++);
    }

    // =====================================================================
    // Coins / XP / Stat modification
    // =====================================================================

    public static boolean addCoins(int amount) {
        coinsSpent += amount;
        return advanceCoinLevel();
    }

    /**
     * The result is kept within 0 and the current maximum from computeCostLimitA.
     */
    public static void addCostLimitA(int amount) {
        costLimitA += amount;
        if (costLimitA < 0) costLimitA = 0;
        if (costLimitA > computeCostLimitA()) {
            costLimitA = computeCostLimitA();
        }
    }

    /**
     * Coins stay within 0 .. 900000000.
     */
    public static void addCoinsCapped(int amount) {
        coins += amount;
        if (coins > 900000000) coins = 900000000;
        if (coins < 0) coins = 0;
    }

    public static boolean addTowerXp(int amount) {
        towerXp += amount;
        return advanceTowerLevel();
    }

    public static void addCostLimitC(int amount) {
        costLimitC += amount;
        if (costLimitC < 0) costLimitC = 0;
        if (costLimitC > computeCostLimitC()) {
            costLimitC = computeCostLimitC();
        }
    }

    /**
     * Rating stays within 0 .. 100.
     */
    public static void addRating(int amount) {
        rating += amount;
        if (rating > 100) rating = 100;
        if (rating < 0) rating = 0;
    }

    public static void addCostLimitD(int amount) {
        costLimitD += amount;
        if (costLimitD < 0) costLimitD = 0;
        if (costLimitD > computeCostLimitD()) {
            costLimitD = computeCostLimitD();
        }
    }

    public static void addCostLimitB(int amount) {
        costLimitB += amount;
        if (costLimitB < 0) costLimitB = 0;
        if (costLimitB > computeCostLimitB()) {
            costLimitB = computeCostLimitB();
        }
    }

    // =====================================================================
    // SORTING
    // =====================================================================

    public static void sortSlotCounts() {
        // Move non-empty entries forward into empty rows
        for (int i = 0; i < slotCounts.length; i++) {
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
            if (slotCounts[i][0] != 0) {
                for (int j = i + 1; j < slotCounts.length; j++) {
                    if (slotCounts[j][0] != 0) {
                        if (slotCounts[i][0] > slotCounts[j][0]) {
                            // The XOR swap is valid only because j > i. Swapping a cell with
                            // itself this way would zero it.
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
     * Same compact-then-sort as sortSlotCounts. clearUpgradeSlot does not call it.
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
