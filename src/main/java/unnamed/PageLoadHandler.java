/*
 * Completes a novel page load by decoding the reply with ResponsePacket, which picks the
 * compressed format from the request URL. When the server flagged data, it hands the parsed node
 * to the reader screen and switches the canvas to it; otherwise it shows the server message. The
 * refresher's onHide runs either way.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.io.IOException;

/**
 * 小说读取完毕之后加载handler
 */
final class PageLoadHandler implements ItemVisitor {
	/** 父列表 */
	private NovelReaderScreen owner;
	private final NewsBaseCanvas refresher;

	PageLoadHandler(NovelReaderScreen owner, NewsBaseCanvas refresher) {
		this.owner = owner;
		this.refresher = refresher;
	}

	public boolean accept(UrlRequest request) throws IOException, XmlPullParserException {
		// 获取response包
		ResponsePacket packet = new ResponsePacket(request);
		
		if (packet.hasData) {
			// 载入小说数据
			owner.loadContent(packet.data);
			
			// 切换到小说读取界面
			MainMIDLet.instance.canvas.setScreen(owner, true);
		} else {
			// 显示服务器返回码提示框
			 owner.showSimplePrompt(packet.message, "" ,"返回");
		}

		refresher.onHide();
		return true;
	}
}
