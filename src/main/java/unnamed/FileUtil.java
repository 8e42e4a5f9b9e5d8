/*
 * Stores data on the device through the optional JSR-75 FileConnection API. The static initializer
 * runs once when the class loads and tries a fixed list of candidate folders, each with "goonews/"
 * appended. It uses probeDirectory to create every folder along each path and keeps the first one
 * that succeeds as storageRoot. saveFile writes bytes to a file URL that the caller supplies.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileUtil
{
	public static String storageRoot;

	public FileUtil()
	{
	}

	/**
	 * Writes only when the file does not exist yet, so an existing file is never overwritten. Any
	 * failure is printed and swallowed, so the caller cannot tell whether the write happened.
	 */
	public static void saveFile(String url, byte[] data)
	{
		FileConnection connection = null;
		OutputStream out = null;
		try {
			connection = (FileConnection) Connector.open(url);
			if (!connection.exists()) {
				out = connection.openOutputStream();
				out.write(data);
				out.close();
			}
		} catch (Exception e) {
			System.out.println(new StringBuffer("保存文件错误::").append(url).append(e.getMessage()).toString());
		} finally {
			try {
				if (connection != null)
					connection.close();
				if (out != null)
					out.close();
			} catch (IOException closeError) {
				closeError.printStackTrace();
			}
		}
	}

	/**
	 * Creates each missing directory along the path, one prefix at a time. It returns false only
	 * for null input or when a connection throws. Scanning starts at index 3, so the slash in a
	 * drive prefix such as "e:/" is skipped. For example, "e:/goonews/" opens only "e:/goonews/",
	 * while "root1/goonews/" first opens "root1/" and then "root1/goonews/".
	 */
	private static boolean probeDirectory(String path)
	{
		FileConnection connection = null;
		if (path == null)
			return false;
		try
		{
			for (int i = 3; i < path.length(); i++) {
				if ((path.charAt(i) == '/') || (path.charAt(i) == '\\')) {
					String prefix = path.substring(0, i + 1);
					// Mode 3 is Connector.READ_WRITE, which mkdir requires.
					connection = (FileConnection) Connector.open(new StringBuffer("file:///").append(
							prefix).toString(), 3);
					if (!connection.exists())
						connection.mkdir();
					connection.close();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		} finally {
			if (connection != null)
				try {
					connection.close();
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
		}
		return true;
	}

	// Picks the first candidate folder that can be opened as the storage root
	static
	{
		if (storageRoot == null)
		{
			String version = System.getProperty("microedition.io.file.FileConnection.version");
			// A missing version property means the FileConnection API is absent, so no folder is
			// probed.
			int i = version != null ? 1 : 0;
			if (i == 0) {
				storageRoot = null;
			} else {
				String rootDir = "root1/";
				String cardDir = "Storage Card/";
				String driveDir = "e:/";
				String tonesDir = System.getProperty("fileconn.dir.tones");
				if ((tonesDir != null) && (tonesDir.startsWith("file:///")) && (tonesDir.length() > 8)) {
					tonesDir = tonesDir.substring(8);
				}
				String imagesDir = "c:/data/images/";
				String[] candidates = { rootDir, cardDir, driveDir, tonesDir, imagesDir };
				for (int j = 0; j < candidates.length; j++) {
					// Candidates are tried in array order, and the loop stops at the first
					// successful probe.
					String dir = new StringBuffer().append(candidates[j]).append("goonews/").toString();
					if (probeDirectory(dir)) {
						storageRoot = new StringBuffer().append("file:///").append(dir).toString();
						break;
					}
				}
			}
		}
	}
}
