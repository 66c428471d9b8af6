/*
 * Turns text commands taken from a shared queue into changes of the ChatApp screen state:
 * disconnect and login handling, room and contact updates, chat history, quiz steps and image
 * chunks. Each call to run removes at most one command from the head of the queue while holding
 * the queue's monitor. It matches the command by prefix against Protocol constants and hands most
 * kinds to a parser looked up in a HandlerRegistry. Chat text of every kind funnels into
 * appendMessage, which word-wraps it into a per-room line history and creates the room entry on
 * its first message. Messages from the sender "altp" are decoded and drive the quiz through
 * handleSystemCommand.
 */
package app.chat;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;

import javax.microedition.lcdui.Display;

/**
 * Implements Runnable, but run handles at most one command per call and then returns, so run must
 * be invoked again for each further command.
 */
public final class CommandProcessor implements Runnable
{
    /**
     * Every state change goes through this ChatApp instance, mostly via static accessors of
     * ChatApp that take the screen as their first argument.
     */
    private final ChatApp screen;
    /**
     * Every read and removal here happens inside synchronized(commandQueue), and addContacts also
     * appends to the queue under the same lock.
     */
    private final Vector commandQueue;
    /**
     * The head command of the current pass, set after it is read from the queue and cleared to
     * null when the pass ends normally.
     */
    private String currentCommand;
    /**
     * The parser chosen for the current command; several branches set it back to null after
     * parsing, others leave the last parser in place.
     */
    private LineParser currentParser;
    private HandlerRegistry handlers;
    /**
     * Lower-cased sender name and body of the last ALTP, BUZZ or AVATAR message, kept as fields
     * between the parse and the append.
     */
    private String sender;
    private String messageBody;
    /**
     * Parsed results, one field per message kind; the status, log, online and nick results are set
     * back to null after use, while the others keep the last message.
     */
    private AltpMessage altpMessage;
    private BuzzMessage buzzMessage;
    private StatusMessage statusMessage;
    private AvatarMessage avatarMessage;
    private LogMessage logMessage;
    private OnlineMessage onlineMessage;
    private NickMessage nickMessage;
    /**
     * Groups created by addContacts that the screen did not know yet; the same Vector is handed to
     * ChatApp.setLogs on each merging LOG command and only grows here.
     */
    private Vector pendingLogs;

    /**
     * Registers one parser per message kind with a fresh HandlerRegistry. The queue is kept by
     * reference, so the processor sees whatever other holders of it add.
     */
    public CommandProcessor(ChatApp screen, Vector queue)
    {
        this.screen = screen;
        this.currentCommand = null;
        this.pendingLogs = new Vector();
        this.commandQueue = queue;
        this.handlers = new HandlerRegistry();
        // Each key is read from a static field of ChatApp and built with keyFor only while that
        // field is null. run repeats the same expression on lookup, so registration and lookup
        // share one key object whichever happens first, and later processors reuse it.
        this.handlers.register(ChatApp.altpKey == null ? (ChatApp.altpKey = ChatApp.keyFor("g")) : ChatApp.altpKey, new TripleLineParser());
        this.handlers.register(ChatApp.buzzKey == null ? (ChatApp.buzzKey = ChatApp.keyFor("a")) : ChatApp.buzzKey, new BuzzHandler());
        this.handlers.register(ChatApp.statusKey == null ? (ChatApp.statusKey = ChatApp.keyFor("i")) : ChatApp.statusKey, new StatusHandler());
        this.handlers.register(ChatApp.avatarKey == null ? (ChatApp.avatarKey = ChatApp.keyFor("av")) : ChatApp.avatarKey, new AvatarHandler());
        this.handlers.register(ChatApp.nickKey == null ? (ChatApp.nickKey = ChatApp.keyFor("an")) : ChatApp.nickKey, new NickHandler());
        this.handlers.register(ChatApp.logKey == null ? (ChatApp.logKey = ChatApp.keyFor("q")) : ChatApp.logKey, new LogHandler());
        this.handlers.register(ChatApp.onlineKey == null ? (ChatApp.onlineKey = ChatApp.keyFor("ao")) : ChatApp.onlineKey, new OnlineHandler());
        this.handlers.register(ChatApp.scoreKey == null ? (ChatApp.scoreKey = ChatApp.keyFor("y")) : ChatApp.scoreKey, new ScoreHandler());
        this.handlers.register(ChatApp.roomKey == null ? (ChatApp.roomKey = ChatApp.keyFor("az")) : ChatApp.roomKey, new ProfileHandler());
        this.handlers.register(ChatApp.removeContactKey == null ? (ChatApp.removeContactKey = ChatApp.keyFor("k")) : ChatApp.removeContactKey, new RemoveContactHandler());
        this.handlers.register(ChatApp.listKey == null ? (ChatApp.listKey = ChatApp.keyFor("n")) : ChatApp.listKey, new ListHandler());
        this.handlers.register(ChatApp.addContactKey == null ? (ChatApp.addContactKey = ChatApp.keyFor("p")) : ChatApp.addContactKey, new PairLineParser());
        this.handlers.register(ChatApp.noticeKey == null ? (ChatApp.noticeKey = ChatApp.keyFor("ap")) : ChatApp.noticeKey, new NoticeHandler());
        this.handlers.register(ChatApp.listItemKey == null ? (ChatApp.listItemKey = ChatApp.keyFor("x")) : ChatApp.listItemKey, new ItemParser());
    }

    /**
     * Converts hex text to bytes, two characters per byte with the high nibble first. The output
     * length is chars.length / 2, so an odd final character is ignored; for example "7f80a" gives
     * two bytes, 127 and -128.
     */
    static byte[] hexToBytes(String hex)
    {
        char[] chars = hex.toCharArray();
        int length = chars.length / 2;
        byte[] buffer = new byte[length];

        for (int i = 0; i < length; ++i)
        {
            // i << 1 is the index of the pair's first character; for example pair 3 reads
            // characters 6 and 7.
            int value = Character.digit(chars[i << 1], 16) << 4 | Character.digit(chars[(i << 1) + 1], 16);

            // Brings 128..255 into the signed byte range; for example "ff" gives 255, which
            // becomes -1.
            if (value > 127) value -= 256;

            buffer[i] = (byte) value;
        }

        return buffer;
    }

    /**
     * Gathers an image sent as comma-separated chunks. The hex payload in field 4 is appended to a
     * buffer held by ChatApp until a chunk whose field 4 starts with "END" arrives. A null line,
     * or one with fewer than five fields, is ignored. When field 1 starts with "a", the decoded
     * image goes into the image cache under the key in field 2; any other value turns it into the
     * screen's sprite.
     */
    private void handleImageChunk(String line)
    {
        if (line == null) return;

        String[] parts = StringUtil.split(line, ',');

        if (parts.length < 5) return;

        if (parts[1].startsWith("a"))
        {
            // An "END" chunk decodes the hex gathered so far. Any other chunk only appends field 4
            // to it.
            if (parts[4].startsWith("END"))
            {
                // Before another image is cached, a cache of more than 9 entries drops every image
                // whose key has no entry in the users table. Images of known users stay, so the
                // cache can still hold more than ten.
                if (ChatApp.imageCache(screen).size() > 9)
                {
                    Enumeration keys = ChatApp.imageCache(screen).keys();

                    while (keys.hasMoreElements())
                    {
                        String key = (String) keys.nextElement();

                        if (ChatApp.users(screen).get(key) == null)
                        {
                            ChatApp.imageCache(screen).remove(key);
                        }
                    }
                }

                // The buffer is decoded whole at the END chunk, so chunks must arrive in order.
                // Chunks of two images must not interleave, because both share this one buffer.
                byte[] imageBytes = hexToBytes(ChatApp.getImageData(screen));

                try
                {
                    // A payload that is not a valid image throws inside createImage; the failure
                    // is swallowed and no cache entry is added or replaced.
                    ChatApp.imageCache(screen).put(parts[2], Image.createImage(imageBytes, 0, imageBytes.length));
                }
                catch (Exception ee)
                {}

                // The buffer is reset after every END chunk, whether or not decoding worked, so
                // the next image starts from an empty buffer.
                ChatApp.setImageData(screen, "");
            }
            else
            {
                ChatApp.appendImageData(screen, parts[4]);
            }
        }
        else
        {
            if (parts[4].startsWith("END"))
            {
                byte[] imageBytes = hexToBytes(ChatApp.getImageData(screen));

                try
                {
                    // Same END handling as above, but the image becomes a new Sprite instead of a
                    // cache entry; a decode failure leaves the previous sprite in place.
                    ChatApp.setSprite(screen, new Sprite(Image.createImage(imageBytes, 0, imageBytes.length)));
                }
                catch (Exception ee)
                {}

                ChatApp.setImageData(screen, "");
            }
            else
            {
                ChatApp.appendImageData(screen, parts[4]);
            }
        }
    }

