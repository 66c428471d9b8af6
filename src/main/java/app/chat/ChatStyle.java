package app.chat;

/**
 * The style that new chat lines are stored with.
 */
public final class ChatStyle {
	private ChatStyle() {
	}

	public static int current;
}
