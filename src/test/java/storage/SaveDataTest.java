/*
 * Tests SaveData's typed writes and reads of numbered records in named record stores. A proxy
 * emulator backs these with an in-memory manager. Reads fall back to the default passed in when
 * the store or the record is absent.
 */
package storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.util.MemoryRecordStoreManager;

public class SaveDataTest {

    /**
     * RecordStore asks MIDletBridge's emulator for its record store manager and nothing else, so
     * an emulator that answers with an in-memory manager is enough outside a running MIDlet.
     */
    @BeforeClass
    public static void useMemoryStores() {
        final RecordStoreManager stores = new MemoryRecordStoreManager();
        // The handler ignores the method and its arguments and returns the one manager for every
        // call. Stores written by one test therefore remain for later tests in the same run.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
                MicroEmulator.class.getClassLoader(), new Class[] {MicroEmulator.class},
                (proxy, method, args) -> stores));
    }

    @Test
    public void absentStoreAndRecordsGiveTheDefaults() {
        short[] shorts = {1, 2};
        // The "empty" store is never written. Its reads give back the default, and for arrays the
        // very same default object.
        assertFalse(SaveData.exists("empty"));
        assertEquals(7, SaveData.readShort("empty", (short) 7, 1));
        assertSame(shorts, SaveData.readShorts("empty", shorts, 1));

        SaveData.writeInt("one", 5, 1);
        assertTrue(SaveData.exists("one"));
        // The store exists, but record 2 was never written, so the default 9 comes back.
        assertEquals(9, SaveData.readInt("one", 9, 2));
    }

    @Test
    public void everyKindReadsBackFromItsRecordId() {
        // Each record id in the one store "save" holds a different type.
        SaveData.writeShorts("save", new short[] {3, -4}, 1);
        SaveData.writeShort("save", (short) -2, 2);
        SaveData.writeInt("save", 100000, 3);
        SaveData.writeInts("save", new int[] {1, 2, 3, 4}, 4);
        SaveData.writeBytes("save", new byte[] {0, 1, -1}, 5);
        // a second save overwrites in place
        SaveData.writeShort("save", (short) 8, 2);

        // The default here has length 0, yet the two stored values come back.
        assertArrayEquals(new short[] {3, -4}, SaveData.readShorts("save", new short[0], 1));
        assertEquals(8, SaveData.readShort("save", (short) 0, 2));
        assertEquals(100000, SaveData.readInt("save", 0, 3));
        // the stored array is returned whatever the default's length
        assertArrayEquals(new int[] {1, 2, 3, 4}, SaveData.readInts("save", new int[2], 4));
        assertArrayEquals(new byte[] {0, 1, -1}, SaveData.readBytes("save", new byte[0], 5));
    }
}
