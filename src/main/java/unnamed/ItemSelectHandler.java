/*
 * Selection listener that looks up the chosen index in the home screen's novelGroupIds and
 * requests that novel group; the index must be within that array.
 */
package unnamed;

final class ItemSelectHandler implements SelectionListener {
    private HomeScreen homeScreen;

    ItemSelectHandler(HomeScreen homeScreen) {
        this.homeScreen = homeScreen;
    }

    public final void onSelect(UiWidget source, int index) {
        HomeScreen.requestNovelGroup(this.homeScreen, this.homeScreen.novelGroupIds[index]);
    }
}
