/*
 * Checks that each of two sends to one number prints its own line with number and text, by
 * capturing standard output.
 */
package app.chat;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SmsSenderTest {
	@Test
	public void eachSendWritesItsNumberAndText() throws Exception {
		Phone.ready();
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			new SmsSender().send("8x85", "hello");
			new SmsSender().send("8x85", "again");
			// Polls up to 250 times at 20 ms, about five seconds, for the second text; the asserts
			// run even on timeout.
			for (int i = 0; i < 250 && !printed.toString().contains("again"); i++) {
				Thread.sleep(20);
			}
		} finally {
			// Restores the real output even if a send throws.
			System.setOut(console);
		}
		assertTrue(printed.toString().contains("SMS to 8x85: hello"));
		assertTrue(printed.toString().contains("SMS to 8x85: again"));
	}
}
