package unnamed;

public final class CategoryData {

	private int version; 
	private String name; 
	
	public ImageCache[] itemGroups = null;
	
	public ImageCache[] itemGroupsAlt = null;
	
	public long[] listIds;
	public String[] listNames;
	
	public long[] entryIds;
	public long[] entryStamps;
	public String[] entryTitles;
	public String[] entrySubtitles;
	public String[] entryTexts;
	public int[] entryTypes;
	public String[] entryNotes;
	public int[] entryCounts;
	public int[] entryFlags;
	public int[] entryStates;
	public int[] entrySizes;
	public int[] entryLevels;
	public long[] sectionIds;
	public int[] sectionTypes;
	public String[] sectionNames;
	public long[] topicIds;
	public String[] topicNames;
	public String[] topicTexts;
	public long[] tagIds;
	public String[] tagNames;
	
	public long[] groupIds;
	public String[] groupNames;
	public long[] refIds;
	public int[] refTypes;
	public String[] refNames;
	public long[] pageIds;
	public String[] pageTitles;
	public String[] pageTexts;
	
	public long[] rankIds;
	public int[] rankValues;
	public String[] rankNames;

	public long[] extraIds;
	public String[] extraNames;
	public String[] extraTexts;
	public long[] altIds;
	public long[] altStamps;
	public String[] altNames;
	
	public String[] optionNames;
	public int[] optionValues;
	public int[] sortOrders;
	public long idMatrix[][];
	public String stringArr[];
	public String[][] groupMatrix;
	
	public int countA;
	public int countB;
	public long[] stamps2;
	public String[] labels2; 
	
	public final int getVersion() {
		return version;
	}
	public final void setVersion(int version) {
		this.version = version;
	}
	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}

}