    /**
     * Handles at most one command per call. After a 10 ms sleep it holds the queue's monitor for
     * the whole pass, so anything else synchronizing on the queue waits until the command is done.
     * The exception is the quiz pause in handleSystemCommand, which releases the monitor while it
     * waits. An empty queue makes the call wait up to 100 ms and return. Any exception ends the
     * pass quietly, and since the command was already removed it is not retried.
     */
    public final void run()
    {
        try
        {
            Thread.sleep(10L);
            synchronized (this.commandQueue)
            {
                if (this.commandQueue.size() > 0)
                {
                    this.currentCommand = null;
                    this.currentCommand = (String) this.commandQueue.elementAt(0);
                    ChatApp.setProcessing(this.screen, true);
                    int length = this.currentCommand.length();

                    // The data size is the command's length in characters, and the label shows it
                    // in whole kilobytes by integer division. For example a 2,500-character
                    // command gives "2KB", and anything under 1,024 characters gives "0KB".
                    ChatApp.setDataSize(this.screen, length);

                    int sizeKb = ChatApp.getDataSize(screen) / 1024;

                    ChatApp.setDataLabel(this.screen, "" + sizeKb + "KB");
                    // Removal comes before the connection check, so a command that arrives while
                    // disconnected is consumed and dropped. notifyAll wakes every thread waiting
                    // on the queue's monitor, but they still need the lock, which this pass keeps
                    // until it ends.
                    this.commandQueue.removeElementAt(0);
                    this.commandQueue.notifyAll();

                    // Returning here skips the reset of currentCommand at the end of the pass, so
                    // the field keeps the dropped command until the next pass.
                    if (!ChatApp.isConnected(this.screen))
                    {
                        return;
                    }

                    // Guards against a null element put into the queue; such an element is
                    // consumed without any action.
                    if (this.currentCommand != null)
                    {
                        // A disconnect command has the form "off:<code>", and the code is read and
                        // trimmed from index 4 on. The connection and play flags are cleared and
                        // state 6 is set before the code is read, so they stay cleared even when
                        // parsing fails. Codes 1 to 7 pick a localized text; languageIndex is
                        // treated as 1-based, hence the minus one.
                        if (this.currentCommand.startsWith("off"))
                        {
                            ChatApp.setPlaying(this.screen, false);
                            ChatApp.setConnected(this.screen, false);
                            ChatApp.setState(this.screen, (byte) 6);
                            ChatApp.setFinished(this.screen, true);
                            try
                            {
                                // For example "off:5" gives "5". A plain "off" is shorter than
                                // four characters, so substring throws and the catch below shows
                                // the code-5 text.
                                String arg = this.currentCommand.substring(4, this.currentCommand.length());
                                int code = Integer.parseInt(arg.trim());
                                switch (code)
                                {
                                    case 1:
                                        ChatApp.setMessage(this.screen, ChatApp.localizedTexts1(this.screen)[ChatApp.languageIndex(this.screen) - 1]);
                                        ChatApp.advanceMessage(this.screen);
                                        break;
                                    case 2:
                                        ChatApp.setMessage(this.screen, ChatApp.localizedTexts2(this.screen)[ChatApp.languageIndex(this.screen) - 1]);
                                        ChatApp.advanceMessage(this.screen);
                                        break;
                                    case 3:
                                        ChatApp.setMessage(this.screen, ChatApp.localizedTexts3(this.screen)[ChatApp.languageIndex(this.screen) - 1]);
                                        ChatApp.advanceMessage(this.screen);
                                        break;
                                    case 4:
                                        ChatApp.setMessage(this.screen, ChatApp.localizedTexts4(this.screen)[ChatApp.languageIndex(this.screen) - 1]);
                                        ChatApp.advanceMessage(this.screen);
                                        break;
                                    case 5:
                                        ChatApp.setMessage(this.screen, ChatApp.localizedTexts5(this.screen)[ChatApp.languageIndex(this.screen) - 1]);

                                        // Code 5 ends with the message after 3 or more attempts.
                                        // With fewer attempts, play is switched back on, the game
                                        // is reset and opened again, and a GameOverScreen is built
                                        // whose reference is not kept.
                                        if (ChatApp.getAttempts(this.screen) >= 3)
                                        {
                                            ChatApp.advanceMessage(this.screen);
                                        }
                                        else
                                        {
                                            ChatApp.setPlaying(this.screen, true);
                                            ChatApp.setFinished(this.screen, false);
                                            ChatApp.resetGame(this.screen);
                                            ChatApp.setOpen(this.screen, true);

                                            new GameOverScreen(this.screen);
                                        }
                                        break;
                                    case 6:
                                        // Code 6 only shows a message in login state 2, choosing
                                        // the text by the busy flag; in any other login state it
                                        // switches play back on and shows nothing.
                                        if (ChatApp.getLoginState(this.screen) == 2)
                                        {
                                            if (!ChatApp.isBusy(this.screen))
                                            {
                                                ChatApp.setMessage(this.screen, ChatApp.localizedTexts6(this.screen)[ChatApp.languageIndex(this.screen) - 1]);
                                            }
                                            else
                                            {
                                                ChatApp.setMessage(this.screen, ChatApp.localizedTexts5(this.screen)[ChatApp.languageIndex(this.screen) - 1]);
                                            }

                                            ChatApp.advanceMessage(this.screen);
                                        }
                                        else
                                        {
                                            ChatApp.setPlaying(this.screen, true);
                                            ChatApp.setFinished(this.screen, false);
                                        }
                                        break;
                                    case 7:
                                        ChatApp.setMessage(this.screen, ChatApp.localizedTexts7(this.screen)[ChatApp.languageIndex(this.screen) - 1]);
                                        ChatApp.advanceMessage(this.screen);
                                }

                                // Codes of 10 or more set phase 2; addContacts queues "off:10"
                                // after a failure, which lands here. The connection flag was
                                // cleared above, so lower codes normally get phase 1, including
                                // codes 8 and 9, which show no message.
                                if (code >= 10)
                                {
                                    ChatApp.setPhase(this.screen, (byte) 2);
                                }
                                else if (!ChatApp.isConnected(this.screen))
                                {
                                    ChatApp.setPhase(this.screen, (byte) 1);
                                }
                            }
                            catch (Exception e)
                            {
                                // Catches a missing or non-numeric code and a language index
                                // outside the text arrays. The code-5 text is shown and the phase
                                // is left as it was.
                                ChatApp.setMessage(this.screen, ChatApp.localizedTexts5(this.screen)[ChatApp.languageIndex(this.screen) - 1]);
                            }
                        }

                        // The blocks from the "off" test up to the ALTP test are separate if
                        // statements, not else-if, so every command is tested against each of them
                        // in turn.
                        if (this.currentCommand.equalsIgnoreCase("logon"))
                        {
                            // Login handling runs only while login state is not already 2. It sets
                            // phase 2, sends the pending input when connection state is 0 and the
                            // input is not empty, and shows the state-10 text when not online. It
                            // then requests contacts, groups and rooms; the LOG branch below
                            // repeats this exact sequence.
                            if (ChatApp.getLoginState(this.screen) != 2)
                            {
                                ChatApp.setPhase(this.screen, (byte) 2);

                                if (ChatApp.getConnectionState(this.screen) == 0)
                                {
                                    if (ChatApp.getInput(screen).length() > 0)
                                    {
                                        ChatApp.getClient(this.screen).send(ChatApp.getInput(screen), false);
                                    }
                                }

                                if (!ChatApp.isOnline(this.screen))
                                {
                                    if (ChatApp.isDisplayActive(this.screen))
                                    {
                                        this.screen.clearDisplay();
                                    }

                                    ChatApp.setDirty(this.screen, true);
                                    ChatApp.setRedraw(this.screen, true);
                                    ChatApp.setState(this.screen, (byte) 10);
                                    ChatApp.setMessage(this.screen, ChatApp.localizedTexts8(this.screen)[ChatApp.languageIndex(this.screen) - 1]);
                                }

                                ChatApp.getClient(this.screen).loadContacts();
                                ChatApp.getClient(this.screen).loadGroups();
                                ChatApp.getClient(this.screen).loadRooms();
                            }

                            // Reset for every "logon", even when login state was already 2.
                            ChatApp.setPendingCount(this.screen, 0);
                        }

                        // Expects "<prefix>:<name>,<path>:<message>". The part after the first ':'
                        // is split at its first ','; for example "Lobby,12" gives name "Lobby" and
                        // path "12", and the next part is the message. Text after a third ':' is
                        // dropped. A part with no ',' makes substring throw, which ends the pass
                        // in run's catch.
                        if (this.currentCommand.startsWith(Protocol.ROOM_JOIN))
                        {
                            if (ChatApp.isDisplayActive(this.screen))
                            {
                                this.screen.clearDisplay();
                            }

                            ChatApp.setDirty(this.screen, true);
                            ChatApp.setRedraw(this.screen, true);
                            ChatApp.setState(this.screen, (byte) 11);

                            String[] parts = StringUtil.split(this.currentCommand, ':');

                            if (parts.length >= 3)
                            {
                                ChatApp.setRoomName(this.screen, parts[1].substring(0, parts[1].indexOf(",")));
                                ChatApp.setRoomPath(this.screen, parts[1].substring(parts[1].indexOf(",") + 1, parts[1].length()));
                                ChatApp.setMessage(this.screen, parts[2]);
                            }
                            else
                            {
                                ChatApp.setMessage(this.screen, ChatApp.localizedTexts9(this.screen)[ChatApp.languageIndex(this.screen) - 1]);
                            }

                            // Marks the screen as outside any room. When no room is current, a
                            // join for room "0" is sent, with its second argument chosen by
                            // isAltMode.
                            ChatApp.setInRoom(this.screen, false);

                            if (ChatApp.getCurrentRoom(this.screen) == null)
                            {
                                if (ChatApp.isAltMode(this.screen))
                                {
                                    ChatApp.getClient(this.screen).joinRoom("0", "bs", ChatApp.getNickname(this.screen));
                                }
                                else
                                {
                                    ChatApp.getClient(this.screen).joinRoom("0", "bb", ChatApp.getNickname(this.screen));
                                }
                            }
                        }

                        // Unlike the join above, only the name and path are read, and two parts
                        // are enough. In phase 10 the dirty flag is cleared instead of a redraw
                        // being requested.
                        if (this.currentCommand.startsWith(Protocol.ROOM_UPDATE))
                        {
                            ChatApp.setInRoom(this.screen, true);

                            if (ChatApp.getPhase(this.screen) == 10)
                            {
                                ChatApp.setDirty(this.screen, false);
                            }

                            String[] parts = StringUtil.split(this.currentCommand, ':');

                            if (parts.length >= 2)
                            {
                                ChatApp.setRoomName(this.screen, parts[1].substring(0, parts[1].indexOf(",")));
                                ChatApp.setRoomPath(this.screen, parts[1].substring(parts[1].indexOf(",") + 1, parts[1].length()));
                            }

                            if (ChatApp.getCurrentRoom(this.screen) == null)
                            {
                                if (ChatApp.isAltMode(this.screen))
                                {
                                    ChatApp.getClient(this.screen).joinRoom("0", "bs", ChatApp.getNickname(this.screen));
                                }
                                else
                                {
                                    ChatApp.getClient(this.screen).joinRoom("0", "bb", ChatApp.getNickname(this.screen));
                                }
                            }
                        }

                        // From here one if/else-if chain picks at most one branch. Prefixes are
                        // tested with startsWith in order, so if one Protocol prefix begins
                        // another, the longer one must be tested first or its branch is never
                        // reached.
                        if (this.currentCommand.startsWith(Protocol.ALTP))
                        {
                            // The key lookup repeats the lazy initialization used in the
                            // constructor, so the registry is asked with the same key object it
                            // was registered with.
                            this.currentParser = this.handlers.get(ChatApp.altpKey == null ? (ChatApp.altpKey = ChatApp.keyFor("g")) : ChatApp.altpKey);
                            // The cast expects the registry to map this key to a parser that
                            // returns an AltpMessage; any other type throws ClassCastException,
                            // which run's catch-all swallows.
                            this.altpMessage = (AltpMessage) this.currentParser.parse(this.currentCommand);

                            if (this.altpMessage != null)
                            {
                                this.sender = this.altpMessage.getSender().toLowerCase();
                                this.messageBody = this.altpMessage.getBody();
                                // Every parsed ALTP message clears the waiting flag, whichever
                                // path follows.
                                ChatApp.setWaiting(this.screen, false);

                                // An ALTP message from sender "altp" is decoded and run as a
                                // system command. Any other sender's text is appended as chat text
                                // to the room named by the sender.
                                if (this.sender.equalsIgnoreCase("altp"))
                                {
                                    this.messageBody = ChatApp.decodeAltp(this.screen, this.messageBody);
                                    this.handleSystemCommand(this.messageBody);
                                }
                                else
                                {
                                    this.appendMessage(this.sender, this.messageBody);
                                }
                            }
                        }
                        else if (this.currentCommand.startsWith(Protocol.BUZZ))
                        {
                            this.currentParser = this.handlers.get(ChatApp.buzzKey == null ? (ChatApp.buzzKey = ChatApp.keyFor("a")) : ChatApp.buzzKey);
                            this.buzzMessage = (BuzzMessage) this.currentParser.parse(this.currentCommand);

                            if (this.buzzMessage != null)
                            {
                                this.sender = this.buzzMessage.getSender().toLowerCase();
                                this.messageBody = this.buzzMessage.getBody();
                                ChatApp.setWaiting(this.screen, false);
                                // The body is read but not shown. The fixed text "Buzz!!!" is
                                // appended instead, and appendMessage vibrates for that exact text
                                // when vibration is on.
                                this.appendMessage(this.sender, "Buzz!!!");
                            }
                        }
                        else if (this.currentCommand.startsWith(Protocol.STATUS))
                        {
                            this.currentParser = this.handlers.get(ChatApp.statusKey == null ? (ChatApp.statusKey = ChatApp.keyFor("i")) : ChatApp.statusKey);
                            this.statusMessage = (StatusMessage) this.currentParser.parse(this.currentCommand);
                            this.sender = this.statusMessage.getName().toLowerCase();

                            Account account;

                            // Only accounts already known to the screen are updated; a status for
                            // an unknown name is ignored.
                            if ((account = this.screen.findAccount(this.sender)) != null)
                            {
                                account.state = this.statusMessage.getState();

                                // For state 12 the status text is cleared, and unless the screen
                                // is locked the name is shown as a type-2 notice. The notified
                                // flag makes the alarm, an 800 ms vibration and the state-12
                                // screen happen once, because the flag is cleared before they run.
                                if (account.state == 12)
                                {
                                    if (!ChatApp.isLocked(this.screen))
                                    {
                                        ChatApp.setLine(this.screen, account.name);
                                        ChatApp.setMessageType(this.screen, (byte) 2);
                                        ChatApp.setMode(this.screen, 1);
                                        ChatApp.setMessageVisible(this.screen, true);
                                    }

                                    account.status = "";

                                    if (account.notified)
                                    {
                                        account.notified = false;

                                        try
                                        {
                                            if (ChatApp.getAlarmPlayer(this.screen) != null)
                                            {
                                                ChatApp.getAlarmPlayer(this.screen).start();
                                            }
                                        }
                                        catch (MediaException e)
                                        {}
                                        Display.getDisplay(ChatApp.getMidlet(this.screen)).vibrate(800);

                                        if (ChatApp.isDisplayActive(this.screen))
                                        {
                                            this.screen.clearDisplay();
                                        }

                                        ChatApp.setDirty(this.screen, true);
                                        ChatApp.setRedraw(this.screen, true);
                                        ChatApp.setState(this.screen, (byte) 12);
                                        ChatApp.setMessage(this.screen, new StringBuffer().append(account.name).append(":Online, ")
                                                           .append(ChatApp.localizedTexts10(this.screen)[ChatApp.languageIndex(this.screen) - 1]).toString());
                                    }
                                }
                                else
                                {
                                    // For any other state, a body other than the literal text
                                    // "null" becomes the status. "null" clears the status only for
                                    // states 1, 9 and 2 and leaves older status text for the rest.
                                    if (!this.statusMessage.getBody().equals("null"))
                                    {
                                        account.status = this.statusMessage.getBody();
                                    }
                                    else if ((account.state == 1) || (account.state == 9) || (account.state == 2))
                                    {
                                        account.status = "";
                                    }

                                    if (!ChatApp.isLocked(this.screen))
                                    {
                                        ChatApp.setLine(this.screen, account.name);
                                        ChatApp.setMessageType(this.screen, (byte) 1);
                                        ChatApp.setMode(this.screen, 1);
                                        ChatApp.setMessageVisible(this.screen, true);
                                    }

                                    // Every status other than 12 resets the score index, turn
                                    // state and selection, the same three resets the ONLINE branch
                                    // does.
                                    ChatApp.setScoreIndex(this.screen, 0);
                                    ChatApp.setTurnState(this.screen, (byte) 0);
                                    ChatApp.setSelection(this.screen, (byte) -1);
                                }
                            }

                            this.currentParser = null;
                            this.statusMessage = null;
                        }
                        else if (this.currentCommand.startsWith(Protocol.AVATAR))
                        {
                            this.currentParser = this.handlers.get(ChatApp.avatarKey == null ? (ChatApp.avatarKey = ChatApp.keyFor("av")) : ChatApp.avatarKey);
                            this.avatarMessage = (AvatarMessage) this.currentParser.parse(this.currentCommand);

                            if (this.avatarMessage != null)
                            {
                                this.sender = this.avatarMessage.getSender().toLowerCase();
                                this.messageBody = this.avatarMessage.getBody();
                                this.appendMessage(this.sender, this.messageBody);
                            }
                        }
                        else if (this.currentCommand.startsWith(Protocol.NICK))
                        {
                            this.currentParser = this.handlers.get(ChatApp.nickKey == null ? (ChatApp.nickKey = ChatApp.keyFor("an")) : ChatApp.nickKey);
                            this.nickMessage = (NickMessage) this.currentParser.parse(this.currentCommand);

                            // A nick of "0" is shown as "1"; anything else is shown as given, as a
                            // type-0 notice.
                            if (this.nickMessage.getNick().equalsIgnoreCase("0"))
                            {
                                ChatApp.setLine(this.screen, "1");
                            }
                            else
                            {
                                ChatApp.setLine(this.screen, this.nickMessage.getNick());
                            }

                            ChatApp.setMode(this.screen, 1);
                            ChatApp.setMessageType(this.screen, (byte) 0);
                            ChatApp.setMessageVisible(this.screen, true);
                            this.nickMessage = null;
                        }

                        // A second if/else-if chain starts here, so a command is still tested
                        // against these prefixes after a branch of the chain above has run.
                        if (this.currentCommand.startsWith(Protocol.LOG))
                        {
                            ChatApp.setLogCount(this.screen, ChatApp.localizedTexts11(this.screen)[ChatApp.languageIndex(this.screen) - 1]);
                            this.currentParser = this.handlers.get(ChatApp.logKey == null ? (ChatApp.logKey = ChatApp.keyFor("q")) : ChatApp.logKey);
                            this.logMessage = (LogMessage) this.currentParser.parse(this.currentCommand);

                            if (this.logMessage != null)
                            {
                                // New contacts are merged only when the screen is not busy or has
                                // no pending items; otherwise this list is dropped. The
                                // pendingLogs vector handed over is the same object each time, so
                                // it holds every new group found so far.
                                if ((!ChatApp.isBusy(this.screen))
                                        || (ChatApp.getPendingItems(this.screen).isEmpty()))
                                {
                                    this.addContacts(this.logMessage.getText());
                                    ChatApp.setLogs(this.screen, this.pendingLogs);
                                    ChatApp.setOpen(this.screen, false);
                                }

                                this.logMessage = null;
                            }

                            // Same login sequence as the "logon" block above, so a LOG command
                            // also completes the login when it arrives first.
                            if (ChatApp.getLoginState(this.screen) != 2)
                            {
                                ChatApp.setPhase(this.screen, (byte) 2);

                                if (ChatApp.getConnectionState(this.screen) == 0)
                                {
                                    if (ChatApp.getInput(screen).length() > 0)
                                    {
                                        ChatApp.getClient(this.screen).send(ChatApp.getInput(screen), false);
                                    }
                                }

                                if (!ChatApp.isOnline(this.screen))
                                {
                                    if (ChatApp.isDisplayActive(this.screen))
                                    {
                                        this.screen.clearDisplay();
                                    }

                                    ChatApp.setDirty(this.screen, true);
                                    ChatApp.setRedraw(this.screen, true);
                                    ChatApp.setState(this.screen, (byte) 10);
                                    ChatApp.setMessage(this.screen, ChatApp.localizedTexts8(this.screen)[ChatApp.languageIndex(this.screen) - 1]);
                                }

                                ChatApp.getClient(this.screen).loadContacts();
                                ChatApp.getClient(this.screen).loadGroups();
                                ChatApp.getClient(this.screen).loadRooms();
                            }

                            ChatApp.setPendingCount(this.screen, 0);
                            this.currentParser = null;
                        }
                        else if (this.currentCommand.startsWith(Protocol.ONLINE))
                        {
                            ChatApp.setLogCount(this.screen, ChatApp.localizedTexts11(this.screen)[ChatApp.languageIndex(this.screen) - 1]);
                            this.currentParser = this.handlers.get(ChatApp.onlineKey == null ? (ChatApp.onlineKey = ChatApp.keyFor("ao")) : ChatApp.onlineKey);
                            this.onlineMessage = (OnlineMessage) this.currentParser.parse(this.currentCommand);

                            if (this.onlineMessage != null)
                            {
                                if (!ChatApp.isLocked(this.screen))
                                {
                                    // The shown line is the online text up to its first '&'. A text
                                    // with no '&' throws, and the catch-all in run ends this pass.
                                    ChatApp.setLine(this.screen, this.onlineMessage.getText().substring(0, this.onlineMessage.getText().indexOf("&")));
                                    ChatApp.setMode(this.screen, 1);
                                    ChatApp.setMessageType(this.screen, (byte) 1);
                                    ChatApp.setMessageVisible(this.screen, true);
                                }

                                // The whole online text, not just the shown line, is passed on, so
                                // every name in it is marked.
                                this.markContactsOnline(this.onlineMessage.getText());
                                this.onlineMessage = null;
                                ChatApp.setScoreIndex(this.screen, 0);
                                ChatApp.setTurnState(this.screen, (byte) 0);
                                ChatApp.setSelection(this.screen, (byte) -1);
                            }
                            this.currentParser = null;
                        }
                        else if (this.currentCommand.startsWith(Protocol.SCORE))
                        {
                            this.currentParser = this.handlers.get(ChatApp.scoreKey == null ? (ChatApp.scoreKey = ChatApp.keyFor("y")) : ChatApp.scoreKey);
                            ScoreMessage score;

                            // Only type 3 is acted on; other score types are parsed and ignored.
                            // The player name is followed by a localized text. The quote wraps the
                            // text in double quotes unless it is the literal "null", which gives
                            // an empty quote.
                            if ((score = (ScoreMessage) this.currentParser.parse(this.currentCommand)) != null)
                            {
                                switch (score.getType())
                                {
                                    case 3:
                                        if (ChatApp.isDisplayActive(this.screen))
                                        {
                                            this.screen.clearDisplay();
                                        }

                                        ChatApp.setMessage(this.screen, new StringBuffer().append(score.getPlayerName())
                                                           .append(ChatApp.localizedTexts12(this.screen)[ChatApp.languageIndex(this.screen) - 1]).toString());

                                        if (!score.getText().equalsIgnoreCase("null"))
                                        {
                                            ChatApp.setQuote(this.screen, new StringBuffer().append("\"").append(score.getText()).append("\"").toString());
                                        }
                                        else
                                        {
                                            ChatApp.setQuote(this.screen, "");
                                        }

                                        ChatApp.setState(this.screen, (byte) 7);
                                        ChatApp.setDirty(this.screen, true);
                                        ChatApp.setRedraw(this.screen, true);
                                        ChatApp.setPlayerName(this.screen, score.getPlayerName());
                                }
                            }

                            this.currentParser = null;
                        }
                        else if (this.currentCommand.startsWith(Protocol.ROOM))
                        {
                            this.currentParser = this.handlers.get(ChatApp.roomKey == null ? (ChatApp.roomKey = ChatApp.keyFor("az")) : ChatApp.roomKey);
                            Room roomInfo;

                            // Rooms whose name equals the user's own nickname are ignored. Any
                            // other room is shown by name with a localized text and its path as a
                            // quote, on state 8 with the room id stored, and gets a room window
                            // holding its members and no text.
                            if ((roomInfo = (Room) this.currentParser.parse(this.currentCommand)) != null)
                            {
                                roomInfo.getMembers();

                                if (!roomInfo.getName().equals(ChatApp.getNickname(this.screen)))
                                {
                                    if (ChatApp.isDisplayActive(this.screen))
                                    {
                                        this.screen.clearDisplay();
                                    }

                                    ChatApp.setMessage(this.screen, new StringBuffer().append(roomInfo.getName())
                                                       .append(ChatApp.localizedTexts13(this.screen)[ChatApp.languageIndex(this.screen) - 1]).toString());
                                    ChatApp.setQuote(this.screen, new StringBuffer().append("\"").append(roomInfo.getPath()).append("\"").toString());
                                    ChatApp.setState(this.screen, (byte) 8);
                                    ChatApp.setRoomId(this.screen, roomInfo.getRoomId());
                                    ChatApp.setDirty(this.screen, true);
                                    ChatApp.setRedraw(this.screen, true);
                                    this.createRoomWindow(roomInfo.getRoomId(), roomInfo.getMembers(), "");
                                }
                            }

                            this.currentParser = null;
                        }
                        else if (this.currentCommand.startsWith(Protocol.REMOVE_CONTACT))
                        {
                            this.currentParser = this.handlers.get(ChatApp.removeContactKey == null ? (ChatApp.removeContactKey = ChatApp.keyFor("k")) : ChatApp.removeContactKey);

                            RemoveContactMessage removeMsg;
                            String roomKey;

                            // The message key is a room id. roomIds maps ids to the lower-cased
                            // room keys stored by createRoomWindow, so an id never seen there is
                            // ignored. The removal notice goes into that room's history, and the
                            // name is taken out of its member list.
                            if ((removeMsg = (RemoveContactMessage) this.currentParser.parse(this.currentCommand)) != null)
                            {
                                if ((roomKey = (String) ChatApp.roomIds(this.screen).get(removeMsg.getKey())) != null)
                                {
                                    this.appendMessage(roomKey, new StringBuffer().append(removeMsg.getName())
                                                       .append(ChatApp.localizedTexts14(this.screen)[ChatApp.languageIndex(this.screen) - 1]).toString());

                                    UserInfo user;

                                    if ((user = (UserInfo) ChatApp.users(this.screen).get(roomKey)) != null)
                                    {
                                        user.members.removeElement(removeMsg.getName());
                                    }

                                    for (int i = 0; user != null && i < user.members.size(); ++i) {}
                                }
                            }

                            this.currentParser = null;
                        }
                        else if (this.currentCommand.startsWith(Protocol.LIST))
                        {
                            this.currentParser = this.handlers.get(ChatApp.listKey == null ? (ChatApp.listKey = ChatApp.keyFor("n")) : ChatApp.listKey);

                            ListMessage listMsg;
                            String roomKey;

                            if ((listMsg = (ListMessage) this.currentParser.parse(this.currentCommand)) != null)
                            {
                                // Appends the text followed by a localized text to the room mapped
                                // from the message key; unknown ids are ignored.
                                if ((roomKey = (String) ChatApp.roomIds(this.screen).get(listMsg.getKey())) != null)
                                {
                                    this.appendMessage(roomKey, new StringBuffer().append(listMsg.getText())
                                                       .append(ChatApp.localizedTexts15(this.screen)[ChatApp.languageIndex(this.screen) - 1]).toString());
                                }
                            }

                            this.currentParser = null;
                        }
                        else if (this.currentCommand.startsWith(Protocol.ADD_CONTACT))
                        {
                            this.currentParser = this.handlers.get(ChatApp.addContactKey == null ? (ChatApp.addContactKey = ChatApp.keyFor("p")) : ChatApp.addContactKey);

                            AddContactMessage addMsg;
                            String roomKey;

                            if ((addMsg = (AddContactMessage) this.currentParser.parse(this.currentCommand)) != null)
                            {
                                if ((roomKey = (String) ChatApp.roomIds(this.screen).get(addMsg.getKey())) != null)
                                {
                                    this.appendMessage(roomKey, new StringBuffer().append(addMsg.getName())
                                                       .append(ChatApp.localizedTexts16(this.screen)[ChatApp.languageIndex(this.screen) - 1]).toString());

                                    UserInfo user;

                                    // The name is added to the members only when absent, so
                                    // repeated adds leave one entry, while the notice is appended
                                    // to the history each time.
                                    if (((user = (UserInfo) ChatApp.users(this.screen).get(roomKey)) != null)
                                            && (!user.members.contains(addMsg.getName())))
                                    {
                                        user.members.addElement(addMsg.getName());
                                    }

                                    for (int i = 0; user != null && i < user.members.size(); ++i) {}
                                }
                            }

                            this.currentParser = null;
                        }
                        else if (this.currentCommand.startsWith(Protocol.NOTICE))
                        {
                            this.currentParser = this.handlers.get(ChatApp.noticeKey == null ? (ChatApp.noticeKey = ChatApp.keyFor("ap")) : ChatApp.noticeKey);

                            NoticeMessage noticeMsg;
                            String roomKey;

                            if ((noticeMsg = (NoticeMessage) this.currentParser.parse(this.currentCommand)) != null)
                            {
                                // The notice becomes a "sender: text" line in the room mapped from
                                // the key; unknown ids are ignored.
                                if ((roomKey = (String) ChatApp.roomIds(this.screen).get(noticeMsg.getKey())) != null)
                                {
                                    this.appendMessage(roomKey, new StringBuffer().append(noticeMsg.getSender()).append(": ").append(noticeMsg.getText()).toString());
                                }
                            }

                            this.currentParser = null;
                        }
                        else if (this.currentCommand.startsWith(Protocol.LIST_ITEM))
                        {
                            this.currentParser = this.handlers.get(ChatApp.listItemKey == null ? (ChatApp.listItemKey = ChatApp.keyFor("x")) : ChatApp.listItemKey);

                            ListItem item;

                            if ((item = (ListItem) this.currentParser.parse(this.currentCommand)) != null)
                            {
                                PlayerEntry player;

                                // The item id becomes the string key of the players table, whose
                                // keys run from "1" up to its size. The matching player's name
                                // picks the users entry, whose three info values are replaced; a
                                // name without a users entry is skipped.
                                player = (PlayerEntry) ChatApp.players(this.screen).get(new StringBuffer().append("").append(item.getId()).toString());
                                UserInfo user;

                                if ((user = (UserInfo) ChatApp.users(this.screen).get(player.name)) != null)
                                {
                                    user.info.first = item.getFirst();
                                    user.info.second = item.getSecond();
                                    user.info.third = item.getThird();
                                }
                            }

                            this.currentParser = null;
                        }
                        else if (this.currentCommand.startsWith(Protocol.SCREEN_ONE))
                        {
                            this.screen.screenMode = 1;
                        }
                        else if (this.currentCommand.startsWith(Protocol.SCREEN_MODE))
                        {
                            // Any '0' anywhere in the command, the prefix included, selects mode
                            // 1; otherwise mode 2.
                            if (this.currentCommand.indexOf("0") >= 0)
                            {
                                this.screen.screenMode = 1;
                            }
                            else
                            {
                                this.screen.screenMode = 2;
                            }
                        }
                        else if (this.currentCommand.startsWith(Protocol.TITLE))
                        {
                            // Uses the same "<prefix>:<name>,<value>" layout as the room fields,
                            // splitting the part after the first ':' at its first ','. Title,
                            // subtitle and footer differ only in their setters.
                            String[] parts = StringUtil.split(this.currentCommand, ':');

                            if (parts.length >= 2)
                            {
                                ChatApp.setTitleName(this.screen, parts[1].substring(0, parts[1].indexOf(",")));
                                ChatApp.setTitleValue(this.screen, parts[1].substring(parts[1].indexOf(",") + 1, parts[1].length()));
                            }
                        }
                        else if (this.currentCommand.startsWith(Protocol.SUBTITLE))
                        {
                            String[] parts = StringUtil.split(this.currentCommand, ':');

                            if (parts.length >= 2)
                            {
                                ChatApp.setSubtitleName(this.screen, parts[1].substring(0, parts[1].indexOf(",")));
                                ChatApp.setSubtitleValue(this.screen, parts[1].substring(parts[1].indexOf(",") + 1, parts[1].length()));
                            }
                        }
                        else if (this.currentCommand.startsWith(Protocol.FOOTER))
                        {
                            String[] parts = StringUtil.split(this.currentCommand, ':');

                            if (parts.length >= 2)
                            {
                                ChatApp.setFooterName(this.screen, parts[1].substring(0, parts[1].indexOf(",")));
                                ChatApp.setFooterValue(this.screen, parts[1].substring(parts[1].indexOf(",") + 1, parts[1].length()));
                            }
                        }
                        else if (this.currentCommand.startsWith(Protocol.SCORE_VALUE))
                        {
                            try
                            {
                                // The count is the trimmed text after the first ':'; a non-number
                                // leaves the count unchanged.
                                String arg = this.currentCommand.substring(this.currentCommand.indexOf(":") + 1).trim();

                                ChatApp.setScoreCount(this.screen, Integer.parseInt(arg));
                            }
                            catch (Exception e)
                            {}
                        }
                        else if (this.currentCommand.startsWith(Protocol.RANK))
                        {
                            String[] parts = StringUtil.split(this.currentCommand, ':');

                            if (parts.length >= 2)
                            {
                                try
                                {
                                    // A value outside -128..127, or one that is not a number,
                                    // leaves the rank unchanged.
                                    ChatApp.setRank(this.screen, Byte.parseByte(parts[1].trim()));
                                }
                                catch (Exception e)
                                {}
                            }
                        }
                        else if (this.currentCommand.startsWith(Protocol.IMAGE))
                        {
                            this.handleImageChunk(this.currentCommand);
                        }
                    }
                }
                else
                {
                    // wait releases the monitor for up to 100 ms so other threads can add
                    // commands. The pass then ends, and a command that arrived meanwhile is
                    // handled by the next call.
                    this.commandQueue.wait(100L);
                }

                // Reached after every handled command and after the empty-queue wait.
                this.currentCommand = null;
            }
        }
        catch (InterruptedException e)
        {
            // An interrupt during the sleep or a wait ends the pass; like the two catches below,
            // it leaves the already-removed command dropped.
            return;
        }
        catch (NullPointerException e)
        {
            return;
        }
        catch (Exception e)
        {}
    }

