package unnamed;

public final class ItemBundle {

	public NewsItem[] entries;
}
