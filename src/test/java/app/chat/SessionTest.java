/*
 * Checks the session life cycle against the test server: the first screen and connection, the
 * logon request sequence, each off code's message and disconnect, reconnecting on off code 5, and
 * lines dropped while disconnected. Phone.ready reconnects before each test, so a test may end the
 * session.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class SessionTest {
	private ChatApp chat;

	@Before
	public void setUp() throws Exception {
		chat = Phone.ready();
	}

	@Test
	public void startShowsTheChatScreenConnected() throws Exception {
		assertTrue(Phone.current(ChatApp.class) instanceof ChatApp);
		assertTrue(ChatApp.isConnected(chat));
	}

	@Test
	public void logonLoadsContactsGroupsAndRoomsOnce() throws Exception {
		// In phase 0 a logon line sends the stored command, then the three list requests; a second
		// logon sends nothing.
		ChatApp.setPhase(chat, (byte) 0);
		ChatApp.setCommand(chat, "hello");
		Phone.send("logon");
		assertEquals("hello", Phone.request());
		assertEquals("contacts:", Phone.request());
		assertEquals("groups:", Phone.request());
		assertEquals("rooms:", Phone.request());
		assertTrue(Phone.screen().contains(ChatApp.localizedTexts8(chat)[0]));

		Phone.send("logon");
		assertTrue(Phone.quiet());
		// Resets the command for the tests that follow.
		ChatApp.setCommand(chat, "");
	}

	@Test
	public void offShowsItsMessageAndEndsTheSession() throws Exception {
		String[] codes = { "1", "2", "3", "4", "7", "x" };
		String[][] texts = { ChatApp.localizedTexts1(chat), ChatApp.localizedTexts2(chat), ChatApp.localizedTexts3(chat),
				ChatApp.localizedTexts4(chat), ChatApp.localizedTexts7(chat), ChatApp.localizedTexts5(chat) };
		for (int i = 0; i < codes.length; i++) {
			// ready reconnects after the previous code ended the session; write is used because an
			// ended session never handles send's size mark.
			Phone.ready();
			chat.clearDisplay();
			Phone.write("off:" + codes[i]);
			assertTrue(codes[i], Phone.shows(texts[i][0]));
			assertTrue(Phone.ended());
		}
	}

	@Test
	public void offFiveBelowThreeAttemptsConnectsAgainThenEndsTheSession() throws Exception {
		// Below three attempts, off:5 makes the client connect again; Phone.accept takes the new
		// socket before send waits on it.
		chat.attempts = 0;
		Phone.write("off:5");
		Phone.accept();
		Phone.send();
		assertEquals(1, ChatApp.getAttempts(chat));
		assertTrue(ChatApp.isConnected(chat));
		assertTrue(Phone.current(ChatApp.class) instanceof ChatApp);

		// At three attempts the same code ends the session and shows localized text 5.
		chat.attempts = 3;
		chat.clearDisplay();
		Phone.write("off:5");
		assertTrue(Phone.shows(ChatApp.localizedTexts5(chat)[0]));
		assertTrue(Phone.ended());
	}

	@Test
	public void offSixShowsItsMessageOnlyWhenLoggedIn() throws Exception {
		// In phase 1 off:6 shows nothing and keeps the session, so send can wait; in phase 2 it
		// shows its message.
		ChatApp.setPhase(chat, (byte) 1);
		Phone.send("off:6");
		assertFalse(Phone.screen().contains(ChatApp.localizedTexts6(chat)[0]));
		Phone.ready();
		ChatApp.setPhase(chat, (byte) 2);
		Phone.write("off:6");
		assertTrue(Phone.shows(ChatApp.localizedTexts6(chat)[0]));
	}

	@Test
	public void aLineArrivingWhileDisconnectedIsDropped() throws Exception {
		// ivan's line arrives while the connected flag is false, so no user is made for it.
		ChatApp.setConnected(chat, false);
		Phone.send("g:ivan,me,hi");
		ChatApp.setConnected(chat, true);
		Phone.send();
		assertNull(ChatApp.users(chat).get("ivan"));
	}
}
