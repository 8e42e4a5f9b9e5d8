/*
 * Callback that passes a request's response bytes to the screen's check-in loader, then hides the
 * screen; it always returns true.
 */
package unnamed;

import java.io.IOException;

final class DataLoadHandler implements ItemVisitor {
    private PreferenceScreen screen;

    DataLoadHandler(PreferenceScreen screen) {
        this.screen = screen;
    }

    public final boolean accept(UrlRequest request) throws IOException {
        PreferenceScreen.loadCheckinData(this.screen, request.response);
        this.screen.onHide();
        return true;
    }
}
