package unnamed;

/**
 * Implemented by user interface elements that can be refreshed.
 */
public interface Refreshable {
    /**
     * Refreshes the component.
     */
    void refresh(int id);
}