    /**
     * Runs one quiz step given as "<code>#<payload>", which needs at least two '#'-separated
     * parts; fewer parts do nothing. Codes 4 and 5 break out of the switch to store the payload as
     * the pending question's answer, while every other code returns from its own case. A
     * non-numeric code, or any failure inside, is swallowed. The method waits on commandQueue, so
     * it must run while the caller holds that monitor, as run does.
     */
    private void handleSystemCommand(String command)
    {
        String[] parts = StringUtil.split(command, '#');

        if (parts != null && parts.length >= 2)
        {
            try
            {
                switch (Integer.parseInt(parts[0]))
                {
                    case 0:
                    {
                        // Code 0 starts a quiz. It sets the title, resets the round score and the
                        // answered and time-up flags, pauses, restarts the music and asks for
                        // questions.
                        ChatApp.setQuizTitle(this.screen, parts[1]);
                        ChatApp.setRoundScore(this.screen, 0);
                        ChatApp.setAnswered(this.screen, false);
                        ChatApp.setTimeUp(this.screen, false);
                        // This pause runs inside run(), which holds the commandQueue lock. Waiting
                        // on the queue lets the socket reader queue lines meanwhile.
                        long pauseEnd = System.currentTimeMillis() + 3000L;
                        // The remaining time is recomputed from the end time on each turn, because
                        // notify or notifyAll on the queue can end a wait early. The loop stops
                        // only once 3000 ms have passed.
                        for (long left = 3000L; left > 0; left = pauseEnd - System.currentTimeMillis())
                        {
                            this.commandQueue.wait(left);
                        }

                        if (ChatApp.isMusicOn(this.screen))
                        {
                            ChatApp.getMusicPlayer(this.screen).stop();
                            ChatApp.getMusicPlayer(this.screen).play("/sound/6.mid", true);
                        }

                        // With more than one question in total, a request "GET:<total>" goes to
                        // "altp"; for example a total of 15 sends "GET:15". Otherwise nothing is
                        // requested.
                        if (ChatApp.getTotalQuestions(this.screen) > 1)
                        {
                            ChatApp.getClient(this.screen)
                                    .sendCommand("altp", new StringBuffer().append("GET:").append(ChatApp.getTotalQuestions(this.screen)).toString());
                            return;
                        }

                        return;
                    }
                    case 1:
                    {
                        ChatApp.setPendingQuestion(this.screen, null);

                        String[] questionParts;

                        // A payload "<number>|<text>" sets the question number and builds the
                        // question text from a fixed prefix, the number, ": " and the text. A
                        // payload without '|' becomes the question text unchanged. The answers
                        // stay empty until code 2 arrives.
                        if ((questionParts = StringUtil.split(parts[1], '|')) != null && questionParts.length > 1)
                        {
                            ChatApp.setQuestionNumber(this.screen, questionParts[0]);
                            ChatApp.setPendingQuestion(this.screen,
                                                       new Question(new StringBuffer().append("C\u00e2u ").append(questionParts[0]).append(": ")
                                                                    .append(questionParts[1]).toString(), "", "", "", "", ""));
                            return;
                        }

                        ChatApp.setPendingQuestion(this.screen, new Question(parts[1], "", "", "", "", ""));
                        return;
                    }
                    case 2:
                    {
                        String[] answers;

                        // Code 2 fills the four answers of the question built by code 1, labelled
                        // "A. " to "D. " in payload order; fewer than four values change nothing.
                        // When no pending question exists, the resulting exception is swallowed.
                        if ((answers = StringUtil.split(parts[1], '|')) != null && answers.length >= 4)
                        {
                            ChatApp.getPendingQuestion(this.screen).answerA = new StringBuffer().append("A. ").append(answers[0]).toString();
                            ChatApp.getPendingQuestion(this.screen).answerB = new StringBuffer().append("B. ").append(answers[1]).toString();
                            ChatApp.getPendingQuestion(this.screen).answerC = new StringBuffer().append("C. ").append(answers[2]).toString();
                            ChatApp.getPendingQuestion(this.screen).answerD = new StringBuffer().append("D. ").append(answers[3]).toString();
                            return;
                        }

                        return;
                    }
                    case 3:
                    {
                        if (ChatApp.isDisplayActive(this.screen))
                        {
                            this.screen.clearDisplay();
                        }

                        // Codes 3 and 6 show the payload text on the state-9 and state-13 screens
                        // respectively and reset the elapsed time.
                        ChatApp.setState(this.screen, (byte) 9);
                        ChatApp.setMessage(this.screen, parts[1]);
                        ChatApp.setDirty(this.screen, true);
                        ChatApp.setRedraw(this.screen, true);
                        ChatApp.setElapsed(this.screen, 0);
                        return;
                    }
                    case 4:
                        // Codes 4 and 5 go on to the answer-storing step after the switch; code 5
                        // also stops the music first when music is on.
                        break;
                    case 5:
                        if (ChatApp.isMusicOn(this.screen))
                        {
                            ChatApp.getMusicPlayer(this.screen).stop();
                        }
                        break;
                    case 6:
                    {
                        if (ChatApp.isDisplayActive(this.screen))
                        {
                            this.screen.clearDisplay();
                        }

                        ChatApp.setState(this.screen, (byte) 13);
                        ChatApp.setMessage(this.screen, parts[1]);
                        ChatApp.setDirty(this.screen, true);
                        ChatApp.setRedraw(this.screen, true);
                        ChatApp.setElapsed(this.screen, 0);
                        return;
                    }
                    case 7:
                    {
                        if (ChatApp.isDisplayActive(this.screen))
                        {
                            this.screen.clearDisplay();
                        }

                        ChatApp.setState(this.screen, (byte) 15);
                        // The score shown is the sum of score and bonus; for example 40 and 5 give
                        // 45.
                        ChatApp.setMessage(this.screen,
                                           new StringBuffer()
                                           .append("B\u1ea1n \u0111\u00e3 d\u1eebng cu\u1ed9c ch\u01a1i v\u1edbi ")
                                           .append(ChatApp.getScore(this.screen) + ChatApp.getBonus(this.screen))
                                           .append(" \u0111i\u1ec3m, b\u1ea1n c\u00f3 mu\u1ed1n ch\u01a1i ti\u1ebfp kh\u00f4ng?")
                                           .toString());
                        ChatApp.setDirty(this.screen, true);
                        ChatApp.setRedraw(this.screen, true);
                        ChatApp.setElapsed(this.screen, 0);

                        if (ChatApp.isMusicOn(this.screen))
                        {
                            ChatApp.getMusicPlayer(this.screen).stop();
                        }

                        return;
                    }
                    case 8:
                    {
                        // The option string lists the answer letters still on offer; code 9 looks
                        // for "A" to "D" in it.
                        ChatApp.setAnswerOptions(this.screen, parts[1]);
                        ChatApp.setElapsed(this.screen, 0);
                        return;
                    }
                    case 9:
                    {
                        String[] values = StringUtil.split(parts[1], '|');
                        int next = 0;

                        if (values != null && values.length >= 3)
                        {
                            int length;

                            // With three values, they go in order to the letters present, and
                            // absent letters get -1; for example options "ABD" with "10|20|30"
                            // give A=10, B=20, C=-1, D=30. With five values, the first four are
                            // parsed straight into slots 0 to 3, a bad number gives 0, and the
                            // fifth is ignored. Any other count leaves the stats unchanged.
                            if ((length = values.length) == 3)
                            {
                                // Only the answers still on offer get a value, in order
                                if (ChatApp.getAnswerOptions(this.screen).indexOf("A") >= 0)
                                {
                                    ChatApp.answerStats(this.screen)[0] = Integer.parseInt(values[0].trim());
                                    next++;
                                }
                                else
                                {
                                    ChatApp.answerStats(this.screen)[0] = -1;
                                }

                                if (ChatApp.getAnswerOptions(this.screen).indexOf("B") >= 0)
                                {
                                    ChatApp.answerStats(this.screen)[1] = Integer.parseInt(values[next].trim());
                                    next++;
                                }
                                else
                                {
                                    ChatApp.answerStats(this.screen)[1] = -1;
                                }

                                if (ChatApp.getAnswerOptions(this.screen).indexOf("C") >= 0)
                                {
                                    ChatApp.answerStats(this.screen)[2] = Integer.parseInt(values[next].trim());
                                    next++;
                                }
                                else
                                {
                                    ChatApp.answerStats(this.screen)[2] = -1;
                                }

                                if (ChatApp.getAnswerOptions(this.screen).indexOf("D") >= 0)
                                {
                                    ChatApp.answerStats(this.screen)[3] = Integer.parseInt(values[next].trim());
                                }
                                else
                                {
                                    ChatApp.answerStats(this.screen)[3] = -1;
                                }
                            }
                            else if (length == 5)
                            {
                                for (int i = 0; i < length - 1; i++)
                                {
                                    try
                                    {
                                        ChatApp.answerStats(this.screen)[i] = Integer.parseInt(values[i].trim());
                                    }
                                    catch (Exception e)
                                    {
                                        ChatApp.answerStats(this.screen)[i] = 0;
                                    }
                                }
                            }
                        }

                        ChatApp.setElapsed(this.screen, 0);
                        return;
                    }
                    default:
                        return;
                }

                // The whole payload is stored as the answer. The pending question is then filed in
                // the questions table under the current question key, replacing any question
                // already stored under that key.
                ChatApp.getPendingQuestion(this.screen).answer = parts[1];
                ChatApp.questions(this.screen).put(ChatApp.getQuestionKey(this.screen), ChatApp.getPendingQuestion(this.screen));

                // Only when the question index is 0 does this prepare the first question for
                // display. It loads the entry keyed "1", clears the selection and all four stats
                // to -1, offers all options "ABCD", and starts round 1 with a countdown of 30 and
                // no hints. If the table has no "1" entry, the exception is swallowed.
                if (ChatApp.getQuestionIndex(this.screen) == 0)
                {
                    ChatApp.setCurrentQuestion(this.screen, (Question) ChatApp.questions(this.screen)
                                               .get(new StringBuffer().append("").append(ChatApp.getQuestionIndex(this.screen) + 1).toString()));
                    ChatApp.setSelectedAnswer(this.screen, -1);
                    ChatApp.answerStats(this.screen)[0] = -1;
                    ChatApp.answerStats(this.screen)[1] = -1;
                    ChatApp.answerStats(this.screen)[2] = -1;
                    ChatApp.answerStats(this.screen)[3] = -1;
                    ChatApp.setAnswerA(this.screen, ChatApp.getCurrentQuestion(this.screen).answerA);
                    ChatApp.setAnswerB(this.screen, ChatApp.getCurrentQuestion(this.screen).answerB);
                    ChatApp.setAnswerC(this.screen, ChatApp.getCurrentQuestion(this.screen).answerC);
                    ChatApp.setAnswerD(this.screen, ChatApp.getCurrentQuestion(this.screen).answerD);
                    ChatApp.setAnswerOptions(this.screen, "ABCD");
                    ChatApp.setQuestionText(this.screen, ChatApp.getCurrentQuestion(this.screen).text);
                    ChatApp.setElapsed(this.screen, 0);
                    ChatApp.setRound(this.screen, 1);
                    ChatApp.setCountdown(this.screen, 30);
                    ChatApp.setHintCount(this.screen, 0);
                    return;
                }

                return;
            }
            catch (Exception e)
            {
                return;
            }
        }
    }

