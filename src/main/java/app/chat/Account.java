package app.chat;

/**
 * A contact. The online alert fires while notified is set, and clears it.
 */
public final class Account {
	public String name;

	public String detail = "";

	public byte state;

	public String status = "";

	public boolean notified = true;
}
