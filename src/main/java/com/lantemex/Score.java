package com.lantemex;

import java.util.Arrays;
import java.util.List;

/**
 * Each scorer reads a die's face from column 2 of its row in dice_array. Faces are expected to be
 * 1 to 6.
 */
public class Score {
  // Calculate the score for each label when dice are scored
  
  public int getScoreFromId(Integer[][] dice_array, int score_id) {
    // Calculate score for the user's chosen category
    int points = 0;
    
    // Any id not listed here, 6 included, falls through and scores 0.
    switch (score_id) {
      case 0:
        points = calculateSum(1, dice_array);
        break;
      case 1:
        points = calculateSum(2, dice_array);
        break;
      case 2:
        points = calculateSum(3, dice_array);
        break;
      case 3:
        points = calculateSum(4, dice_array);
        break;
      case 4:
        points = calculateSum(5, dice_array);
        break;
      case 5:
        points = calculateSum(6, dice_array);
        break;
      case 7:
        points = calculateOfAKind(3, dice_array);
        break;
      case 8:
        points = calculateOfAKind(4, dice_array);
        break;
      case 9:
        points = calculateFullHouse(dice_array);
        break;
      case 10:
        points = calculateStraight(0, dice_array);
        break;
      case 11:
        points = calculateStraight(1, dice_array);
        break;
      case 12:
        points = calculateYahtzee(dice_array);
        break;
      case 13:
        points = calculateChance(dice_array);
        break;
    }
    
    return points;
  }
  
  /**
   * Only dice showing dice_number count, so three 4s give 12.
   */
  private int calculateSum(int dice_number, Integer[][] dice_array) {
    // Upper section data
    int score = 0;
    
    for (int i = 0; i < dice_array.length; i++) {
      if (dice_array[i][2] == dice_number) {
    	score += dice_number;
      }
    }
    
    return score;
  }
  
  /**
   * The score is the sum of all dice, not just the matching ones, so 5,5,5,2,1 gives 18. A face
   * outside 1 to 6 throws when indexing the counts.
   */
  private int calculateOfAKind(int dice_kind, Integer[][] dice_array) {
	// Three and four of a kind
	int score = 0;
	int dice_sum = 0;
	Integer[] dice_count_array = {0, 0, 0, 0, 0, 0};
    
	for (int i = 0; i < dice_array.length; i++) {
	  dice_sum += dice_array[i][2];
	  dice_count_array[(dice_array[i][2] - 1)] += 1;
	}
    
	for (int i = 0; i < dice_count_array.length; i++) {
	  if (dice_count_array[i] >= dice_kind) {
		score = dice_sum;
		break;
	  }
	}
    
    return score;
  }
  
  private int calculateFullHouse(Integer[][] dice_array) {
    // Check for full house
	int score = 0;
	// Sums up the number of occurrences for each dice value
	// ie 2 twos and 3 threes would be represented by {0, 2, 3, 0, 0, 0}
	Integer[] dice_count_array = {0, 0, 0, 0, 0, 0};
    
	for (int i = 0; i < dice_array.length; i++) {
	  dice_count_array[(dice_array[i][2] - 1)] += 1;
	}
	
	// Assign integer array to an array list so we can use "contains" method
	List<Integer> dice_count_list = Arrays.asList(dice_count_array);
	
	// Needs one face seen exactly twice and another exactly three times. Five of a kind has a
	// count of 5 and scores 0 here.
	if (dice_count_list.contains(2) && dice_count_list.contains(3)) {
	  score = 25;
	}
    
	return score;
  }
  
  private int calculateStraight(int straight_type, Integer[][] dice_array) {
	// straight_type 0 = small straight (four values in a row)
	// straight_type 1 = large straight (five values in a row)
	int score = 0;
	// Holds at most five dice, so a sixth row would throw. Unused slots stay 0, which never
	// matches a face.
	Integer[] dice_values_array = {0, 0, 0, 0, 0};
    
	for (int i = 0; i < dice_array.length; i++) {
	  dice_values_array[i] = dice_array[i][2];
	}
    
	List<Integer> dice_values_array_list = Arrays.asList(dice_values_array);
	
	if (straight_type == 0) {
	  // Every run of four must contain 3 and 4. The pairs then cover 1-4, 2-5 and 3-6.
	  if (dice_values_array_list.contains(3) && dice_values_array_list.contains(4)) {
		if ((dice_values_array_list.contains(1) && dice_values_array_list.contains(2))
			  || (dice_values_array_list.contains(2) && dice_values_array_list.contains(5))
			  || (dice_values_array_list.contains(5) && dice_values_array_list.contains(6))) {
		  score = 30;
		}
	  }
	} else if (straight_type == 1) {
	  // Five in a row means 2 through 5 plus either 1 or 6.
	  if (dice_values_array_list.contains(2) && dice_values_array_list.contains(3)
			  && dice_values_array_list.contains(4) && dice_values_array_list.contains(5)) {
		if (dice_values_array_list.contains(1) || dice_values_array_list.contains(6)) {
		  score = 40;
		}
	  }
	}
    
	return score;
  }
  
  private int calculateYahtzee(Integer[][] dice_array) {
    // All dice must show the same value
	int score = 50;
    
	// With one die or none, the loop never runs and the score stays 50.
	for (int i = 1; i < dice_array.length; i++) {
	  if (dice_array[0][2] != dice_array[i][2]) {
		score = 0;
		break;
	  }
	}
    
	return score;
  }
  
  private int calculateChance(Integer[][] dice_array) {
    // Sum up the dice
	int score = 0;
    
    for (int i = 0; i < dice_array.length; i++) {
      score += dice_array[i][2];
    }
    
    return score;
  }
}