    /**
     * Merges a contact list of the form "[<group>]<entry>%<entry>..." into the screen, where each
     * entry is "<name>&<detail>". The group is looked up by name and created when missing, and
     * only a created group is queued in pendingLogs. Any runtime failure queues "off:10" with the
     * exception text as the message, which disconnects on a later pass. A garbage-collection
     * request follows in every case.
     */
    private void addContacts(String data)
    {
        try
        {
            int bracket;

            // The group name runs from index 1 to the first ']', so the first character is skipped
            // whatever it is; data starting with ']' or lacking one is ignored. For example
            // "[Friends]bob&hi%amy&home" gives group "Friends" with bob, whose detail is ""
            // because "hi" has at most 3 characters, and amy with detail "home".
            if (data != null && (bracket = data.indexOf("]")) > 0)
            {
                String groupName = data.substring(1, bracket);
                boolean isNew = false;
                ContactGroup group;

                if ((group = this.screen.findGroup(groupName)) == null)
                {
                    (group = new ContactGroup()).name = groupName;
                    isNew = true;
                }

                String rest;
                String[] entries;

                if ((entries = StringUtil.split(rest = data.substring(bracket + 1), '%')) != null)
                {
                    for (int i = 0; i < entries.length; i++)
                    {
                        Account account = new Account();
                        String[] fields;

                        // An entry with exactly two fields keeps its name, or "unknow" when the
                        // name is empty, and keeps its detail only when it is longer than three
                        // characters. An entry with any other field count gets the name up to its
                        // first '&' and an empty detail.
                        if ((fields = StringUtil.split(entries[i], '&')) != null && fields.length == 2)
                        {
                            if (fields[0] != null)
                            {
                                if (!fields[0].equals(""))
                                {
                                    account.name = fields[0];
                                }
                                else
                                {
                                    account.name = "unknow";
                                }
                            }
                            else
                            {
                                account.name = "unknow";
                            }

                            if (fields[1] != null)
                            {
                                if (fields[1].length() > 3)
                                {
                                    account.detail = fields[1];
                                }
                                else
                                {
                                    account.detail = "";
                                }
                            }
                            else
                            {
                                account.detail = "";
                            }
                        }
                        else if (fields != null)
                        {
                            account.name = entries[i].substring(0, entries[i].indexOf("&"));
                            account.detail = "";
                        }
                        else
                        {
                            account.name = "unknow";
                        }

                        // Each entry is cleared from the array once it has been read.
                        entries[i] = null;
                        // Every account from the list path gets state 12 and an empty status.
                        account.state = 12;
                        account.status = "";
                        group.contacts.addElement(account);
                    }
                }
                else if (rest.length() > 0)
                {
                    Account account = new Account();
                    String[] fields;

                    if ((fields = StringUtil.split(rest, '&')) != null && fields.length == 2)
                    {
                        account.name = fields[0];
                        account.detail = fields[1];
                    }
                    else if (fields != null)
                    {
                        account.name = rest.substring(0, rest.indexOf("&"));
                        account.detail = "";
                    }

                    if (account.name.startsWith("-"))
                    {
                        account.state = 1;
                    }
                    else
                    {
                        account.state = 12;
                    }

                    account.status = "";
                    group.contacts.addElement(account);
                }

                if (isNew)
                {
                    this.pendingLogs.addElement(group);
                }
            }
        }
        catch (RuntimeException e)
        {
            // When this runs from run the lock is already held, and Java monitors are re-entrant;
            // notify wakes one thread waiting on the queue.
            synchronized (this.commandQueue)
            {
                this.commandQueue.addElement("off:10");
                ChatApp.setMessage(this.screen, e.toString());
                this.commandQueue.notify();
            }
        }

        Runtime.getRuntime().gc();
    }

