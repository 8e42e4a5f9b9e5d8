/*
 * Wraps an InputStream in a DataInputStream and keeps a running count of the bytes requested
 * through readInt and readBytes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DataReader {
	DataInputStream input;
	private int bytesRead;

	public DataReader(InputStream stream) {
		this.input = new DataInputStream(stream);
		this.bytesRead = 0;
	}

	public final int readInt() throws IOException {
		// The count is raised before the read, so it grows by 4 even when readInt throws.
		this.bytesRead += 4;
		return this.input.readInt();
	}

	public final int readBytes(byte[] bytes) throws IOException {
		// Adds the full buffer length, whatever count read returns.
		this.bytesRead += bytes.length;
		return this.input.read(bytes);
	}

	public final String readUTF() throws IOException {
		return this.input.readUTF();
	}

	public final void close() throws IOException {
		if (this.input != null) {
			this.input.close();
		}
		// Nulled after closing, so a second close skips the close call.
		this.input = null;
	}
}
