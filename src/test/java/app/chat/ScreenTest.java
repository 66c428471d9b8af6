/*
 * Checks the chat screen under the running MIDlet: server value lines, list items and image chunks
 * reaching their rooms, tab navigation by key presses, the image cache limit, and the text input
 * screens opened from commands. Helpers find a room's tab index, press a game action key, build a
 * hex PNG, and drive an input Form by reflection on the emulator's Displayable.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

public class ScreenTest {
	private ChatApp chat;

	@Before
	public void setUp() throws Exception {
		chat = Phone.ready();
	}

	/** The index of the tab that shows the room. */
	private int tab(final String room) {
		// Tabs are keyed by the strings "1" to the tab count; -1 means no tab shows the room.
		for (int i = 1; i <= ChatApp.players(chat).size(); i++) {
			if (((PlayerEntry) ChatApp.players(chat).get("" + i)).name.equals(room)) {
				return i;
			}
		}
		return -1;
	}

	private void press(final int action) {
		// Maps the game action to the device key code so keyPressed sees a real key.
		chat.keyPressed(chat.getKeyCode(action));
	}

	/** The hex of a black square PNG of that size. */
	private static String png(final int size) throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A new TYPE_INT_RGB image is all black; its PNG bytes go out as hex like the server's
		// image chunks.
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", png);
		return Phone.hex(png.toByteArray());
	}

	@Test
	public void serverValuesReachTheScreen() throws Exception {
		// The score text keeps its comma because ScoreHandler takes the rest of the line; the
		// other values join into one screen line after the rank.
		Phone.send("y:3,pat,let's play, now", "tt:Level,3", "st:Room,hall", "ft:Tip,press 5", "sv:77", "rk:9");
		String screen = Phone.screen();
		assertTrue(screen.contains("pat" + ChatApp.localizedTexts12(chat)[0] + ", \"let's play, now\""));
		assertTrue(screen.contains("#9  77, Level: 3, Room: hall, Tip: press 5"));
		// A score text of null must not be shown in quotes.
		Phone.send("y:3,pat,null");
		assertFalse(Phone.screen().contains("\"null\""));

		Phone.send("an:0");
		assertTrue(chat.screenLines().contains("1"));
		Phone.send("an:rosa");
		assertTrue(chat.screenLines().contains("rosa"));

		// s1 sets screen state 1; sm:1 and sm:0 then switch between states 2 and 1.
		Phone.send("s1:");
		assertEquals(1, ChatApp.getScreenState(chat));
		Phone.send("sm:1");
		assertEquals(2, ChatApp.getScreenState(chat));
		Phone.send("sm:0");
		assertEquals(1, ChatApp.getScreenState(chat));
	}

	@Test
	public void listItemsAndImagesReachTheirRoom() throws Exception {
		Phone.send("g:quinn,me,hello");
		// A list item names the room by its tab index, and its third field lands in that user's
		// info.
		Phone.send("x:" + tab("quinn") + ",level 4,12 wins,champion");
		UserInfo quinn = (UserInfo) ChatApp.users(chat).get("quinn");
		assertEquals("champion", quinn.info.third);

		String hex = png(2);
		int half = hex.length() / 2;
		// The PNG hex split into two numbered chunks and closed by END gives a 2-pixel-wide image
		// cached under quinn.
		Phone.send("im:0,a,quinn,0," + hex.substring(0, half), "im:0,a,quinn,1," + hex.substring(half), "im:0,a,quinn,2,END");
		assertEquals(2, ((Image) ChatApp.imageCache(chat).get("quinn")).getWidth());

		// Chunks of kind s build the sprite instead of a cached avatar.
		Phone.send("im:0,s,x,0," + hex, "im:0,s,x,1,END");
		assertEquals(2, chat.sprite.getWidth());

		// Moves to index 0 first, then right by the tab index, so the quinn tab is active and
		// shows its header and info.
		while (ChatApp.getActiveRoomIndex(chat) > 0) {
			press(Canvas.LEFT);
		}
		for (int i = 0; i < tab("quinn"); i++) {
			press(Canvas.RIGHT);
		}
		assertTrue(Phone.screen().startsWith("[quinn  "));
		assertTrue(Phone.screen().contains("level 4, 12 wins, champion, hello"));
		// One press more than there are tabs stops at the last index, and going left stops at 0,
		// so navigation clamps at both ends.
		for (int i = 0; i <= ChatApp.players(chat).size(); i++) {
			press(Canvas.RIGHT);
		}
		assertEquals(ChatApp.players(chat).size(), ChatApp.getActiveRoomIndex(chat));
		for (int i = 0; i <= ChatApp.players(chat).size(); i++) {
			press(Canvas.LEFT);
		}
		assertEquals(0, ChatApp.getActiveRoomIndex(chat));
	}

	@Test
	public void theImageCacheDropsImagesOfUnknownUsersPastNine() throws Exception {
		Image image = Image.createImage(1, 1);
		// Ten images are cached, nine under names that are not users; caching the newcomer drops
		// ghost0 but keeps known's image.
		ChatApp.users(chat).put("known", new UserInfo(new Account()));
		ChatApp.imageCache(chat).put("known", image);
		for (int i = 0; i < 9; i++) {
			ChatApp.imageCache(chat).put("ghost" + i, image);
		}
		Phone.send("im:0,a,newcomer,0," + png(1), "im:0,a,newcomer,1,END");
		assertNull(ChatApp.imageCache(chat).get("ghost0"));
		assertNotNull(ChatApp.imageCache(chat).get("known"));
		assertNotNull(ChatApp.imageCache(chat).get("newcomer"));
	}

	/** Opens the input screen of the command, types the text and presses OK or Back. */
	private void input(final Command command, final String text, final String button) throws Exception {
		// Opens the command's Form as the chat canvas would and fills its first TextField.
		chat.commandAction(command, chat);
		Form form = (Form) Phone.current(Form.class);
		((TextField) form.get(0)).setString(text);
		// The Form's commands and listener are reached by reflection with setAccessible, so the
		// button can be found by label and fired.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		Vector all = (Vector) commands.invoke(form);
		for (int i = 0; i < all.size(); i++) {
			Command c = (Command) all.elementAt(i);
			if (c.getLabel().equals(button)) {
				((CommandListener) listener.invoke(form)).commandAction(c, form);
			}
		}
		// After either button the chat canvas must be the current screen again.
		assertTrue(Phone.current(ChatApp.class) instanceof ChatApp);
	}

	@Test
	public void eachInputScreenStoresOnOkOnly() throws Exception {
		// For each of four commands OK stores the typed text and Back keeps it, so the screen
		// shows only the OK text.
		Command[] commands = { chat.chatCommand, chat.fieldCommand, chat.keyCommand, chat.searchCommand };
		for (int i = 0; i < commands.length; i++) {
			String label = commands[i].getLabel();
			input(commands[i], "typed " + label, "OK");
			input(commands[i], "not kept", "Back");
			assertTrue(label, Phone.screen().contains(label + ": typed " + label));
			assertFalse(Phone.screen().contains("not kept"));
		}
		// The masked field stores the raw text but shows one asterisk per character.
		input(chat.maskedCommand, "abc", "OK");
		assertEquals("abc", ChatApp.getMasked(chat));
		assertTrue(Phone.screen().contains("Masked: ***"));
		// OK on an empty field stores the empty string.
		input(chat.fieldCommand, "", "OK");
		assertEquals("", ChatApp.getField(chat));

		Phone.send("g:uma,me,hi");
		// The name command renames the user of the active tab, so uma's tab is selected first.
		while (ChatApp.getActiveRoomIndex(chat) < tab("uma")) {
			press(Canvas.RIGHT);
		}
		input(chat.nameCommand, "Uma Thurman", "OK");
		assertEquals("Uma Thurman", ((UserInfo) ChatApp.users(chat).get("uma")).nick);
	}
}