    /**
     * Marks contacts from "<name>&<status>%..." as state 1; entries whose '&' is missing or at
     * index 0 are skipped. A known account takes the status unless its name starts with '-' or the
     * status is the literal "null", and it gets the one-shot online alert when notified is set. An
     * unknown name starting with '-' is added to a fixed group through addContacts, and other
     * unknown names are ignored. Any exception stops the loop, so the remaining entries are not
     * processed.
     */
    private void markContactsOnline(String data)
    {
        try
        {
            String[] entries;

            if (data != null && (entries = StringUtil.split(data, '%')) != null)
            {
                for (int i = 0; i < entries.length; i++)
                {
                    int separator;

                    if ((separator = entries[i].indexOf("&")) > 0)
                    {
                        String name = entries[i].substring(0, separator);
                        // The status is everything after the first '&', so it may itself contain
                        // '&'.
                        String status = entries[i].substring(separator + 1, entries[i].length());
                        Account account = this.screen.findAccount(name);
                        entries[i] = null;

                        if (account != null)
                        {
                            account.state = 1;

                            if (!name.startsWith("-") && !status.equals("null"))
                            {
                                account.status = status;
                            }

                            // Same one-shot alert as the STATUS branch: the flag is cleared first,
                            // then the alarm, an 800 ms vibration and the state-12 screen naming
                            // the account follow.
                            if (account.notified)
                            {
                                account.notified = false;

                                try
                                {
                                    if (ChatApp.getAlarmPlayer(this.screen) != null)
                                    {
                                        ChatApp.getAlarmPlayer(this.screen).start();
                                    }
                                }
                                catch (MediaException e)
                                {}
                                Display.getDisplay(ChatApp.getMidlet(this.screen)).vibrate(800);

                                if (ChatApp.isDisplayActive(this.screen))
                                {
                                    this.screen.clearDisplay();
                                }

                                ChatApp.setDirty(this.screen, true);
                                ChatApp.setRedraw(this.screen, true);
                                ChatApp.setState(this.screen, (byte) 12);
                                ChatApp.setMessage(this.screen, new StringBuffer().append(account.name).append(":Online, ")
                                                   .append(ChatApp.localizedTexts10(this.screen)[ChatApp.languageIndex(this.screen) - 1]).toString());
                            }
                        }
                        else if (name.startsWith("-"))
                        {
                            // The built text has the "[<group>]<name>&<status>" form that
                            // addContacts reads, so the status becomes the detail only when it is
                            // longer than three characters.
                            this.addContacts(new StringBuffer().append("[Facebook]").append(name).append("&").append(status).toString());
                        }
                    }
                }
            }

            return;
        }
        catch (Exception e)
        {
            return;
        }
    }

