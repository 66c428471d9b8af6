/*
 * Holds the state of the chat screen in plain fields and turns it into text on every repaint.
 * ChatClient and CommandProcessor are built around the same commands vector: the client adds each
 * line it reads, and the processor takes them off on the thread that start() launches. Other
 * classes reach the private fields only through the package-level static accessors, which take the
 * instance as their first argument. Any setter therefore shows up on the next repaint, because
 * paint() rebuilds all of its lines from the fields each time. Tab index 0 is the contact list,
 * and tabs 1 and up are the entries in players.
 */
package app.chat;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The chat screen. It holds the state that CommandProcessor and the input screens read and write
 * through the static accessors, runs the CommandProcessor on its own thread, draws the state as
 * lines of text and opens the six input screens.
 */
public final class ChatApp extends Canvas implements CommandListener, Runnable {
	// Registry keys, cached by CommandProcessor on first use.
	static String altpKey, buzzKey, statusKey, avatarKey, nickKey, logKey, onlineKey, scoreKey,
			roomKey, removeContactKey, listKey, addContactKey, noticeKey, listItemKey;

	/**
	 * The registry key of a parser code: the code itself.
	 */
	static String keyFor(final String code) {
		return code;
	}

	// The program's texts, one array a use, one entry a language.
	private static final String[][] TEXTS = {
			{ "Sai t\u00ean \u0111\u0103ng nh\u1eadp ho\u1eb7c m\u1eadt kh\u1ea9u." },
			{ "T\u00e0i kho\u1ea3n \u0111ang \u0111\u01b0\u1ee3c \u0111\u0103ng nh\u1eadp \u1edf n\u01a1i kh\u00e1c." },
			{ "Phi\u00ean b\u1ea3n \u0111\u00e3 c\u0169, h\u00e3y c\u1eadp nh\u1eadt." },
			{ "M\u00e1y ch\u1ee7 \u0111ang b\u1ea3o tr\u00ec." },
			{ "M\u1ea5t k\u1ebft n\u1ed1i t\u1edbi m\u00e1y ch\u1ee7." },
			{ "B\u1ea1n \u0111\u00e3 \u0111\u0103ng xu\u1ea5t." },
			{ "T\u00e0i kho\u1ea3n \u0111\u00e3 b\u1ecb kh\u00f3a." },
			{ "\u0110\u0103ng nh\u1eadp th\u00e0nh c\u00f4ng." },
			{ "\u0110\u00e3 v\u00e0o ph\u00f2ng." },
			{ "\u0111ang tr\u1ef1c tuy\u1ebfn" },
			{ "Danh b\u1ea1" },
			{ " m\u1eddi b\u1ea1n ch\u01a1i \u0111\u1ed1 vui" },
			{ " m\u1eddi b\u1ea1n v\u00e0o ph\u00f2ng chat" },
			{ " \u0111\u00e3 r\u1eddi ph\u00f2ng" },
			{ " \u0111ang \u1edf trong ph\u00f2ng" },
			{ " \u0111\u00e3 v\u00e0o ph\u00f2ng" } };

	/**
	 * Package-visible so that the helper screens can reach the Display, and commandAction also
	 * uses it to show its forms.
	 */
	final ChatMidlet midlet;

	/**
	 * Built with the same commands vector as the processor; it is the side that fills the queue.
	 */
	private final ChatClient client;

	private final CommandProcessor processor;

	/**
	 * The queue shared by the two: ChatClient.onLine appends lines in arrival order and notifies
	 * while holding this vector's lock.
	 */
	private final Vector commands = new Vector();

	/**
	 * Written by stop() from the MIDlet lifecycle thread and read by the worker loop, so volatile
	 * makes the change visible to the loop.
	 */
	private volatile boolean running;

	/**
	 * Package-visible because the input listeners read and write it.
	 */
	Vector writers = new Vector();

	int screenMode;

