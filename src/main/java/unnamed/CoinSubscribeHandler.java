/*
 * Processes the server reply to a coin subscription by reading a code and a message from the raw
 * response bytes, branching on the code, and then letting the screen hide in every branch.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.io.IOException;

/**
 * 用金币订阅一条内容后的处理handler
 */
final class CoinSubscribeHandler implements ItemVisitor {
	/** 父列表 */
	private OrderScreen screen;
	
	CoinSubscribeHandler(OrderScreen screen) {
		this.screen = screen;
	}
	
	public boolean accept(UrlRequest request) throws IOException {
		// 获取response包
		ResponsePacket packet = new ResponsePacket(request.response);
		
		if (packet.code == 1) {
			// 返回码为1，发请求重新获取一遍列表
			screen.showTip();
			// On code 1, a new request to the magazine URL for page 1 is queued, and its timestamp
			// is stored in screen.lastRequestId before it is queued.
			UrlRequest newRequest = new UrlRequest(2004, Config.magazineUrl);
			newRequest.putParam("pageNum", "1"); //$NON-NLS-1$
			newRequest.putParam("mid", DataPool.groups.subscription.getPageNum() + ""); //$NON-NLS-1$ //$NON-NLS-2$
			screen.lastRequestId = newRequest.timestamp;
			DataPool.getInstance().addTask(newRequest);
		} else if (packet.code == 0) {
			// 显示领取工资的提示
			MainMIDLet.getCanvas().setScreen(new TextInfoScreen("金币订阅", packet.message, "领取工资", true, ""),
					false);
		} else {
			// 显示服务器返回码提示框
			screen.showSimplePrompt(packet.message, "" ,"返回");
		}
		screen.onHide();
		
		return true;
	}
}
