/*
 * Remembers the last chapter and page read for at most five novels, kept in parallel arrays and
 * saved as one record of the "gnlastread" record store. Each slot has a recency rank in orders,
 * from 1 for the oldest to count for the newest: saving a known novel makes it newest, and saving
 * a new one when all five slots are full overwrites rank 1. The lazily created single instance
 * loads the record once, and every save rewrites the whole record.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * read progress store
 */
public final class ReadProgressStore {
	private static ReadProgressStore instance = null;
	private int[] novelIds = new int[5];
	private int[] chapterIds = new int[5];
	private int[] pages = new int[5];
	private int[] orders = new int[5];
	/**
	 * Number of filled slots, 0 to 5; slot count-1 is the last filled, not necessarily the newest.
	 */
	private int count = 0;

	private ReadProgressStore() {
		this.loadFromStore();
	}

	public static ReadProgressStore getInstance() {
		if (instance == null) {
			instance = new ReadProgressStore();
		}

		return instance;
	}

	public final void saveProgress(int novelId, int chapterId, int page) {
		// Negative pages are rejected, which keeps -1 free as the "not found" result of getPage.
		if (page < 0) {
			throw new IllegalArgumentException();
		} else {
			for (int index = this.count - 1; index >= 0; --index) {
				if (this.novelIds[index] == novelId) {
					// Promote a slot that is not already newest: every rank above it drops by one
					// and it takes rank count; ranks [1,2,3] updating slot 0 become [3,1,2].
					if (this.orders[index] != this.count) {
						int other = this.count - 1;

						while (other >= 0) {
							if (this.orders[other] > this.orders[index]) {
								--this.orders[other--];
							} else {
								--other;
							}
						}

						this.orders[index] = this.count;
					}

					this.pages[index] = page;
					this.chapterIds[index] = chapterId;
					this.saveToStore();
					return;
				}
			}

			if (this.count >= 5) {
				// replace the oldest entry and age the others
				for (int index = this.count - 1; index >= 0; --index) {
					if (this.orders[index] == 1) {
						this.novelIds[index] = novelId;
						this.pages[index] = page;
						this.chapterIds[index] = chapterId;
						this.orders[index] = this.count;
					} else {
						--this.orders[index];
					}
				}
			} else {
				// Free slot: the new novel becomes newest with rank count+1.
				this.novelIds[this.count] = novelId;
				this.pages[this.count] = page;
				this.chapterIds[this.count] = chapterId;
				this.orders[this.count] = this.count + 1;
				++this.count;
			}

			this.saveToStore();
		}
	}

	/**
	 * Returns -1 when the novel has no entry; NovelPage uses that to decide whether to offer a
	 * continue button.
	 */
	public final int getPage(int novelId) {
		for (int index = this.count - 1; index >= 0; --index) {
			if (this.novelIds[index] == novelId) {
				return this.pages[index];
			}
		}

		return -1;
	}

	public final int getChapter(int novelId) {
		for (int index = this.count - 1; index >= 0; --index) {
			if (this.novelIds[index] == novelId) {
				return this.chapterIds[index];
			}
		}

		return -1;
	}

	private void saveToStore() {
		RecordStore store = null;
		ByteArrayOutputStream byteStream = null;
		DataOutputStream dataStream = null;

		try {
			// Layout: count, then novelId, chapterId, page and order as four ints per slot. The
			// store is created on first save, and record 1 is overwritten when present because the
			// first record added to a record store gets id 1.
			store = RecordStore.openRecordStore("gnlastread", true);
			byteStream = new ByteArrayOutputStream();
			dataStream = new DataOutputStream(byteStream);
			dataStream.writeInt(this.count);

			for (int i = 0; i < this.count; ++i) {
				dataStream.writeInt(this.novelIds[i]);
				dataStream.writeInt(this.chapterIds[i]);
				dataStream.writeInt(this.pages[i]);
				dataStream.writeInt(this.orders[i]);
			}

			byte[] data = byteStream.toByteArray();
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
		} catch (RecordStoreException e) {
			RecordStoreException caught = e;
			// Failures are only logged; the in-memory arrays keep the new values.
			ErrorLog.logError(e);
		} catch (IOException e) {
			IOException caught = e;
			ErrorLog.logError(e);
		}

		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (RecordStoreException e) {
			}
		}

		if (byteStream != null) {
			try {
				dataStream.close();
			} catch (IOException e) {
			}
		}

		if (dataStream != null) {
			try {
				dataStream.close();
			} catch (IOException e) {
			}
		}

	}

	private void loadFromStore() {
		RecordStore store = null;
		ByteArrayInputStream byteStream = null;
		DataInputStream dataStream = null;

		try {
			// Opened without creating, so before the first save this throws, is logged and leaves
			// count at 0.
			store = RecordStore.openRecordStore("gnlastread", false);
			byte[] record = store.getRecord(1);
			byteStream = new ByteArrayInputStream(record);
			dataStream = new DataInputStream(byteStream);
			int storedCount;
			// A stored count above 5 would overflow the arrays, so the record is ignored and count
			// stays 0.
			if ((storedCount = dataStream.readInt()) > 5) {
				return;
			}

			this.count = storedCount;

			for (int i = 0; i < this.count; ++i) {
				this.novelIds[i] = dataStream.readInt();
				this.chapterIds[i] = dataStream.readInt();
				this.pages[i] = dataStream.readInt();
				this.orders[i] = dataStream.readInt();
			}
		} catch (RecordStoreException e) {
			RecordStoreException caught = e;
			ErrorLog.logError(e);
		} catch (IOException e) {
			IOException caught = e;
			ErrorLog.logError(e);
		}

		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (RecordStoreException e) {
			}
		}

		if (byteStream != null) {
			try {
				byteStream.close();
			} catch (IOException e) {
			}
		}

		if (dataStream != null) {
			try {
				dataStream.close();
			} catch (IOException e) {
			}
		}

	}
}
