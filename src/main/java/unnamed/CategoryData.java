/*
 * Mutable holder for category page data: magazine cover image caches, plus array groups for
 * magazines, weibo posts, focus, latest and headline entries, regions, magazine categories and
 * carousel news. All arrays are public and set directly by callers; only the private int and
 * string go through accessors.
 */
package unnamed;

public final class CategoryData {

	private int version; 
	private String name; 
	
	/**
	 * Both cover caches start as null, so readers must check before use.
	 */
	public ImageCache[] relatedMagazineCovers = null;
	
	public ImageCache[] officialMagazineCovers = null;
	
	public long[] relatedMagazineIds;
	public String[] relatedMagazineNames;
	
	public long[] weiboIds;
	public long[] weiboUserIds;
	public String[] weiboAuthors;
	public String[] weiboTexts;
	public String[] weiboTimes;
	public int[] weiboOriginalFlags;
	public String[] entryNotes;
	public int[] weiboSourceAuthors;
	public int[] weiboSourceTexts;
	public int[] weiboForwardCounts;
	public int[] weiboCommentCounts;
	public int[] weiboColorModes;
	public long[] focusIds;
	public int[] focusTypes;
	public String[] focusTags;
	public long[] focusTimes;
	public String[] focusSubtitles;
	public String[] focusTitles;
	public long[] regionIds;
	public String[] regionNames;
	
	public long[] officialMagazineIds;
	public String[] officialMagazineNames;
	public long[] latestIds;
	public int[] latestTypes;
	public String[] latestTags;
	public long[] latestEntries;
	public String[] latestSubtitles;
	public String[] latestTitles;
	
	public long[] headlineIds;
	public int[] rankValues;
	public String[] headlineTags;

	public long[] extraIds;
	public String[] headlineSubtitles;
	public String[] headlineTitles;
	public long[] altIds;
	public long[] altStamps;
	public String[] altNames;
	
	public String[] magazineCategoryNames;
	public int[] magazineCategoryCounts;
	public int[] magazineCategoryIds;
	public long magazineIds[][];
	public String stringArr[];
	public String[][] magazineNames;
	
	public int countA;
	public int countB;
	public long[] carouselNewsIds;
	public String[] carouselTitles; 
	
	/**
	 * Returns the private version field; setRegionId writes that same field, so the pair
	 * round-trips any int.
	 */
	public final int getRegionId() {
		return version;
	}
	public final void setRegionId(int version) {
		this.version = version;
	}
	/**
	 * Backed by the private name field, which stays null until setRegionName is called.
	 */
	public final String getRegionName() {
		return name;
	}
	public final void setRegionName(String name) {
		this.name = name;
	}

}