	/**
	 * Maps a tab name to its UserInfo; activeUser() looks it up by the name of the active tab.
	 */
	private final Hashtable users = new Hashtable();

	/**
	 * Keys are the tab numbers as strings ("1", "2", ...) that addRoom assigns; keyPressed lets
	 * activeRoomIndex range from 0 to players.size().
	 */
	private final Hashtable players = new Hashtable();

	private final Hashtable roomIds = new Hashtable();

	/**
	 * Keyed by tab name; paint draws the image of the active tab in the top-right corner.
	 */
	private final Hashtable imageCache = new Hashtable();

	private final Hashtable questions = new Hashtable();

	/**
	 * A Vector of ContactGroup that setLogs replaces whole, which is why it is not final.
	 */
	private Vector logs = new Vector();

	private final Vector pendingItems = new Vector();

	private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	private Player alarmPlayer;

	private final MusicPlayer musicPlayer = new MusicPlayer();

	private final String nickname;

	/**
	 * One count for each of the options A to D; -1 means there is no count, and screenLines then
	 * leaves out the figure in brackets.
	 */
	private final int[] answerStats = { -1, -1, -1, -1 };

	private boolean connected, processing, playing, finished, open, dirty, redraw, inRoom,
			waiting, locked, online, busy, altMode, newMessage, messageVisible, answered, timeUp,
			editing, fieldEditing;

	/**
	 * Set by ChatMidlet: true while paused, false again in startApp.
	 */
	boolean background;

	private boolean alertSoundOn = true, vibrateOn = true, musicOn = true;

	private byte state, messageType, turnState, selection, rank, phase;

	private byte commandLength, fieldLength, keyLength, maskedLength, searchLength;

	int attempts;

	private int dataSize, bytesSent, bonus, scoreCount, connectionState, questionIndex,
			totalQuestions, sessionId, styleVariant, activeRoomIndex, mode, pendingCount, elapsed,
			countdown, round, roundScore, hintCount, scoreIndex, selectedAnswer;

	/**
	 * Package-visible because GameOverScreen paints it directly.
	 */
	String message;

	/**
	 * logCount starts as the contact-list title and heads tab 0 until setLogCount replaces it;
	 * dataLabel shows "0KB" until it is set.
	 */
	private String quote, line, dataLabel = "0KB", logCount = TEXTS[10][0], playerName,
			roomName, roomPath, roomId, roomSuffix = "room", titleName, titleValue,
			subtitleName, subtitleValue, footerName, footerValue, quizTitle, questionText,
			answerA, answerB, answerC, answerD, answerOptions = "", questionNumber,
			imageData = "", command = "", field = "", key = "", masked = "", mask = "",
			search = "";

	private Question currentQuestion, pendingQuestion;

	/**
	 * Painted in the bottom-right corner on every repaint while it is not null.
	 */
	Sprite sprite;

	/**
	 * The priorities 1 to 6 set their order in the menu; nameCommand is not added in the
	 * constructor but only by keyPressed.
	 */
	final Command chatCommand = new Command("Chat", Command.SCREEN, 1);

	final Command fieldCommand = new Command("Field", Command.SCREEN, 2);

	final Command keyCommand = new Command("Key", Command.SCREEN, 3);

	final Command maskedCommand = new Command("Masked", Command.SCREEN, 4);

	final Command searchCommand = new Command("Search", Command.SCREEN, 5);

	final Command nameCommand = new Command("Name", Command.SCREEN, 6);

