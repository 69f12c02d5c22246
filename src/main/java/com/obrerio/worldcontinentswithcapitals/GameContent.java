package com.obrerio.worldcontinentswithcapitals;

/**
 * One question of the game: the country asked, the four capitals offered and the slot (0 to 3) of
 * the right one.
 */
public class GameContent {
	
	public String question = ""; // country name
	public String answer1 = ""; // capital on the first button
	public String answer2 = ""; // capital on the second button
	public String answer3 = ""; // capital on the third button
	public String answer4 = ""; // capital on the fourth button
	public int correct_answer = 0; // slot of the right capital, 0 to 3
	
	/**
	 * Stores the values as given; nothing here checks that correct_answer is within 0 to 3 or that
	 * the four capitals differ.
	 */
	public GameContent(String question, String answer1, String answer2, String answer3, String answer4, int correct_answer) {
		this.question = question;
		this.answer1 = answer1;
		this.answer2 = answer2;
		this.answer3 = answer3;
		this.answer4 = answer4;
		this.correct_answer = correct_answer;
	}
}
