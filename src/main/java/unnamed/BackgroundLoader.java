/*
 * Runs each request on a fresh thread through a ResponseLoader, reached via one lazily created
 * shared instance.
 */
package unnamed;

public final class BackgroundLoader {

    private static BackgroundLoader instance;
    private ResponseLoader worker;

    public static BackgroundLoader getInstance() {
        if (instance == null)
            instance = new BackgroundLoader();
        return instance;
    }

    public final void loadInBackground(UrlRequest request, BaseScreen listener) {
        if (worker != null)
            worker = null;
        // A new worker replaces any earlier one, and its fields are set before its thread starts.
        worker = new ResponseLoader(this);
        worker.request = request;
        worker.stage = 0;
        worker.running = true;
        System.gc();
        new Thread(worker).start();
    }
}
