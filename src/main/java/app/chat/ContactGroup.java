package app.chat;

import java.util.Vector;

/**
 * A named group of accounts.
 */
public final class ContactGroup {
	public String name;

	public Vector contacts = new Vector();
}
