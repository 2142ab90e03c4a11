package battle2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameStateTest {

	// Saving needs a record store: the in-memory one of storage.SaveDataTest.
	@BeforeClass
	public static void useMemoryStores() {
		storage.SaveDataTest.useMemoryStores();
	}

	// Level 1 needs 40 XP and level 2 needs 90: 130 XP gives level 3 with nothing over, each level
	// raises the stats, and HP is refilled to the new maximum. Both stop at level 100.
	@Test
	public void heroAndPetLevelUpThroughTheCurveAndStopAt100() {
		GameState.reset();
		GameState.addCostLimitA(-50);
		assertTrue(GameState.addCoins(130));
		assertEquals(3, GameState.getScaleA());
		assertEquals(1 + 2 * 2 + 1, GameState.getUpgradeCostA());
		assertEquals(140, GameState.getCostLimitA());
		assertFalse(GameState.addCoins(159));
		assertTrue(GameState.addCoins(1));
		assertEquals(4, GameState.getScaleA());
		GameState.addCoins(100000000);
		assertEquals(100, GameState.getScaleA());

		GameState.addCostLimitC(-50);
		assertTrue(GameState.addTowerXp(130));
		assertEquals(3, GameState.getTowerLevel());
		assertEquals(1 + 2 * 2, GameState.getStat(0));
		assertEquals(140, GameState.getCostStepA());
		assertFalse(GameState.addTowerXp(159));
		GameState.addTowerXp(100000000);
		assertEquals(100, GameState.getTowerLevel());
	}

	// A new game holds ten of item 1. Counts stack per id up to 99, a used-up row is cleared and
	// the bag packed again, and sorting orders the rows by id.
	@Test
	public void consumablesStackUpTo99AndTheBagStaysPacked() {
		GameState.reset();
		assertTrue(GameState.addSlotCount(5, 3));
		assertTrue(GameState.addSlotCount(2, 1));
		assertFalse(GameState.addSlotCount(1, 95));
		GameState.sortSlotCounts();
		assertArrayEquals(new int[] {1, 99}, GameState.slotCounts[0]);
		assertArrayEquals(new int[] {2, 1}, GameState.slotCounts[1]);
		assertArrayEquals(new int[] {5, 3}, GameState.slotCounts[2]);

		GameState.removeSlotCount(1, 1);
		assertArrayEquals(new int[] {5, 3}, GameState.slotCounts[1]);
		assertArrayEquals(new int[] {0, 0}, GameState.slotCounts[2]);

		for (int id = 10; id < 23; id++) {
			assertTrue(GameState.addSlotCount(id, 1));
		}
		assertFalse(GameState.addSlotCount(30, 1));
	}

	@Test
	public void equipmentTakesARowEachAndSortingPacksTheBag() {
		GameState.reset();
		GameState.addUpgradeSlot(300);
		GameState.addUpgradeSlot(201);
		GameState.addUpgradeSlot(100);
		GameState.clearUpgradeSlot(1);
		GameState.sortUpgradeSlots();
		assertArrayEquals(new int[] {100, 0}, GameState.upgradeSlots[0]);
		assertArrayEquals(new int[] {300, 0}, GameState.upgradeSlots[1]);
		assertArrayEquals(new int[] {0, 0}, GameState.upgradeSlots[2]);

		for (int i = 2; i < 15; i++) {
			assertTrue(GameState.addUpgradeSlot(400));
		}
		assertFalse(GameState.addUpgradeSlot(401));
	}

	@Test
	public void saveThenLoadRestoresTheRecordAndTheMapPosition() {
		GameState.reset();
		GameState.addCoinsCapped(250);
		GameState.addCoins(130);
		GameState.addTowerXp(50);
		GameState.addCostLimitA(-30);
		GameState.addRating(-20);
		GameState.addSlotCount(7, 4);
		GameState.addUpgradeSlot(101);
		GameState.addSlot((short) 2);
		GameState.rewardTable[0][1] = 1;
		GameState.rewardTable[1][3] = 1;
		GameState.extraFlags[0] = 1;
		GameState.extraBytes[1] = 2;
		GameFlags.currentMap = 2;
		GameFlags.spawnCol = 3;
		GameFlags.spawnRow = 21;
		GameState.save();

		GameState.reset();
		GameState.load();
		assertEquals(350, GameState.getCoins());
		assertEquals(3, GameState.getScaleA());
		assertEquals(110, GameState.getCostLimitA());
		assertEquals(140, GameState.computeCostLimitA());
		assertEquals(2, GameState.getTowerLevel());
		assertTrue(GameState.addTowerXp(80));
		assertEquals(50, GameState.getRating());
		assertArrayEquals(new int[] {7, 4}, GameState.slotCounts[1]);
		assertArrayEquals(new int[] {101, 0}, GameState.upgradeSlots[0]);
		assertArrayEquals(new short[] {2, 1, 1001, 0, 5}, GameState.slots[0]);
		assertArrayEquals(new byte[] {1, 1, 0, 0, 0}, GameState.rewardTable[0]);
		assertArrayEquals(new byte[] {1, 0, 0, 1}, GameState.rewardTable[1]);
		assertArrayEquals(new byte[] {1, 0, 0}, GameState.extraFlags);
		assertArrayEquals(new byte[] {0, 2}, GameState.extraBytes);
		assertEquals(2, GameFlags.currentMap);
		assertEquals(3, GameFlags.spawnCol);
		assertEquals(21, GameFlags.spawnRow);
	}
}
