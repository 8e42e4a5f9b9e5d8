/*
 * Runs forever as the worker for a MessageQueue, sleeping three seconds between checks while the
 * queue is disabled or empty. When enabled and holding a message, it builds one request from the
 * first message, chosen by the queue's index, and hands it to BackgroundLoader without a callback.
 * After each send it flips enabled off and removes the message, so one message goes out per
 * enable; the next waits until something, such as NovelPage queueing a cover download, enables the
 * queue again.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

final class RequestQueueThread extends Thread {
	private MessageQueue owner;

	RequestQueueThread(MessageQueue owner) {
		this.owner = owner;
	}

	public final void run() {
		while (true) {
			if (this.owner.enabled) {
				if (MessageQueue.messagesOf(this.owner).size() <= 0) {
					try {
						Thread.sleep(3000L);
					} catch (InterruptedException e) {
						InterruptedException caught = e;
						e.printStackTrace();
					}
				} else {
					// Any exception is swallowed; if it comes before removal, the message stays
					// first and enabled stays true, so it is tried again on the next pass.
					try {
						UrlRequest request;
						// Index 3 sends the message as "nid" to NOVEL_ADD_URL, 0 as "m" to
						// SEND_MESSAGE_URL, 1, 2 and 5 as "nid" to NOVEL_REPORT_URL with different
						// extra parameters, and 4 as "novelId" to COVER_URL with w_h 50x50.
						if (this.owner.index == 3) {
							(request = new UrlRequest(2009, Config.NOVEL_ADD_URL)).putParam("nid", (String) MessageQueue.messagesOf(this.owner).elementAt(0));
							BackgroundLoader.getInstance().loadInBackground(request, null);
							this.owner.enabled = !this.owner.enabled;
							MessageQueue.messagesOf(this.owner).removeElementAt(0);
						} else if (this.owner.index == 0) {
							(request = new UrlRequest(913, Config.SEND_MESSAGE_URL)).putParam("m", (String) MessageQueue.messagesOf(this.owner).elementAt(0));
							BackgroundLoader.getInstance().loadInBackground(request, null);
							this.owner.enabled = !this.owner.enabled;
							MessageQueue.messagesOf(this.owner).removeElementAt(0);
						} else if (this.owner.index == 1) {
							(request = new UrlRequest(2008, Config.NOVEL_REPORT_URL)).putParam("nid", (String) MessageQueue.messagesOf(this.owner).elementAt(0));
							request.putParam("isOne", "y");
							BackgroundLoader.getInstance().loadInBackground(request, null);
							this.owner.enabled = !this.owner.enabled;
							MessageQueue.messagesOf(this.owner).removeElementAt(0);
						} else if (this.owner.index == 2) {
							(request = new UrlRequest(2008, Config.NOVEL_REPORT_URL)).putParam("nid", (String) MessageQueue.messagesOf(this.owner).elementAt(0));
							request.putParam("isOne", "n");
							request.putParam("ps", "2");
							// isad=1 is added when ads are disabled, when the current screen is a
							// NewsDetailScreen whose isExiting returns true, or when it is a
							// MagazineDetailScreen whose resetTipPosition returns true; auto-play
							// is switched off before sending.
							if (NewsDetailScreen.adsDisabled) {
								request.putParam("isad", "1");
							} else if (MainMIDLet.getCanvas().currentScreen instanceof NewsDetailScreen) {
								if (((NewsDetailScreen) MainMIDLet.getCanvas().currentScreen).isExiting()) {
									request.putParam("isad", "1");
								}
							} else if (MainMIDLet.getCanvas().currentScreen instanceof MagazineDetailScreen && ((MagazineDetailScreen) MainMIDLet.getCanvas().currentScreen).resetTipPosition()) {
								request.putParam("isad", "1");
							}

							MainMIDLet.instance.canvas.setAutoPlay(false);
							BackgroundLoader.getInstance().loadInBackground(request, null);
							this.owner.enabled = !this.owner.enabled;
							MessageQueue.messagesOf(this.owner).removeElementAt(0);
						} else if (this.owner.index == 5) {
							(request = new UrlRequest(2132, Config.NOVEL_REPORT_URL)).putParam("nid", (String) MessageQueue.messagesOf(this.owner).elementAt(0));
							request.putParam("isOne", "n");
							request.putParam("ps", "2");
							BackgroundLoader.getInstance().loadInBackground(request, null);
							this.owner.enabled = !this.owner.enabled;
							MessageQueue.messagesOf(this.owner).removeElementAt(0);
						} else if (this.owner.index == 4) {
							(request = new UrlRequest(2150, Config.COVER_URL)).putParam("novelId", (String) MessageQueue.messagesOf(this.owner).elementAt(0));
							request.putParam("w_h", "50x50");
							BackgroundLoader.getInstance().loadInBackground(request, null);
							this.owner.enabled = !this.owner.enabled;
							MessageQueue.messagesOf(this.owner).removeElementAt(0);
						}
					} catch (Exception e) {
					}
				}
			} else {
				try {
					Thread.sleep(3000L);
				} catch (InterruptedException e) {
					InterruptedException caught = e;
					e.printStackTrace();
				}
			}
		}
	}
}
