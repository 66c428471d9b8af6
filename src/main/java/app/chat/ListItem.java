/*
 * Keeps an integer tab id with three info texts, all fixed when the item is built and read only
 * through its getters; nothing in it can change them afterwards.
 */
package app.chat;

/**
 * The three info texts of the tab with that id.
 */
public final class ListItem {
	private final int id;

	private final String first;

	private final String second;

	private final String third;

	public ListItem(final int id, final String first, final String second, final String third) {
		this.id = id;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public final int getId() {
		return id;
	}

	public final String getFirst() {
		return first;
	}

	public final String getSecond() {
		return second;
	}

	public final String getThird() {
		return third;
	}
}
