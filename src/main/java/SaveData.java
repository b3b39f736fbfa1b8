/*
 * Reads saved game data when constructed: five ints and two strings from the "save" record store.
 * The bytes come from readRecord, are decoded by load into the fields, and nothing is written
 * back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

public final class SaveData 
{
	private int[] values;
	private String[] strings;

	private ByteArrayOutputStream buffer;
	
	public SaveData() 
	{
		// Initialize buffers
        this.buffer = new ByteArrayOutputStream();

        strings = new String[2];
        strings[0] = "";
        strings[1] = "";

		values = new int[5];
		
		// Load data
		load();
	}

	private void load() {
		// One int more than values holds is read, and the last one is dropped. If a read fails
		// partway, the ints read so far are kept and the rest stay 0.
		int[] loaded = new int[values.length + 1];

		try {
			byte[] bytes;
			if ((bytes = SaveData.readRecord(2)) != null) {
				DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes));

				for (int i = 0; i < loaded.length; ++i) {
					loaded[i] = stream.readInt();
				}

				if (strings != null) {
					for (int i = 0; i < strings.length; ++i) {
						strings[i] = stream.readUTF();
					}
				}

				stream.close();
			}
		} catch (Exception e) {
			System.out.println("load rms error");
		}

		for (int i = 0; i < this.values.length; ++i) {
			this.values[i] = loaded[i];
		}
	}

	/**
	 * Returns null unless the store holds more than index records, or if any store call fails.
	 * Either way the store is closed.
	 */
	private static byte[] readRecord(int index) {
		try {
			RecordStore store;
			if ((store = RecordStore.openRecordStore("save", true)).getNumRecords() <= index) {
				store.closeRecordStore();
				return null;
			}

			byte[] record;
			try {
				record = store.getRecord(index);
			} finally {
				store.closeRecordStore();
			}
			return record;
		} catch (Exception e) {
			return null;
		}
	}
}
