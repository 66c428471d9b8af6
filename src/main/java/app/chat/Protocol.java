package app.chat;

/**
 * The prefixes of the lines the game server sends. Each is a word ending in ':', so no prefix
 * starts another; the ones with a parser use that parser's registry code.
 */
public final class Protocol {
	private Protocol() {
	}

	public static final String ALTP = "g:";

	public static final String BUZZ = "a:";

	public static final String STATUS = "i:";

	public static final String AVATAR = "av:";

	public static final String NICK = "an:";

	public static final String LOG = "q:";

	public static final String ONLINE = "ao:";

	public static final String SCORE = "y:";

	public static final String ROOM = "az:";

	public static final String REMOVE_CONTACT = "k:";

	public static final String LIST = "n:";

	public static final String ADD_CONTACT = "p:";

	public static final String NOTICE = "ap:";

	public static final String LIST_ITEM = "x:";

	public static final String ROOM_JOIN = "rj:";

	public static final String ROOM_UPDATE = "ru:";

	public static final String SCREEN_ONE = "s1:";

	public static final String SCREEN_MODE = "sm:";

	public static final String TITLE = "tt:";

	public static final String SUBTITLE = "st:";

	public static final String FOOTER = "ft:";

	public static final String SCORE_VALUE = "sv:";

	public static final String RANK = "rk:";

	public static final String IMAGE = "im:";
}
