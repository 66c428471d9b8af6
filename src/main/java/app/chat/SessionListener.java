package app.chat;

/**
 * Receives what a SocketSession reads.
 */
public interface SessionListener {
	/** One line from the server, without its line end. */
	public void onLine(final String line);

	/** The server ended the stream and the session is closed. */
	public void onClosed();
}
