/*
 * Checks GameState's static game record: the XP curve and level cap of hero and pet, the two bag
 * kinds, and a save and load round trip. Every test starts with GameState.reset(), so none depends
 * on what an earlier test left in the shared static fields.
 */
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
		// This runs once before any test here, so that save and load in the last test find the
		// same proxy-backed stores that SaveDataTest installs for itself.
		storage.SaveDataTest.useMemoryStores();
	}

	// Level 1 needs 40 XP and level 2 needs 90: 130 XP gives level 3 with nothing over, each level
	// raises the stats, and HP is refilled to the new maximum. Both stop at level 100.
	@Test
	public void heroAndPetLevelUpThroughTheCurveAndStopAt100() {
		GameState.reset();
		// HP is lowered first, so the later 140 shows a refill on levelling and not HP that never
		// dropped.
		GameState.addHeroHp(-50);
		assertTrue(GameState.addHeroXp(130));
		assertEquals(3, GameState.getHeroLevel());
		assertEquals(1 + 2 * 2 + 1, GameState.getHeroStrength());
		assertEquals(140, GameState.getHeroHp());
		// Level 3 to 4 takes 160 XP. The 159 falls one short and returns false, and the next
		// single point returns true, so the result tells whether a level was gained.
		assertFalse(GameState.addHeroXp(159));
		assertTrue(GameState.addHeroXp(1));
		assertEquals(4, GameState.getHeroLevel());
		GameState.addHeroXp(100000000);
		assertEquals(100, GameState.getHeroLevel());

		GameState.addPetHp(-50);
		assertTrue(GameState.addPetXp(130));
		assertEquals(3, GameState.getPetLevel());
		assertEquals(1 + 2 * 2, GameState.getPetStat(0));
		assertEquals(140, GameState.getPetHp());
		assertFalse(GameState.addPetXp(159));
		GameState.addPetXp(100000000);
		assertEquals(100, GameState.getPetLevel());
	}

	// A new game holds ten of item 1. Counts stack per id up to 99, a used-up row is cleared and
	// the bag packed again, and sorting orders the rows by id.
	@Test
	public void consumablesStackUpTo99AndTheBagStaysPacked() {
		GameState.reset();
		assertTrue(GameState.addSlotCount(5, 3));
		assertTrue(GameState.addSlotCount(2, 1));
		// Ten plus 95 would be 105. The call returns false, yet after sorting row 0 holds 99, so
		// the count is clipped at the cap.
		assertFalse(GameState.addSlotCount(1, 95));
		GameState.sortSlotCounts();
		assertArrayEquals(new int[] {1, 99}, GameState.slotCounts[0]);
		assertArrayEquals(new int[] {2, 1}, GameState.slotCounts[1]);
		assertArrayEquals(new int[] {5, 3}, GameState.slotCounts[2]);

		// The first argument acts as a row index. Row 1 held {2, 1}, so taking one empties it and
		// {5, 3} moves up into its place.
		GameState.removeSlotCount(1, 1);
		assertArrayEquals(new int[] {5, 3}, GameState.slotCounts[1]);
		assertArrayEquals(new int[] {0, 0}, GameState.slotCounts[2]);

		// Ids 10 to 22 are 13 new rows on top of the two in use, which fills 15 rows. The next new
		// id then finds no free row.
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

		// The same id 400 succeeds 13 times and takes a row each time, unlike consumables, which
		// stack. With two rows in use this again makes 15.
		for (int i = 2; i < 15; i++) {
			assertTrue(GameState.addUpgradeSlot(400));
		}
		assertFalse(GameState.addUpgradeSlot(401));
	}

	@Test
	public void saveThenLoadRestoresTheRecordAndTheMapPosition() {
		GameState.reset();
		// Coins read back as 350 after adding 250, so a new game starts with 100.
		GameState.addCoinsCapped(250);
		GameState.addHeroXp(130);
		// 50 pet XP is level 2 with 10 over. After loading, 80 more reaches 130 and level 3, which
		// shows that the XP itself was saved and not just the level.
		GameState.addPetXp(50);
		GameState.addHeroHp(-30);
		GameState.addFullness(-20);
		GameState.addSlotCount(7, 4);
		GameState.addUpgradeSlot(101);
		GameState.addSlot((short) 2);
		GameState.learnedSkills[0][1] = 1;
		GameState.learnedSkills[1][3] = 1;
		GameState.npcsDefeated[0] = 1;
		GameState.storyFlags[1] = 2;
		GameFlags.currentMap = 2;
		GameFlags.spawnCol = 3;
		GameFlags.spawnRow = 21;
		GameState.save();

		// Resetting before load means the checks can only pass on data read back from the store.
		GameState.reset();
		GameState.load();
		assertEquals(350, GameState.getCoins());
		assertEquals(3, GameState.getHeroLevel());
		assertEquals(110, GameState.getHeroHp());
		assertEquals(140, GameState.getHeroMaxHp());
		assertEquals(2, GameState.getPetLevel());
		assertTrue(GameState.addPetXp(80));
		assertEquals(50, GameState.getFullness());
		assertArrayEquals(new int[] {7, 4}, GameState.slotCounts[1]);
		assertArrayEquals(new int[] {101, 0}, GameState.upgradeSlots[0]);
		assertArrayEquals(new short[] {2, 1, 1001, 0, 5}, GameState.slots[0]);
		assertArrayEquals(new byte[] {1, 1, 0, 0, 0}, GameState.learnedSkills[0]);
		assertArrayEquals(new byte[] {1, 0, 0, 1}, GameState.learnedSkills[1]);
		assertArrayEquals(new byte[] {1, 0, 0}, GameState.npcsDefeated);
		assertArrayEquals(new byte[] {0, 2}, GameState.storyFlags);
		assertEquals(2, GameFlags.currentMap);
		assertEquals(3, GameFlags.spawnCol);
		assertEquals(21, GameFlags.spawnRow);
	}
}
