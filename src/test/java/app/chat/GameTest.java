/*
 * Plays quiz rounds through the altp bot's chat lines, whose bodies travel as hex of UTF-8 bytes,
 * and checks the question, offered answers, answer statistics and score the app derives from each
 * coded body.
 */
package app.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class GameTest {
	private ChatApp chat;

	@Before
	public void setUp() throws Exception {
		chat = Phone.ready();
	}

	/** Lines from the altp bot, each body as hex of its UTF-8 bytes. */
	private void bot(final String... bodies) throws Exception {
		String[] lines = new String[bodies.length];
		for (int i = 0; i < bodies.length; i++) {
			lines[i] = "g:altp,me," + Phone.hex(bodies[i].getBytes("UTF-8"));
		}
		Phone.send(lines);
	}

	@Test
	public void theBotsCodesPlayARound() throws Exception {
		ChatApp.resetGame(chat);
		// A title, a numbered question, four answers and the right answer; the stored question
		// text gains a "Câu 1:" prefix and the screen shows a 30 after the answers.
		bot("0#Đố vui", "1#1|Hai cộng hai?", "2#3|4|5|6", "4#B");
		Question q = ChatApp.getCurrentQuestion(chat);
		assertEquals("C\u00e2u 1: Hai cộng hai?", q.text);
		assertEquals("B", q.answer);
		assertTrue(Phone.screen().contains("Đố vui, C\u00e2u 1: Hai cộng hai?, A. 3, B. 4, C. 5, D. 6, 30"));

		// With offered answers ABD, the three stats go to those letters in order and answer C
		// disappears from the screen.
		bot("8#ABD", "9#40|35|25");
		assertTrue(Phone.screen().contains("A. 3 (40), B. 4 (35), D. 6 (25)"));
		assertFalse(Phone.screen().contains("C. 5"));

		bot("3#Sẵn sàng");
		assertTrue(Phone.screen().contains("Sẵn sàng"));
		bot("6#Hết giờ");
		assertTrue(Phone.screen().contains("Hết giờ"));
		Phone.send("sv:12");
		bot("7#");
		assertTrue(Phone.screen().contains(" 12 \u0111i\u1ec3m"));

		bot("1#Câu hỏi thứ hai", "2#a|b|c|d", "5#D");
		assertEquals("D", ((Question) ChatApp.questions(chat).get("1")).answer);
	}

	@Test
	public void threeStatsFillTheOfferedAnswersAndFiveFillAll() throws Exception {
		// With B and C offered, three stats fill those two slots from the first two values and the
		// rest stay -1; five stats fill all four slots, the unparsable x becoming 0.
		ChatApp.setAnswerOptions(chat, "BC");
		bot("9#7|8|9");
		assertArrayEquals(new int[] { -1, 7, 8, -1 }, ChatApp.answerStats(chat));
		bot("9#1|x|3|4|5");
		assertArrayEquals(new int[] { 1, 0, 3, 4 }, ChatApp.answerStats(chat));
	}
}
