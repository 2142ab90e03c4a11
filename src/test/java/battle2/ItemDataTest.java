package battle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ItemDataTest {

	// Every id the shops, drop tables and quests name finds its own named row; id 0 (an empty
	// slot or bag) reads empty texts and 0 in every column.
	@Test
	public void eachNamedIdFindsItsRowAndZeroIsEmpty() {
		ItemData items = new ItemData();
		int[] ids = {1, 2, 3, 4, 5, 6, 7, 8, 9, 100, 101, 102, 103, 104, 200, 201, 203,
				300, 301, 302, 303, 400, 401, 402, 1000, 1001, 1002};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], items.getColumn(ids[i], 0));
			assertFalse(items.getName(ids[i]).equals(""));
			assertFalse(items.getDescription(ids[i]).equals(""));
		}
		assertEquals("", items.getName(0));
		assertEquals("", items.getDescription(0));
		for (int c = 0; c < items.table[0].length; c++) {
			assertEquals(0, items.getColumn(0, c));
		}
	}
}
