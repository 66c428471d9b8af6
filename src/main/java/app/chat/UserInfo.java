/*
 * Holds the chat state tied to one Account: nickname, topic, members, history and displayed lines,
 * with flags and byte counters.
 */
package app.chat;

import java.util.Vector;

public final class UserInfo {
	public String topic;

	public Account user;

	public Vector members;

	public byte rank;

	public byte flag;

	public byte mode;

	public TextBundle info;

	public byte nickLength;

	public Vector history;

	public String nick;

	public boolean connected;

	public String status;

	public Vector lines;

	public byte scrollOffset;

	public int style;

	public int styleVariant;

	public String roomId;

	public boolean isGroup;

	/**
	 * All three vectors start empty rather than null, nick and topic start empty, and rank, flag
	 * and nickLength start at zero.
	 */
	public UserInfo(final Account user) {
		info = new TextBundle();
		history = null;

		nickLength = 0;
		mode = 2;

		nick = "";
		topic = "";

		this.user = user;
		this.rank = 0;
		this.flag = 0;
		this.members = new Vector();
		this.connected = false;
		this.history = new Vector();
		this.lines = new Vector();
	}
}
