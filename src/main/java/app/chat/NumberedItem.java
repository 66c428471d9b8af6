package app.chat;

/**
 * What IntLineParser gives: an id, a text and a value. Nothing reads it.
 */
public final class NumberedItem {
	public NumberedItem(final int id, final String text, final int value) {
	}
}
