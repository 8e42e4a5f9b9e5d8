package unnamed;

public interface SelectionListener {
	
	public abstract void onSelect(UiConfig src, int itemId);
}
