/*
 * Stand-in for the game server. It listens on a port of this machine (5555, or the first
 * argument), prints each line the client sends, and sends the connected client each line typed on
 * its standard input, so a person, or a file piped in, plays the server. It answers nothing by
 * itself.
 */
package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class GameServer implements Runnable {
	private final ServerSocket server;

	private PrintWriter client;

	private GameServer(ServerSocket server) {
		this.server = server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5555;
		GameServer game = new GameServer(new ServerSocket(port, 5, InetAddress.getLoopbackAddress()));
		System.out.println("listening on port " + port);
		new Thread(game).start();

		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = stdin.readLine()) != null) {
			game.sendLine(line);
		}
	}

	private synchronized void sendLine(String line) {
		while (client == null) {
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
		}
		client.print(line + "\n");
		client.flush();
	}

	private synchronized void setClient(PrintWriter writer) {
		client = writer;
		notifyAll();
	}

	/** Takes one client at a time and prints what it sends. */
	public void run() {
		while (true) {
			try (Socket socket = server.accept()) {
				System.out.println("client connected");
				setClient(new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8")));
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					System.out.println("client: " + line);
				}
			} catch (IOException e) {
				System.out.println(e);
			}
			setClient(null);
			System.out.println("client left");
		}
	}
}