	ChatApp(final ChatMidlet midlet, final String server, final String nickname) {
		this.midlet = midlet;
		this.nickname = nickname;
		// The client and the processor must get the same commands vector, or lines read from the
		// socket would never reach the processor.
		this.client = new ChatClient(this, commands, server);
		this.processor = new CommandProcessor(this, commands);
		// If the MIDI resource is missing or cannot be played, the exception is swallowed and
		// alarmPlayer stays null, so getAlarmPlayer can return null.
		try {
			alarmPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/alarm.mid"),
					"audio/midi");
		} catch (Exception e) {
		}
		addCommand(chatCommand);
		addCommand(fieldCommand);
		addCommand(keyCommand);
		addCommand(maskedCommand);
		addCommand(searchCommand);
		// Routes all five menu commands, and nameCommand once it is added, to commandAction.
		setCommandListener(this);
	}

	/**
	 * Connects, then handles the queued server lines one at a time on this thread, repainting
	 * after each.
	 */
	final void start() {
		// Set before the thread starts; setting it afterwards could let run() see false and exit
		// at once.
		running = true;
		new Thread(this).start();
	}

	final void stop() {
		running = false;
		client.close();
	}

	public final void run() {
		// The connection is made on the worker thread, so start() returns without waiting for the
		// socket to open.
		client.connect();
		while (running) {
			// running is checked only between calls, so stop() takes effect after the current call
			// returns.
			processor.run();
			repaint();
		}
	}

	// The state shown over the chat: message, quote and notification line.
	final void clearDisplay() {
		// Clearing both flags hides the message block and the notification line; the texts are set
		// to null as well, so a later flag change shows nothing stale.
		dirty = false;
		message = null;
		quote = null;
		messageVisible = false;
	}

	static boolean isDisplayActive(final ChatApp c) {
		// True while the message block (dirty) or the notification line (messageVisible) is on
		// screen.
		return c.dirty || c.messageVisible;
	}

	/**
	 * Ends the session after an "off" message: the connection is closed and the message stays on
	 * screen.
	 */
	static void advanceMessage(final ChatApp c) {
		// dirty keeps the message in screenLines after the connection is gone.
		c.dirty = true;
		c.redraw = true;
		c.client.close();
	}

	/**
	 * Clears the question table, both question references, every answer count and the score;
	 * quizTitle and countdown are left as they are, so a quiz header that is set is still drawn.
	 */
	static void resetGame(final ChatApp c) {
		c.questions.clear();
		c.currentQuestion = null;
		c.pendingQuestion = null;
		for (int i = 0; i < c.answerStats.length; i++) {
			c.answerStats[i] = -1;
		}
		c.scoreCount = 0;
	}

	/**
	 * Adds a tab for the room of that name, under the next players key.
	 */
	final void addRoom(final String name) {
		// The key is one more than the current count: with two tabs the new one goes under "3" and
		// is reached by pressing RIGHT three times from the contact list. Adding a name twice
		// makes two tabs that share one users entry.
		PlayerEntry player = new PlayerEntry();
		player.name = name;
		players.put("" + (players.size() + 1), player);
	}

	/**
	 * Searches every group in order and returns the first account whose name matches ignoring
	 * case, or null; name must not be null, because equalsIgnoreCase is called on it.
	 */
	final Account findAccount(final String name) {
		for (int i = 0; i < logs.size(); i++) {
			Vector contacts = ((ContactGroup) logs.elementAt(i)).contacts;
			for (int j = 0; j < contacts.size(); j++) {
				Account account = (Account) contacts.elementAt(j);
				if (name.equalsIgnoreCase(account.name)) {
					return account;
				}
			}
		}
		return null;
	}

	/**
	 * Unlike findAccount, this match is exact and case-sensitive; it returns the first group with
	 * that name, or null.
	 */
	final ContactGroup findGroup(final String name) {
		for (int i = 0; i < logs.size(); i++) {
			if (((ContactGroup) logs.elementAt(i)).name.equals(name)) {
				return (ContactGroup) logs.elementAt(i);
			}
		}
		return null;
	}

	static void refreshRooms(final ChatApp c) {
		c.repaint();
	}

	final void refreshChat() {
		repaint();
	}

	final void countBytes(final int n) {
		// A running total shown in the header as "<n>B"; nothing here resets it.
		bytesSent += n;
	}

	static String decodeAltp(final ChatApp c, final String hex) {
		// The reverse of ChatClient.sendCommand: the hex is turned back into bytes and decoded as
		// UTF-8, so "4869" becomes "Hi". If UTF-8 is not supported, the hex is returned as it is.
		try {
			return new String(CommandProcessor.hexToBytes(hex), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return hex;
		}
	}

	// What the screen shows, a line of text each.
	final Vector screenLines() {
		Vector out = new Vector();
		UserInfo user = activeUser();
		// Header line, for example on tab 0 with bytesSent 120, rank 3 and scoreCount 7:
		// "<logCount>  0KB 120B  #3  7".
		out.addElement((activeRoomIndex == 0 ? logCount : activeName()) + "  " + dataLabel + " "
				+ bytesSent + "B  #" + rank + "  " + scoreCount);
		// addPair drops a pair whose name is null or whose value is null or empty.
		addPair(out, titleName, titleValue);
		addPair(out, subtitleName, subtitleValue);
		addPair(out, footerName, footerValue);
		// The message and quote stay visible while dirty or finished is set.
		if (dirty || finished) {
			addText(out, message);
			addText(out, quote);
		}
		// The title shows whenever it is set, but the question, its answers and the countdown show
		// only while there is a current question.
		if (quizTitle != null) {
			out.addElement(quizTitle);
			if (currentQuestion != null) {
				out.addElement(questionText);
				String[] answers = { answerA, answerB, answerC, answerD };
				for (int i = 0; i < 4; i++) {
					// Only the options whose letter is in answerOptions are listed; with "AC" only
					// answerA and answerC appear.
					if (answerOptions.indexOf("ABCD".charAt(i)) >= 0) {
						out.addElement(answers[i]
								+ (answerStats[i] != -1 ? " (" + answerStats[i] + ")" : ""));
					}
				}
				out.addElement("" + countdown);
			}
		}
		// Tab 0 lists each group in brackets, then its accounts, with the state shown as its
		// number.
		if (activeRoomIndex == 0) {
			for (int i = 0; i < logs.size(); i++) {
				ContactGroup group = (ContactGroup) logs.elementAt(i);
				out.addElement("[" + group.name + "]");
				for (int j = 0; j < group.contacts.size(); j++) {
					Account a = (Account) group.contacts.elementAt(j);
					out.addElement(" " + a.name + " (" + a.state + ") " + a.status);
				}
			}
		} else if (user != null) {
			if (user.isGroup) {
				StringBuffer members = new StringBuffer();
				for (int i = 0; i < user.members.size(); i++) {
					members.append(i > 0 ? ", " : "").append(user.members.elementAt(i));
				}
				out.addElement(members.toString());
			}
			addText(out, user.info.first);
			addText(out, user.info.second);
			addText(out, user.info.third);
			for (int i = user.scrollOffset; i < user.lines.size(); i++) {
				// substring(2) drops the first two characters of each stored line, so every line
				// must be at least two characters long.
				out.addElement(((String) user.lines.elementAt(i)).substring(2));
			}
		}
		// The notification line is drawn only while messageVisible is set.
		if (messageVisible) {
			addText(out, line);
		}
		addPair(out, "Field", field);
		addPair(out, "Key", key);
		// The Masked row shows mask, not the masked text itself.
		addPair(out, "Masked", mask);
		addPair(out, "Search", search);
		addPair(out, "Chat", command);
		return out;
	}

	private static void addText(final Vector out, final String text) {
		if (text != null && text.length() > 0) {
			out.addElement(text);
		}
	}

	private static void addPair(final Vector out, final String name, final String value) {
		if (name != null && value != null && value.length() > 0) {
			out.addElement(name + ": " + value);
		}
	}

	private String activeName() {
		// Returns "" for tab 0 or a missing key, so activeUser then looks up "" in users.
		PlayerEntry player = (PlayerEntry) players.get("" + activeRoomIndex);
		return player == null ? "" : player.name;
	}

	private UserInfo activeUser() {
		return (UserInfo) users.get(activeName());
	}

	protected final void paint(final Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		g.setFont(font);
		// The text is drawn from the top with no scrolling, so lines beyond the canvas height are
		// not visible.
		Vector lines = screenLines();
		for (int i = 0; i < lines.size(); i++) {
			g.drawString((String) lines.elementAt(i), 0, i * font.getHeight(),
					Graphics.TOP | Graphics.LEFT);
		}
		Image avatar = (Image) imageCache.get(activeName());
		if (avatar != null) {
			// Anchored at the top-right corner, the avatar is drawn over the right end of the
			// first text lines.
			g.drawImage(avatar, getWidth(), 0, Graphics.TOP | Graphics.RIGHT);
		}
		if (sprite != null) {
			// Positioned on every paint, so the sprite follows any change in canvas size.
			sprite.setPosition(getWidth() - sprite.getWidth(), getHeight() - sprite.getHeight());
			sprite.paint(g);
		}
	}

	/**
	 * LEFT and RIGHT move over the tabs; FIRE clears what is shown over the chat.
	 */
	protected final void keyPressed(final int keyCode) {
		int action = getGameAction(keyCode);
		// Keeps the index within 0 to players.size(); with two tabs, RIGHT stops at 2.
		if (action == LEFT && activeRoomIndex > 0) {
			activeRoomIndex--;
		} else if (action == RIGHT && activeRoomIndex < players.size()) {
			activeRoomIndex++;
		} else if (action == FIRE) {
			clearDisplay();
		}
		// The name command is offered only on a room tab, because its branch in commandAction
		// needs the active tab's UserInfo.
		if (activeRoomIndex > 0) {
			addCommand(nameCommand);
		} else {
			removeCommand(nameCommand);
		}
		repaint();
	}

	/**
	 * Opens the input screen of the command: one text field, OK bound to its listener, and Back.
	 */
	public final void commandAction(final Command c, final Displayable d) {
		// Input is limited to 256 characters and is hidden only for the masked command.
		TextField input = new TextField(c.getLabel(), "", 256,
				c == maskedCommand ? TextField.PASSWORD : TextField.ANY);
		Command ok = new Command("OK", Command.OK, 1);
		UserInfo user = activeUser();
		CommandListener listener;
		if (c == chatCommand) {
			listener = new ChatInputAction(this, ok, input);
		} else if (c == fieldCommand) {
			listener = new FieldEditListener(this, ok, input);
		} else if (c == keyCommand) {
			listener = new KeyInputListener(this, ok, input);
		} else if (c == maskedCommand) {
			listener = new MaskedInputListener(this, ok, input);
		} else if (c == searchCommand) {
			listener = new SearchInputListener(this, ok, input);
		} else if (user != null) {
			input.setString(user.nick);
			listener = new NameEditListener(this, ok, user, input);
			editing = true;
		} else {
			return;
		}
		Form form = new Form(c.getLabel());
		form.append(input);
		form.addCommand(ok);
		// Back gets no handling here, so the form's listener receives it along with OK.
		form.addCommand(new Command("Back", Command.BACK, 2));
		form.setCommandListener(listener);
		Display.getDisplay(midlet).setCurrent(form);
	}

	/**
	 * Package-level accessors that take the instance, so other classes can read and write its
	 * private state.
	 */
	static ChatMidlet getMidlet(final ChatApp c) { return c.midlet; }
	/**
	 * Returns the MIDlet, which callers use for its displayChat().
	 */
	static ChatMidlet getDisplay(final ChatApp c) { return c.midlet; }
	static ChatClient getClient(final ChatApp c) { return c.client; }
	static MusicPlayer getMusicPlayer(final ChatApp c) { return c.musicPlayer; }
	static Player getAlarmPlayer(final ChatApp c) { return c.alarmPlayer; }
	static Font getFont(final ChatApp c) { return c.font; }
	static String getNickname(final ChatApp c) { return c.nickname; }
	/**
	 * Integer division, for example a height of 320 with a 16-pixel font gives 20 lines.
	 */
	static int getVisibleLines(final ChatApp c) { return c.getHeight() / c.font.getHeight(); }
	static boolean isBackground(final ChatApp c) { return c.background; }

	static Hashtable users(final ChatApp c) { return c.users; }
	static Hashtable players(final ChatApp c) { return c.players; }
	static Hashtable roomIds(final ChatApp c) { return c.roomIds; }
	static Hashtable imageCache(final ChatApp c) { return c.imageCache; }
	static Hashtable questions(final ChatApp c) { return c.questions; }
	static Vector getPendingItems(final ChatApp c) { return c.pendingItems; }
	static int[] answerStats(final ChatApp c) { return c.answerStats; }
	static void setLogs(final ChatApp c, final Vector v) { c.logs = v; }

	static int languageIndex(final ChatApp c) { return 1; }
	/**
	 * localizedTextsN returns TEXTS[N-1], the whole array of one text.
	 */
	static String[] localizedTexts1(final ChatApp c) { return TEXTS[0]; }
	static String[] localizedTexts2(final ChatApp c) { return TEXTS[1]; }
	static String[] localizedTexts3(final ChatApp c) { return TEXTS[2]; }
	static String[] localizedTexts4(final ChatApp c) { return TEXTS[3]; }
	static String[] localizedTexts5(final ChatApp c) { return TEXTS[4]; }
	static String[] localizedTexts6(final ChatApp c) { return TEXTS[5]; }
	static String[] localizedTexts7(final ChatApp c) { return TEXTS[6]; }
	static String[] localizedTexts8(final ChatApp c) { return TEXTS[7]; }
	static String[] localizedTexts9(final ChatApp c) { return TEXTS[8]; }
	static String[] localizedTexts10(final ChatApp c) { return TEXTS[9]; }
	static String[] localizedTexts11(final ChatApp c) { return TEXTS[10]; }
	static String[] localizedTexts12(final ChatApp c) { return TEXTS[11]; }
	static String[] localizedTexts13(final ChatApp c) { return TEXTS[12]; }
	static String[] localizedTexts14(final ChatApp c) { return TEXTS[13]; }
	static String[] localizedTexts15(final ChatApp c) { return TEXTS[14]; }
	static String[] localizedTexts16(final ChatApp c) { return TEXTS[15]; }

	static boolean isConnected(final ChatApp c) { return c.connected; }
	static void setConnected(final ChatApp c, final boolean v) { c.connected = v; }
	static void setProcessing(final ChatApp c, final boolean v) { c.processing = v; }
	static void setPlaying(final ChatApp c, final boolean v) { c.playing = v; }
	static void setFinished(final ChatApp c, final boolean v) { c.finished = v; }
	static void setOpen(final ChatApp c, final boolean v) { c.open = v; }
	static void setDirty(final ChatApp c, final boolean v) { c.dirty = v; }
	static void setRedraw(final ChatApp c, final boolean v) { c.redraw = v; }
	static void setInRoom(final ChatApp c, final boolean v) { c.inRoom = v; }
	static void setWaiting(final ChatApp c, final boolean v) { c.waiting = v; }
	static boolean isLocked(final ChatApp c) { return c.locked; }
	static boolean isOnline(final ChatApp c) { return c.online; }
	static boolean isBusy(final ChatApp c) { return c.busy; }
	static boolean isAltMode(final ChatApp c) { return c.altMode; }
	static boolean hasNewMessage(final ChatApp c) { return c.newMessage; }
	static void setNewMessage(final ChatApp c, final boolean v) { c.newMessage = v; }
	static void setMessageVisible(final ChatApp c, final boolean v) { c.messageVisible = v; }
	static void setAnswered(final ChatApp c, final boolean v) { c.answered = v; }
	static void setTimeUp(final ChatApp c, final boolean v) { c.timeUp = v; }
	static void setEditing(final ChatApp c, final boolean v) { c.editing = v; }
	static void setFieldEditing(final ChatApp c, final boolean v) { c.fieldEditing = v; }
	static boolean isAlertSoundOn(final ChatApp c) { return c.alertSoundOn; }
	static boolean isVibrateOn(final ChatApp c) { return c.vibrateOn; }
	static boolean isMusicOn(final ChatApp c) { return c.musicOn; }

	static void setState(final ChatApp c, final byte v) { c.state = v; }
	static void setMessageType(final ChatApp c, final byte v) { c.messageType = v; }
	static void setTurnState(final ChatApp c, final byte v) { c.turnState = v; }
	static void setSelection(final ChatApp c, final byte v) { c.selection = v; }
	static void setRank(final ChatApp c, final byte v) { c.rank = v; }
	// The login state and the phase are one value.
	static byte getLoginState(final ChatApp c) { return c.phase; }
	static byte getPhase(final ChatApp c) { return c.phase; }
	static void setPhase(final ChatApp c, final byte v) { c.phase = v; }

	static int getDataSize(final ChatApp c) { return c.dataSize; }
	static void setDataSize(final ChatApp c, final int v) { c.dataSize = v; }
	static int getAttempts(final ChatApp c) { return c.attempts; }
	static int getBonus(final ChatApp c) { return c.bonus; }
	// The score shown by the game is the count that SCORE_VALUE sets.
	static int getScore(final ChatApp c) { return c.scoreCount; }
	static void setScoreCount(final ChatApp c, final int v) { c.scoreCount = v; }
	static int getConnectionState(final ChatApp c) { return c.connectionState; }
	static int getQuestionIndex(final ChatApp c) { return c.questionIndex; }
	static int getTotalQuestions(final ChatApp c) { return c.totalQuestions; }
	static int getSessionId(final ChatApp c) { return c.sessionId; }
	static int getStyleVariant(final ChatApp c) { return c.styleVariant; }
	static int getActiveRoomIndex(final ChatApp c) { return c.activeRoomIndex; }
	// The screen state is the mode that SCREEN_ONE and SCREEN_MODE write.
	static int getScreenState(final ChatApp c) { return c.screenMode; }
	static void setMode(final ChatApp c, final int v) { c.mode = v; }
	static void setPendingCount(final ChatApp c, final int v) { c.pendingCount = v; }
	static void setElapsed(final ChatApp c, final int v) { c.elapsed = v; }
	static void setCountdown(final ChatApp c, final int v) { c.countdown = v; }
	static void setRound(final ChatApp c, final int v) { c.round = v; }
	static void setRoundScore(final ChatApp c, final int v) { c.roundScore = v; }
	static void setHintCount(final ChatApp c, final int v) { c.hintCount = v; }
	static void setScoreIndex(final ChatApp c, final int v) { c.scoreIndex = v; }
	static void setSelectedAnswer(final ChatApp c, final int v) { c.selectedAnswer = v; }

	static void setMessage(final ChatApp c, final String v) { c.message = v; }
	static void setQuote(final ChatApp c, final String v) { c.quote = v; }
	static void setLine(final ChatApp c, final String v) { c.line = v; }
	static void setDataLabel(final ChatApp c, final String v) { c.dataLabel = v; }
	static void setLogCount(final ChatApp c, final String v) { c.logCount = v; }
	static void setPlayerName(final ChatApp c, final String v) { c.playerName = v; }
	// The current room is the room name that ROOM_JOIN and ROOM_UPDATE set.
	static String getCurrentRoom(final ChatApp c) { return c.roomName; }
	static void setRoomName(final ChatApp c, final String v) { c.roomName = v; }
	static void setRoomPath(final ChatApp c, final String v) { c.roomPath = v; }
	static void setRoomId(final ChatApp c, final String v) { c.roomId = v; }
	static String getRoomSuffix(final ChatApp c) { return c.roomSuffix; }
	static void setTitleName(final ChatApp c, final String v) { c.titleName = v; }
	static void setTitleValue(final ChatApp c, final String v) { c.titleValue = v; }
	static void setSubtitleName(final ChatApp c, final String v) { c.subtitleName = v; }
	static void setSubtitleValue(final ChatApp c, final String v) { c.subtitleValue = v; }
	static void setFooterName(final ChatApp c, final String v) { c.footerName = v; }
	static void setFooterValue(final ChatApp c, final String v) { c.footerValue = v; }
	static void setQuizTitle(final ChatApp c, final String v) { c.quizTitle = v; }
	static void setQuestionText(final ChatApp c, final String v) { c.questionText = v; }
	static void setAnswerA(final ChatApp c, final String v) { c.answerA = v; }
	static void setAnswerB(final ChatApp c, final String v) { c.answerB = v; }
	static void setAnswerC(final ChatApp c, final String v) { c.answerC = v; }
	static void setAnswerD(final ChatApp c, final String v) { c.answerD = v; }
	static String getAnswerOptions(final ChatApp c) { return c.answerOptions; }
	static void setAnswerOptions(final ChatApp c, final String v) { c.answerOptions = v; }
	// The question key is the number that code 1 stores.
	static String getQuestionKey(final ChatApp c) { return c.questionNumber; }
	static void setQuestionNumber(final ChatApp c, final String v) { c.questionNumber = v; }
	static Question getCurrentQuestion(final ChatApp c) { return c.currentQuestion; }
	static void setCurrentQuestion(final ChatApp c, final Question v) { c.currentQuestion = v; }
	static Question getPendingQuestion(final ChatApp c) { return c.pendingQuestion; }
	static void setPendingQuestion(final ChatApp c, final Question v) { c.pendingQuestion = v; }
	static void setSprite(final ChatApp c, final Sprite v) { c.sprite = v; }

	// Image chunks gather in the image data until an END chunk decodes it.
	static String getImageData(final ChatApp c) { return c.imageData; }
	static void setImageData(final ChatApp c, final String v) { c.imageData = v; }
	/**
	 * Chunks are joined in arrival order; only setImageData clears or replaces the buffer.
	 */
	static void appendImageData(final ChatApp c, final String chunk) { c.imageData += chunk; }

	// What the input screens store; the chat input is what logon sends.
	static String getCommand(final ChatApp c) { return c.command; }
	/**
	 * Returns the same field as getCommand.
	 */
	static String getInput(final ChatApp c) { return c.command; }
	static void setCommand(final ChatApp c, final String v) { c.command = v; }
	static void setCommandLength(final ChatApp c, final byte v) { c.commandLength = v; }
	static String getField(final ChatApp c) { return c.field; }
	static void setField(final ChatApp c, final String v) { c.field = v; }
	static void setFieldLength(final ChatApp c, final byte v) { c.fieldLength = v; }
	static String getKey(final ChatApp c) { return c.key; }
	static void setKey(final ChatApp c, final String v) { c.key = v; }
	static void setKeyLength(final ChatApp c, final byte v) { c.keyLength = v; }
	static String getMasked(final ChatApp c) { return c.masked; }
	static void setMasked(final ChatApp c, final String v) { c.masked = v; }
	static void setMaskedLength(final ChatApp c, final byte v) { c.maskedLength = v; }
	/**
	 * mask, the text shown on screen, is kept apart from masked: resetMasked and appendMask write
	 * mask, while setMasked writes the entered text.
	 */
	static void resetMasked(final ChatApp c, final String v) { c.mask = v; }
	static void appendMask(final ChatApp c, final String v) { c.mask += v; }
	static String getSearch(final ChatApp c) { return c.search; }
	static void setSearch(final ChatApp c, final String v) { c.search = v; }
	static void setSearchLength(final ChatApp c, final byte v) { c.searchLength = v; }
}
