package unnamed;

import java.io.IOException;

/**
 * 回复响应访问者。
 * 解析服务器回复响应包（ResponsePacket），显示返回消息并关闭页面。
 */
final class ReplyHandler implements ItemVisitor {
	/** 所属的文本信息页面 */
	private TextInfoScreen owner;

	/**
	 * 构造回复响应解析器。
	 * @param owner 所属文本信息页面
	 */
	ReplyHandler(TextInfoScreen owner) {
		this.owner = owner;
	}

	/**
	 * 解析回复响应。
	 * 显示返回消息，然后关闭页面。
	 * @param conn 连接信息
	 * @return 始终返回 true
	 * @throws IOException 读取错误时抛出
	 */
	public final boolean accept(UrlRequest conn) throws IOException {
		ResponsePacket p = new ResponsePacket(conn.response);
		boolean hasData = p.hasData;
		owner.showPrompt(p.message, "", "\u8fd4\u56de", true);
		owner.onHide();
		return true;
	}
}
