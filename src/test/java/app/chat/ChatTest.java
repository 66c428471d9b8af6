/*
 * Drives the running chat MIDlet through Phone, which plays the server: each test sends protocol
 * lines, waits until they are handled, then checks stored users and rooms, the screen text and the
 * requests the client writes back. It covers room join and update lines, chat, buzz and avatar
 * lines, wrapping of long texts with a fifty-line limit per room, and a malformed line that must
 * not stop the lines after it.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class ChatTest {
	private ChatApp chat;

	@Before
	public void setUp() throws Exception {
		chat = Phone.ready();
	}

	private UserInfo user(final String name) {
		return (UserInfo) ChatApp.users(chat).get(name);
	}

	@Test
	public void roomJoinAndUpdateStoreTheRoomAndJoinRoomZeroOnlyWithoutOne() throws Exception {
		// With no room name set, a join line without a comma shows the first localized text and
		// requests room 0.
		ChatApp.setRoomName(chat, null);
		Phone.send("rj:lobby");
		assertTrue(Phone.screen().contains(ChatApp.localizedTexts9(chat)[0]));
		assertEquals("join:0,bb,me", Phone.request());

		Phone.send("rj:hall,/games/hall:Welcome to the hall");
		assertEquals("hall", ChatApp.getCurrentRoom(chat));
		assertTrue(Phone.screen().contains("Welcome to the hall"));

		Phone.send("ru:den,/games/den");
		assertEquals("den", ChatApp.getCurrentRoom(chat));
		assertTrue(Phone.quiet());
	}

	@Test
	public void chatFromANewSenderCreatesItsRoomThenAddsLines() throws Exception {
		// A new sender, sent capitalized, is stored lowercased, and the client first subscribes to
		// it and sends its status.
		Phone.send("g:Dave,me,hi, dave here");
		assertEquals("sub:dave", Phone.request());
		assertEquals("status:0", Phone.request());
		assertEquals("-1hi, dave here", user("dave").lines.lastElement());

		Phone.send("g:dave,me,again");
		assertEquals(2, user("dave").lines.size());
		assertTrue(Phone.screen().contains("dave: again"));
		assertTrue(Phone.quiet());
	}

	@Test
	public void buzzAndAvatarReachTheSendersRoom() throws Exception {
		Phone.send("a:erin,me", "av:fay,me,look, a picture");
		assertEquals("-1Buzz!!!", user("erin").lines.lastElement());
		assertEquals("-1look, a picture", user("fay").lines.lastElement());
	}

	@Test
	public void longTextsWrapToTheScreenAndARoomKeepsFiftyLines() throws Exception {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 30; i++) {
			text.append("word").append(i).append(' ');
		}
		text.append("averyveryveryveryveryveryveryveryveryveryveryveryveryveryverylongword");
		Phone.send("g:gina,me," + text);
		Vector lines = user("gina").lines;
		assertTrue(lines.size() > 2);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			// Drops the two-character prefix every stored line starts with, then checks the rest
			// fits the screen width less 8.
			String line = ((String) lines.elementAt(i)).substring(2);
			assertTrue(line, ChatApp.getFont(chat).stringWidth(line) <= chat.getWidth() - 8);
			joined.append(line);
		}
		// Spaces are removed on both sides, so the check ignores where wrapping put them but still
		// needs every word in order.
		assertEquals(text.toString().replace(" ", ""), joined.toString().replace(" ", ""));

		String[] more = new String[60];
		for (int i = 0; i < more.length; i++) {
			more[i] = "g:gina,me,line " + i;
		}
		Phone.send(more);
		// Sixty more lines leave exactly fifty, the oldest dropped and the newest last; a further
		// long text keeps it at fifty.
		assertEquals(50, lines.size());
		assertEquals("-1line 59", lines.lastElement());
		Phone.send("g:gina,me," + text);
		assertEquals(50, lines.size());
	}

	@Test
	public void aLineThatCannotBeParsedIsDroppedAndTheNextIsHandled() throws Exception {
		// The status line has no comma, so StatusHandler's split gives null and parsing fails; the
		// next line must still create its user and the login state must not become 13.
		Phone.send("i:broken", "g:hank,me,still here");
		assertNotNull(user("hank"));
		assertNull(user("broken"));
		assertFalse(ChatApp.getLoginState(chat) == 13);
	}
}
