/*
 * Decodes server replies held as bytes, read with DataInputStream as a big-endian int followed by
 * modified-UTF-8 strings. The byte-array constructor keeps only the code and message. The request
 * constructor treats flag 1 as success: it reads the payload string, through InflaterStream when
 * the URL is in the known list and a second int is 1, and parses it into a ConfigNode. Any other
 * flag yields only a message, and code stays -1 on this path.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 服务器返回数据包包装类
 */
public final class ResponsePacket {
	/**
	 * 返回code
	 */
	public int code = - 1;

	/**
	 * 返回消息字符串 如果hasData为true，则为空串
	 */
	public String message = ""; //$NON-NLS-1$

	/**
	 * 如果hasData为true，则此字段为服务器返回的数据，否则为null
	 */
	public ConfigNode data;

	/**
	 * 构造函数
	 * 
	 * @param raw
	 *            原始数据
	 */
	public ResponsePacket(byte[] raw) throws IOException {
		// Leaves hasData false and data null; input too short for an int and a string length makes
		// DataInputStream throw EOFException.
		ByteArrayInputStream bais = new ByteArrayInputStream(raw);
		DataInputStream dis;
		dis = new DataInputStream(bais);
		
		this.code = dis.readInt();
		this.message = dis.readUTF();
		dis.close();
		bais.close();
	}

	/**
	 * 压缩的连接
	 */
	private static String[] COMPRESSED_REQ_URLS = {
		Config.NOVEL_OPEN_URL,
		Config.CHAPTER_LIST_URL,
		Config.novelContentApi,
		Config.novelChapterApi,
		Config.urlNovelHome,
		Config.urlNovelGroup,
		Config.urlNovelRank
	};
	
	/**
	 * 返回是否有数据
	 */
	public boolean hasData;

	/**
	 * 构造函数
	 * 
	 * @param request
	 *            请求
	 */
	public ResponsePacket(UrlRequest request) throws IOException, XmlPullParserException {
		// The compressed format is considered only when the URL exactly equals an entry of
		// COMPRESSED_REQ_URLS; any other URL is read as a plain string.
		this(request, isKnown(request.getUrl()));
	}

	/**
	 * 构造函数
	 * 
	 * @param request
	 *            请求
	 * @param isCompressed 是否压缩
	 */
	public ResponsePacket(UrlRequest request, boolean isCompressed) throws IOException, XmlPullParserException {
		byte[] raw = request.response;
		ByteArrayInputStream bais = new ByteArrayInputStream(raw);
		DataInputStream dis = new DataInputStream(bais);

		int flag = dis.readInt();
		
		if (flag != 1) {
			hasData = false;
			this.message = dis.readUTF();
		} else {
			hasData = true;
			String res;
			if (isCompressed) {
				int compressed = dis.readInt();
				if (compressed == 1) {
					res = readCompressed(dis);
				} else {
					res = dis.readUTF();
				}

			} else {
				res = dis.readUTF();
			}
			
			byte[] recvData = res.getBytes("utf-8");
			data = new ConfigNode(recvData);
		}
		
		dis.close();
		bais.close();
	}

	private static boolean isKnown(String url) {
		// Scans from the last index down; order does not matter, since any equal entry returns
		// true.
		for (int i = COMPRESSED_REQ_URLS.length; --i >= 0; ) {
			if (url.equals(COMPRESSED_REQ_URLS[i])) {
				return true;
			}
		}
		return false;
	}

	private static String readCompressed(DataInputStream dis) throws IOException {
		InflaterStream uIs = new InflaterStream(dis, 1024, 1, true);

		dis = new DataInputStream(uIs);
		// 跳过前5个字节
		int len = 5;
		while(--len >= 0) {
			dis.read();
		}
		
		String res = dis.readUTF();
		dis.close();
		uIs.close();
		
		return res;
	}
}
