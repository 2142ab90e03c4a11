/*
 * Keeps single values and arrays in MIDP record stores, each one encoded with DataOutputStream
 * into its own record. Readers open the existing store, fetch one record's bytes, close the store
 * and then decode from memory. Any exception turns into the caller's default. Writers first encode
 * into a byte buffer, then hand it to write, which opens the store (creating it if needed) and
 * either overwrites the record or appends it. A reader only gets a value back when it uses the
 * same id and the same type as the writer did.
 */
package storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Values kept in a record store per name, one value per record id (ids count from 1). Arrays are
 * stored as their length followed by the elements.
 */
public class SaveData {

    /**
     * A null list means the suite has no stores, so the answer is false; this tells a first run
     * from an existing save without opening a store.
     */
    public static boolean exists(String name) {
        String[] names = RecordStore.listRecordStores();
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Throws when the store or the record is missing; the readers then return their default. */
    private static DataInputStream open(String name, int recordId) throws Exception {
        // With false a missing store throws instead of being created empty, and that exception
        // reaches the readers' catch.
        RecordStore store = RecordStore.openRecordStore(name, false);
        try {
            // The stream reads from the byte array already fetched, so closing the store in the
            // finally block does not cut it short.
            return new DataInputStream(new ByteArrayInputStream(store.getRecord(recordId)));
        } finally {
            store.closeRecordStore();
        }
    }

    public static short readShort(String name, short defaultValue, int recordId) {
        try {
            return open(name, recordId).readShort();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int readInt(String name, int defaultValue, int recordId) {
        try {
            return open(name, recordId).readInt();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static short[] readShorts(String name, short[] defaultValue, int recordId) {
        try {
            DataInputStream in = open(name, recordId);
            // The length prefix comes first. A negative prefix throws, and so does a record
            // holding fewer shorts than it promises; either way the default comes back.
            short[] values = new short[in.readInt()];
            for (int i = 0; i < values.length; i++) {
                values[i] = in.readShort();
            }
            return values;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int[] readInts(String name, int[] defaultValue, int recordId) {
        try {
            DataInputStream in = open(name, recordId);
            int[] values = new int[in.readInt()];
            for (int i = 0; i < values.length; i++) {
                values[i] = in.readInt();
            }
            return values;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static byte[] readBytes(String name, byte[] defaultValue, int recordId) {
        try {
            DataInputStream in = open(name, recordId);
            // readFully throws EOFException when fewer bytes remain than the prefix says, which
            // also yields the default.
            byte[] values = new byte[in.readInt()];
            in.readFully(values);
            return values;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Record ids are handed out in order, so a first save that writes ids 1, 2, 3... in turn adds
     * each record under its own id; later saves overwrite them. A write that fails leaves the
     * record as it was, and the writers keep quiet about it as the readers do.
     */
    private static void write(String name, ByteArrayOutputStream bytes, int recordId) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        try {
            byte[] data = bytes.toByteArray();
            // getNextRecordID is the id the next addRecord will receive. A fresh store gives 1, so
            // writing id 1 adds record 1. Writing id 3 into a store whose next id is 2 adds the
            // record as id 2, not 3.
            if (recordId < store.getNextRecordID()) {
                store.setRecord(recordId, data, 0, data.length);
            } else {
                // addRecord ignores recordId and takes the next free id.
                store.addRecord(data, 0, data.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }

    public static void writeShort(String name, short value, int recordId) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // A short takes two bytes, so readShort on this id gets it back, while readInt on it
            // runs short of bytes and returns the default.
            new DataOutputStream(bytes).writeShort(value);
            write(name, bytes, recordId);
        } catch (Exception e) {
        }
    }

    public static void writeInt(String name, int value, int recordId) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            new DataOutputStream(bytes).writeInt(value);
            write(name, bytes, recordId);
        } catch (Exception e) {
        }
    }

    public static void writeShorts(String name, short[] value, int recordId) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // A null array throws here, inside the try, so nothing is written.
            out.writeInt(value.length);
            for (int i = 0; i < value.length; i++) {
                out.writeShort(value[i]);
            }
            write(name, bytes, recordId);
        } catch (Exception e) {
        }
    }

    public static void writeInts(String name, int[] value, int recordId) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(value.length);
            for (int i = 0; i < value.length; i++) {
                out.writeInt(value[i]);
            }
            write(name, bytes, recordId);
        } catch (Exception e) {
        }
    }

    public static void writeBytes(String name, byte[] value, int recordId) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(value.length);
            // The raw bytes follow the four-byte length, the layout readBytes decodes with
            // readFully.
            out.write(value);
            write(name, bytes, recordId);
        } catch (Exception e) {
        }
    }
}
