/*
 * Mutable record for one issue combination: the name, description, quantity, issue number and
 * total issues sit behind getters and setters, while six public arrays hold cover images, image
 * ints, counts, publications, badges and links.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 
 * 组合
 */

public final class IssueInfo {

	/** 组合名 */
	private String name;

	/** 描述 */
	private String description;

	/** 报刊数量 */
	private int quantity;

	/** 适用期数 */
	private int issueNumber;

	/** 适用总期数 */
	private int totalIssues;

	/**
	 * Each public array stays null until a caller assigns it, and nothing in this class ties their
	 * lengths to each other or to quantity.
	 */
	public Image covers[] = null;

	public int images[] = null;

	public int counts[] = null;

	public String publications[] = null;

	public IssueEntry badges[] = null;

	public IssueLink links[] = null;

	public final String getDescription() {
		return this.description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final int getIssueNumber() {
		return this.issueNumber;
	}

	public final void setIssueNumber(int newsCount) {
		this.issueNumber = newsCount;
	}

	public final int getQuantity() {
		return this.quantity;
	}

	public final void setQuantity(int id) {
		this.quantity = id;
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final int getTotalIssues() {
		return this.totalIssues;
	}

	public final void setTotalIssues(int type) {
		this.totalIssues = type;
	}
}
