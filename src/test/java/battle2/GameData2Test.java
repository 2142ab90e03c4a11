package battle2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameData2Test {

	// Map 1 holds event rows 9 to 11; row 9 is the camp master (event 1000) at tile 1,17. A quest
	// slot takes its target item and count from the quest table, and a reward row drops its type.
	@Test
	public void eventQuestAndRewardLookups() {
		GameData2 data = new GameData2();
		assertArrayEquals(new int[] {9, 10, 11}, data.findEventRows(1));
		assertEquals(1000, data.getEventField(9, data.kindSeven));
		assertEquals(1, data.getEventField(9, data.kindThree));
		assertEquals(17, data.getEventField(9, data.kindFour));
		assertEquals(3, data.getEventField(9, data.kindFive));

		assertEquals(1002, data.getQuestTargetId(3));
		assertEquals(2, data.getQuestCount(3));
		GameState.reset();
		GameState.addSlot((short) 1);
		assertArrayEquals(new short[] {1, 1, 1000, 0, 5}, GameState.slots[0]);

		assertArrayEquals(new int[] {0, 300, 9999, 100}, data.getReward(2));
	}
}
