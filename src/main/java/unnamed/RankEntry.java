/*
 * Stores an id, name, score and rank together with a public array of ArticleInfo3 entries;
 * SearchForm creates one and sets its name and id.
 */
package unnamed;

public final class RankEntry {
	private long id;
	private String name;
	private int score;
	private int rank;
	/**
	 * Public with no accessor, and this class leaves it null until it is assigned from outside.
	 */
	public ArticleInfo3[] entries;

	public final long getId() {
		return this.id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final int getScore() {
		return this.score;
	}

	public final void setScore(int score) {
		this.score = score;
	}

	public final int getRank() {
		return this.rank;
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}
}