    /**
     * The room key is "[owner-suffix]" lower-cased, as appendMessage stores it, where owner is
     * roomId up to its first '-'. For example, roomId "Abc-7" with suffix "x" gives "[abc-x]". A
     * roomId without '-' throws from substring.
     */
    private void createRoomWindow(String roomId, String[] members, String text)
    {
        String owner = roomId.substring(0, roomId.indexOf("-"));
        // appendMessage runs first, so a room missing from users is created there with text as its
        // first line before the lookup below, which relies on the same lower-cased key.
        this.appendMessage(new StringBuffer().append("[").append(owner).append("-").append(ChatApp.getRoomSuffix(this.screen)).append("]").toString().toLowerCase(), text);

        UserInfo user = (UserInfo) ChatApp.users(this.screen)
                        .get(new StringBuffer().append("[").append(owner).append("-").append(ChatApp.getRoomSuffix(this.screen)).append("]").toString().toLowerCase());

        // roomIds maps the raw room id to the room key; REMOVE_CONTACT, LIST, ADD_CONTACT and
        // NOTICE find rooms through it.
        ChatApp.roomIds(this.screen)
                .put(roomId,
                     new StringBuffer().append("[").append(owner).append("-").append(ChatApp.getRoomSuffix(this.screen)).append("]").toString().toLowerCase());
        user.isGroup = true;
        // The member list is replaced, not merged. The owner comes first, then the given members
        // in order; for example "Abc-7" with members "bo" and "cy" gives Abc, bo, cy.
        user.members = new Vector();
        user.roomId = roomId;
        user.members.addElement(owner);

        for (int i = 0; i < members.length; i++)
        {
            user.members.addElement(members[i]);
        }

        ChatApp.refreshRooms(this.screen);
    }

