/*
 * Checks Score.getScoreFromId row by row, from 0 for aces to 13 for chance, trying each row on
 * dice that fit and dice that miss. Row 6 yields 0 even on five sixes.
 */
package com.lantemex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Score's rules: each row id on a hit and a miss. */
public class ScoreTest {
	/**
	 * Builds the dice array getScoreFromId takes: one four-slot entry per die, with the face in
	 * slot 2 and zeros elsewhere.
	 */
	private static int score(int row, int... faces) {
		Integer[][] dice = new Integer[faces.length][];
		for (int i = 0; i < faces.length; i++) {
			dice[i] = new Integer[] {0, 0, faces[i], 0};
		}
		return new Score().getScoreFromId(dice, row);
	}

	@Test
	public void upperRowsSumOnlyTheirFace() {
		assertEquals(3, score(0, 1, 1, 1, 4, 5));
		assertEquals(12, score(3, 4, 4, 4, 1, 2));
		assertEquals(0, score(5, 1, 2, 3, 4, 5));
		assertEquals(0, score(6, 6, 6, 6, 6, 6));
	}

	@Test
	public void threeAndFourOfAKindSumAllDice() {
		assertEquals(18, score(7, 5, 5, 5, 2, 1));
		assertEquals(0, score(7, 5, 5, 2, 2, 1));
		assertEquals(17, score(8, 3, 3, 3, 3, 5));
		assertEquals(0, score(8, 3, 3, 3, 5, 5));
		assertEquals(30, score(8, 6, 6, 6, 6, 6));
	}

	@Test
	public void fullHouseNeedsAPairAndAThreeOfAKind() {
		assertEquals(25, score(9, 2, 3, 2, 3, 2));
		assertEquals(0, score(9, 4, 4, 4, 4, 4));
		assertEquals(0, score(9, 2, 2, 3, 3, 4));
	}

	@Test
	public void straights() {
		assertEquals(30, score(10, 1, 2, 3, 4, 6));
		assertEquals(30, score(10, 2, 3, 4, 5, 5));
		// Order does not matter, and a stray die is allowed: 3, 4, 5, 6 inside 6, 3, 5, 4, 1
		// counts as a small straight.
		assertEquals(30, score(10, 6, 3, 5, 4, 1));
		assertEquals(0, score(10, 1, 2, 3, 5, 6));
		assertEquals(40, score(11, 5, 4, 3, 2, 1));
		assertEquals(40, score(11, 2, 3, 4, 5, 6));
		assertEquals(0, score(11, 1, 2, 3, 4, 6));
	}

	@Test
	public void fiveAlikeAndChance() {
		assertEquals(50, score(12, 2, 2, 2, 2, 2));
		assertEquals(0, score(12, 2, 2, 2, 2, 3));
		assertEquals(18, score(13, 1, 2, 3, 6, 6));
	}
}
