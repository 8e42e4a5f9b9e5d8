/*
 * Callback contract for reporting that an index changed or was selected.
 */
package unnamed;

public interface IndexListener {

    void onIndexChanged(int index);

    void onIndexSelected(int index);
}
