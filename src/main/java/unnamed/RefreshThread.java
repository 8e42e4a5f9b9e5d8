/*
 * Calls the controller's pollStatus once, on its own thread after start().
 */
package unnamed;

final class RefreshThread extends Thread {
	private NewsController owner;

	RefreshThread(NewsController own) {
		owner = own;
	}

	public final void run() {
		owner.pollStatus();
	}
}