    /**
     * Adds chat text to the room stored under roomKey. For a known room it alerts according to
     * whether the room is the active one, then word-wraps the text into the room's line history
     * with scrolling and a 50-line cap. For an unknown key it creates a room entry named by the
     * lower-cased key, wraps the text into it, registers and subscribes to the room, and shows a
     * preview. Each stored line starts with the marker "-1".
     */
    private void appendMessage(String roomKey, String text)
    {
        if (ChatApp.users(this.screen).get(roomKey) != null)
        {
            int roomIndex = 0;

            // Finds the room's 1-based position in the players table by name, ignoring case; 0
            // means not found, which counts as inactive unless the active index is also 0.
            for (int i = 1; i <= ChatApp.players(this.screen).size(); i++)
            {
                PlayerEntry player;

                if ((player = (PlayerEntry) ChatApp.players(this.screen).get(new StringBuffer().append("").append(i).toString())).name
                        .equalsIgnoreCase(roomKey))
                {
                    roomIndex = i;
                    break;
                }
            }

            // A room other than the active one gets a preview notice unless the screen is locked,
            // plus an alarm and a vibration according to the user's settings.
            if (roomIndex != ChatApp.getActiveRoomIndex(this.screen))
            {
                if (!ChatApp.isLocked(this.screen))
                {
                    String preview = new StringBuffer().append(roomKey).append(": ").append(text).toString();
                    ChatApp.setMessageType(this.screen, (byte) 3);

                    // Shorten the preview with an ellipsis so it fits the screen
                    if (ChatApp.getFont(this.screen).stringWidth(preview) > this.screen.getWidth() - 20)
                    {
                        int length = preview.length();

                        while (true)
                        {
                            // Characters are dropped from the end one at a time until the text
                            // plus "..." is narrower than the screen width less 20 pixels; for
                            // example a 176-pixel screen leaves 156 pixels.
                            String shortened = preview.substring(0, length - 1);

                            if (ChatApp.getFont(this.screen).stringWidth(new StringBuffer().append(shortened).append("...").toString())
                                    < this.screen.getWidth() - 20)
                            {
                                ChatApp.setLine(this.screen, new StringBuffer().append(shortened).append("...").toString());
                                break;
                            }

                            length--;
                        }
                    }
                    else
                    {
                        ChatApp.setLine(this.screen, new StringBuffer().append(roomKey).append(": ").append(text).toString());
                    }

                    ChatApp.setMode(this.screen, 1);
                    ChatApp.setMessageVisible(this.screen, true);
                }

                if (ChatApp.isAlertSoundOn(this.screen))
                {
                    try
                    {
                        if (ChatApp.getAlarmPlayer(this.screen) != null)
                        {
                            ChatApp.getAlarmPlayer(this.screen).start();
                        }
                    }
                    catch (MediaException e)
                    {}
                }

                if (ChatApp.isVibrateOn(this.screen))
                {
                    Display.getDisplay(ChatApp.getMidlet(this.screen)).vibrate(800);
                }
            }
            else
            {
                // For the active room the new-message flag is cleared. It is set again, with alarm
                // and vibration, only when the app is in the background or the login state is 13.
                if (ChatApp.hasNewMessage(this.screen))
                {
                    ChatApp.setNewMessage(this.screen, false);
                }

                if (ChatApp.isBackground(this.screen) || ChatApp.getLoginState(this.screen) == 13)
                {
                    ChatApp.setNewMessage(this.screen, true);

                    if (ChatApp.isAlertSoundOn(this.screen))
                    {
                        try
                        {
                            if (ChatApp.getAlarmPlayer(this.screen) != null)
                            {
                                ChatApp.getAlarmPlayer(this.screen).start();
                            }
                        }
                        catch (MediaException e)
                        {}
                    }

                    if (ChatApp.isVibrateOn(this.screen))
                    {
                        Display.getDisplay(ChatApp.getMidlet(this.screen)).vibrate(800);
                    }
                }
            }

            // A buzz vibrates here in addition to any alert above, so a buzz into an inactive room
            // with vibration on vibrates twice.
            if (text.equals("Buzz!!!") && ChatApp.isVibrateOn(this.screen))
            {
                Display.getDisplay(ChatApp.getMidlet(this.screen)).vibrate(800);
            }

            UserInfo user = (UserInfo) ChatApp.users(this.screen).get(roomKey);
            String rest = new StringBuffer().append(text).append(" ").toString();
            String line = "";
            String remainder = "";
            // extraLines lets room index 1 show two more lines. The history scrolls so that its
            // last (visible + extra - 4) lines show; for example with 12 visible lines and 10
            // stored, the offset becomes 10 - 8 = 2.
            int extraLines = 0;
            int space = 0;

            if (ChatApp.getActiveRoomIndex(this.screen) == 1)
            {
                extraLines = 2;
            }

            // Word-wrap the text into lines that fit the screen width
            while (true)
            {
                // A trailing space was added to the text, so its last word also ends in a space.
                // line holds the longest prefix ending before a space that fits the width less 8,
                // and remainder holds the text after it. When the next prefix is too wide, line is
                // stored and wrapping restarts on remainder; when no space is left, what remains
                // is stored trimmed. For example "aa bb cc", where only "aa bb" fits, stores "aa
                // bb" and then "cc".
                if ((space = rest.indexOf(" ", space + 1)) == -1)
                {
                    user.lines.addElement(new StringBuffer().append("-1").append(rest.trim()).toString());

                    if (user.lines.size() > ChatApp.getVisibleLines(this.screen) + extraLines - 4)
                    {
                        user.scrollOffset = (byte) (user.lines.size() - (ChatApp.getVisibleLines(this.screen) + extraLines - 4));
                    }

                    // The room records the style and variant current at its newest message.
                    user.style = ChatStyle.current;
                    user.styleVariant = ChatApp.getStyleVariant(this.screen);

                    // Keep at most 50 lines of history
                    if (user.lines.size() > 50)
                    {
                        // Each line dropped from the front also lowers the scroll offset by one
                        // while the offset is positive, keeping the view on the same lines; for
                        // example 53 lines drop the first 3.
                        for (int i = user.lines.size() - 50; i > 0; i--)
                        {
                            user.lines.removeElementAt(0);

                            if (user.scrollOffset > 0)
                            {
                                user.scrollOffset--;
                            }
                        }
                    }

                    return;
                }

                if (ChatApp.getFont(this.screen).stringWidth(rest.substring(0, space)) > this.screen.getWidth() - 8)
                {
                    if (line.length() == 0)
                    {
                        // When even the first word is too wide, the line is cut character by
                        // character from the end until it fits, and wrapping resumes at the cut,
                        // so one long word is split over several lines.
                        int cut = rest.length() - 1;

                        while (true)
                        {
                            line = rest.substring(0, cut);

                            if (ChatApp.getFont(this.screen).stringWidth(line) < this.screen.getWidth() - 8)
                            {
                                break;
                            }

                            cut--;
                        }

                        rest = rest.substring(cut);
                    }
                    else
                    {
                        rest = remainder;
                    }

                    user.lines.addElement(new StringBuffer().append("-1").append(line.trim()).toString());

                    if (user.lines.size() > ChatApp.getVisibleLines(this.screen) + extraLines - 4)
                    {
                        user.scrollOffset = (byte) (user.lines.size() - (ChatApp.getVisibleLines(this.screen) + extraLines - 4));
                    }

                    line = "";
                    space = 0;
                    continue;
                }

                line = rest.substring(0, space);
                remainder = rest.substring(space + 1);
            }
        }

        // New-room path: the room's account uses the lower-cased key with state 1. The wrapping
        // below matches the known-room path, but it sets no scroll offset and applies no 50-line
        // cap.
        String preview = new StringBuffer().append(roomKey).append(": ").append(text).toString();
        Account account;
        (account = new Account()).name = roomKey.toLowerCase();
        account.state = 1;
        UserInfo user = new UserInfo(account);
        String rest = new StringBuffer().append(text).append(" ").toString();
        String line = "";
        String remainder = "";
        int space = 0;

        // Word-wrap the text into lines that fit the screen width
        while (true)
        {
            if ((space = rest.indexOf(" ", space + 1)) == -1)
            {
                user.lines.addElement(new StringBuffer().append("-1").append(rest.trim()).toString());
                user.style = ChatStyle.current;
                user.styleVariant = ChatApp.getStyleVariant(this.screen);
                // The room is stored only after all its lines are wrapped; it is then added to the
                // screen, and a subscription for it is sent.
                ChatApp.users(this.screen).put(account.name, user);
                this.screen.addRoom(account.name);
                ChatApp.getClient(this.screen).subscribe(account.name);

                // A status update carrying the session id is sent when not online, or when the
                // screen state is 2.
                if (!ChatApp.isOnline(this.screen) || ChatApp.getScreenState(this.screen) == 2)
                {
                    ChatApp.getClient(this.screen).updateStatus(new StringBuffer().append("").append(ChatApp.getSessionId(this.screen)).toString());
                }

                if (ChatApp.isAlertSoundOn(this.screen))
                {
                    try
                    {
                        if (ChatApp.getAlarmPlayer(this.screen) != null)
                        {
                            ChatApp.getAlarmPlayer(this.screen).start();
                        }
                    }
                    catch (MediaException e)
                    {}
                }

                if (ChatApp.isVibrateOn(this.screen))
                {
                    Display.getDisplay(ChatApp.getMidlet(this.screen)).vibrate(800);
                }

                if (!ChatApp.isLocked(this.screen))
                {
                    ChatApp.setMessageType(this.screen, (byte) 3);

                    // Shorten the preview with an ellipsis so it fits the screen
                    if (ChatApp.getFont(this.screen).stringWidth(preview) > this.screen.getWidth() - 20)
                    {
                        int length = preview.length();

                        while (true)
                        {
                            String shortened = preview.substring(0, length - 1);

                            if (ChatApp.getFont(this.screen).stringWidth(new StringBuffer().append(shortened).append("...").toString())
                                    < this.screen.getWidth() - 20)
                            {
                                ChatApp.setLine(this.screen, new StringBuffer().append(shortened).append("...").toString());
                                break;
                            }

                            length--;
                        }
                    }
                    else
                    {
                        ChatApp.setLine(this.screen, new StringBuffer().append(roomKey).append(": ").append(rest).toString());
                    }

                    ChatApp.setMode(this.screen, 1);
                    ChatApp.setMessageVisible(this.screen, true);
                }

                return;
            }

            if (ChatApp.getFont(this.screen).stringWidth(rest.substring(0, space)) > this.screen.getWidth() - 8)
            {
                if (line.length() == 0)
                {
                    int cut = rest.length() - 1;

                    while (true)
                    {
                        line = rest.substring(0, cut);

                        if (ChatApp.getFont(this.screen).stringWidth(line) < this.screen.getWidth() - 8)
                        {
                            break;
                        }

                        cut--;
                    }

                    // As in the known-room path, a word too wide for one line is split at the
                    // point found by the loop above, and wrapping goes on from there.
                    rest = rest.substring(cut);
                }
                else
                {
                    rest = remainder;
                }

                user.lines.addElement(new StringBuffer().append("-1").append(line.trim()).toString());
                line = "";
                space = 0;
                continue;
            }

            line = rest.substring(0, space);
            remainder = rest.substring(space + 1);
        }
    }
}
