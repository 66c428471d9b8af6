/*
 * Checks that StringUtil.split keeps empty pieces, including a trailing one, and returns null when
 * the separator never occurs.
 */
package app.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringUtilTest {
	@Test
	public void splitKeepsEmptyPiecesAndGivesNullWithoutSeparator() {
		assertArrayEquals(new String[] { "a", "", "b", "" }, StringUtil.split("a,,b,", ','));
		assertArrayEquals(new String[] { "", "" }, StringUtil.split(",", ','));
		assertNull(StringUtil.split("abc", ','));
	}
}
