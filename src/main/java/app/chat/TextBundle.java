/*
 * A plain holder of three text fields, each starting as an empty string.
 */
package app.chat;

public final class TextBundle {
	public TextBundle() {
	}

	public String first = "";

	public String second = "";

	public String third = "";
}
