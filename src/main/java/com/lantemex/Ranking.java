/*
 * Shows the yahtzee table's saved scores as a list and closes when the back button is tapped. The
 * helper is opened, read once and closed before the list is built, so the adapter works from the
 * returned list of maps rather than the database.
 */
package com.lantemex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the scores saved in the yahtzee table, best first, one ranking_row per score.
 */
public class Ranking extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking);

		RankingHelper ranking_helper = new RankingHelper(this);
		ArrayList<HashMap<String, String>> scores = ranking_helper.getAllScores(Lantemex.YAHTZEE_TABLE);
		ranking_helper.close();

		ListView ranking_list_view = (ListView)findViewById(R.id.ranking_list_view);
		// Each map's "username" and "score" entries fill the two text views of one ranking_row.
		// The helper has already formatted both values, for example "1. bob" and "245 points".
		ranking_list_view.setAdapter(new SimpleAdapter(this, scores, R.layout.ranking_row,
				new String[] {"username", "score"}, new int[] {R.id.ranking_username_text, R.id.ranking_score_text}));

		// Back button
		Button back_btn = (Button)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Ranking.this.finish();
			}
		});
	}
}
