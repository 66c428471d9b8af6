/*
 * Writes each text plus a newline as UTF-8 bytes and flushes at once; write and stop share the
 * object's lock, so once stop returns no later write sends anything.
 */
package app.chat;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

/**
 * Sends each write as one UTF-8 line; nothing is sent once stopped.
 */
public final class SocketWriter {
	private final PrintStream out;

	private boolean stopped;

	SocketWriter(final PrintStream out) {
		this.out = out;
	}

	public final synchronized void write(final String text) {
		if (stopped) {
			return;
		}
		try {
			byte[] bytes = (text + "\n").getBytes("UTF-8");
			out.write(bytes, 0, bytes.length);
			out.flush();
		} catch (UnsupportedEncodingException e) {
		}
	}

	public final void flush() {
		out.flush();
	}

	public final synchronized void stop() {
		stopped = true;
	}
}
