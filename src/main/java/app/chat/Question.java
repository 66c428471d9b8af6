package app.chat;

/**
 * A quiz question with its four answers and the right answer.
 */
public final class Question {
	public String text;

	public String answerA;

	public String answerB;

	public String answerC;

	public String answerD;

	public String answer;

	public Question(final String text, final String a, final String b, final String c,
			final String d, final String answer) {
		this.text = text;
		this.answerA = a;
		this.answerB = b;
		this.answerC = c;
		this.answerD = d;
		this.answer = answer;
	}
}
