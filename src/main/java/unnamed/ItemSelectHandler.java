package unnamed;

final class ItemSelectHandler implements SelectionListener {
    private HomeScreen homeScreen;

    ItemSelectHandler(HomeScreen homeScreen) {
        this.homeScreen = homeScreen;
    }

    public final void onSelect(UiConfig source, int index) {
        HomeScreen.openNovelGroup(this.homeScreen, this.homeScreen.novelIds[index]);
    }
}
