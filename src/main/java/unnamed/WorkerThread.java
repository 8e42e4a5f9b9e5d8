/*
 * Loads the next news item on its own thread: it hides the owner, shows the next news, then clears
 * nextPending under NewsDetailScreen.lock. Any exception is swallowed and skips that reset.
 */
package unnamed;

final class WorkerThread extends Thread {

    private NewsDetailScreen owner;

    WorkerThread(NewsDetailScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            owner.onHide();
            owner.showNews(owner.getNextNews());

            synchronized (NewsDetailScreen.lock) {
                owner.nextPending = false;
            }
        } catch (Exception e) {
        }

    }
}
