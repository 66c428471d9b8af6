/*
 * Checks how log, status and online lines fill accounts and contact groups, and how room
 * invitations and member lines change a group room, by sending server lines through Phone and
 * reading back accounts, groups, users and screen text.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ContactsTest {
	private ChatApp chat;

	@Before
	public void setUp() throws Exception {
		chat = Phone.ready();
	}

	@Test
	public void logStatusAndOnlineKeepTheContactList() throws Exception {
		// A log batch "[group]name&detail%..." shows each entry with state 12, and looking up the
		// uppercased name still finds jack.
		Phone.send("q:[Work]jack&jack's desk%kim&ab");
		assertTrue(Phone.screen().contains("[Work],  jack (12) ,  kim (12) "));
		Account jack = chat.findAccount("JACK");
		assertEquals("jack's desk", jack.detail);

		// StatusHandler keeps the commas of the status text, so the whole "in a meeting, back
		// soon" arrives.
		Phone.send("i:jack,3,in a meeting, back soon");
		assertEquals(3, jack.state);
		assertTrue(Phone.screen().contains(" jack (3) in a meeting, back soon"));

		chat.clearDisplay();
		// A status text of the word null is stored as empty; the Online notice appears for the
		// first such line only, not when it repeats.
		Phone.send("i:jack,12,null");
		assertEquals("", jack.status);
		assertTrue(Phone.screen().contains("jack:Online, "));
		chat.clearDisplay();
		Phone.send("i:jack,12,null");
		assertFalse(Phone.screen().contains("jack:Online, "));

		// An online batch sets kim to state 1 with the status gaming and shows the Online notice.
		Phone.send("ao:kim&gaming%nobody&x");
		assertTrue(Phone.screen().contains(" kim (1) gaming"));
		assertTrue(Phone.screen().contains("kim:Online, "));
	}

	@Test
	public void contactEntriesTakeTheirForms() throws Exception {
		// Here an empty name reads unknow, while the two-character detail xy and the three-field
		// entry keep no detail; all four get state 12.
		Phone.send("q:[Forms]%&abcd%-neo&xy%a&b&c");
		ContactGroup forms = chat.findGroup("Forms");
		String[] expected = { "unknow/", "unknow/abcd", "-neo/", "a/" };
		assertEquals(expected.length, forms.contacts.size());
		for (int i = 0; i < expected.length; i++) {
			Account a = (Account) forms.contacts.elementAt(i);
			assertEquals(expected[i], a.name + "/" + a.detail);
			assertEquals(12, a.state);
		}

		// The same dashed form with a three-character detail keeps it and gets state 1 instead.
		Phone.send("q:[Forms]-zed&abc");
		Account zed = (Account) forms.contacts.lastElement();
		assertEquals("-zed/abc", zed.name + "/" + zed.detail);
		assertEquals(1, zed.state);

		// An entry with no '&' ends the session with a NullPointerException shown; write is used
		// because an ended session never handles send's size mark.
		Phone.write("q:[Forms]zed");
		assertTrue(Phone.shows("NullPointerException"));
		assertTrue(Phone.ended());
	}

	@Test
	public void aRoomInvitationOpensAGroupRoomThatMembersChange() throws Exception {
		// An invitation from our own name, me, makes the client send nothing.
		Phone.send("az:me,me-1,,my own room");
		assertTrue(Phone.quiet());

		// ProfileHandler keeps commas in the last field, so the title arrives whole; the room is
		// keyed [lee-room] and lists the inviter at both ends of its members.
		Phone.send("az:lee,lee-7,mia|ned,Lee's room, all welcome");
		assertTrue(Phone.screen().contains(ChatApp.localizedTexts13(chat)[0] + ", \"Lee's room, all welcome\""));
		assertEquals("sub:[lee-room]", Phone.request());
		UserInfo room = (UserInfo) ChatApp.users(chat).get("[lee-room]");
		assertTrue(room.isGroup);
		assertEquals("[lee, mia, ned, lee]", room.members.toString());

		// The repeated add leaves one olga, the remove drops mia, and each change adds a room line
		// with its localized suffix before the notice.
		Phone.send("p:lee-7,olga", "p:lee-7,olga", "k:lee-7,mia", "n:lee-7,ned, olga", "ap:lee-7,olga,hi, all");
		assertEquals("[lee, ned, lee, olga]", room.members.toString());
		int n = room.lines.size();
		assertEquals("-1olga: hi, all", room.lines.elementAt(n - 1));
		assertEquals("-1ned, olga" + ChatApp.localizedTexts15(chat)[0], room.lines.elementAt(n - 2));
		assertEquals("-1mia" + ChatApp.localizedTexts14(chat)[0], room.lines.elementAt(n - 3));
		assertEquals("-1olga" + ChatApp.localizedTexts16(chat)[0], room.lines.elementAt(n - 4));

		// The room key is lowercased from Kay while its members keep the case as sent.
		Phone.send("az:Kay,Kay-2,lee,Kay's room", "p:Kay-2,olga");
		UserInfo kays = (UserInfo) ChatApp.users(chat).get("[kay-room]");
		assertTrue(kays.isGroup);
		assertEquals("[Kay, lee, Kay, olga]", kays.members.toString());
	}
}
