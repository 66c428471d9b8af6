package app.chat;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The real MIDlet under MicroEmulator's Headless, started once in the test JVM with the shipped
 * JAD pointed at a server socket of the tests, which plays the game server.
 */
final class Phone {
	static ChatApp chat;

	static ChatMidlet midlet;

	private static ServerSocket server;

	private static BufferedReader in;

	private static PrintWriter out;

	private static int mark = 1000;

	/** Starts the MIDlet once and makes sure it is connected. */
	static synchronized ChatApp ready() throws Exception {
		if (chat == null) {
			server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
			server.setSoTimeout(10000);
			File jad = File.createTempFile("chat", ".jad");
			jad.deleteOnExit();
			String text = new String(Files.readAllBytes(new File("src/main/resources/chat.jad").toPath()), "UTF-8");
			Files.write(jad.toPath(), text.replace("localhost:5555", "localhost:" + server.getLocalPort()).getBytes("UTF-8"));
			Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", jad.getPath(), "app.chat.ChatMidlet" });
			accept();
			midlet = (ChatMidlet) MIDletBridge.getCurrentMIDlet();
			chat = (ChatApp) current(ChatApp.class);
		} else if (!ChatApp.isConnected(chat)) {
			ChatApp.getClient(chat).connect();
			accept();
		}
		send();
		while (in.ready()) {
			in.readLine();
		}
		return chat;
	}

	static void accept() throws Exception {
		Socket socket = server.accept();
		socket.setSoTimeout(5000);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
	}

	/** The screen shown, once it is of that type or two seconds have passed. */
	static Displayable current(final Class type) throws Exception {
		for (int i = 0; i < 100 && !type.isInstance(Display.getDisplay(midlet).getCurrent()); i++) {
			Thread.sleep(20);
		}
		return Display.getDisplay(midlet).getCurrent();
	}

	/**
	 * Sends the lines as the server, then a line of spaces of a new length that changes nothing
	 * but the data size, and waits until the app has handled it, and so every line before it.
	 */
	static void send(final String... lines) throws Exception {
		mark = mark == 1000 ? 1001 : 1000;
		StringBuffer spaces = new StringBuffer();
		for (int i = 0; i < mark; i++) {
			spaces.append(' ');
		}
		write(lines);
		write(spaces.toString());
		for (int i = 0; i < 1000 && ChatApp.getDataSize(chat) != mark; i++) {
			Thread.sleep(10);
		}
		assertTrue("the app handled the lines", ChatApp.getDataSize(chat) == mark);
	}

	/** Sends the lines as the server, without waiting. */
	static void write(final String... lines) {
		for (String line : lines) {
			out.print(line + "\n");
		}
		out.flush();
	}

	/** Hex of the text's UTF-8 bytes, as the altp bot's bodies and image chunks travel. */
	static String hex(final byte[] bytes) {
		StringBuffer hex = new StringBuffer();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/** The next line the client wrote. */
	static String request() throws Exception {
		return in.readLine();
	}

	/** Whether the client wrote nothing more. */
	static boolean quiet() throws Exception {
		Thread.sleep(100);
		return !in.ready();
	}

	/** Waits until the screen shows the text, as after a line that ends the session. */
	static boolean shows(final String text) throws Exception {
		for (int i = 0; i < 250 && !screen().contains(text); i++) {
			Thread.sleep(20);
		}
		return screen().contains(text);
	}

	/** Waits until the app is disconnected. */
	static boolean ended() throws Exception {
		for (int i = 0; i < 250 && ChatApp.isConnected(chat); i++) {
			Thread.sleep(20);
		}
		return !ChatApp.isConnected(chat);
	}

	static String screen() {
		return chat.screenLines().toString();
	}
}
