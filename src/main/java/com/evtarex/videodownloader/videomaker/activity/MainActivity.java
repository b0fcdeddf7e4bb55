/*
 * Main screen: its button always opens SearchActivity, adding the box's text under "tag_search"
 * only when it is non-empty. The text goes as typed and untrimmed, so a lone space is still sent
 * as a term, while an empty box leaves the intent with no extras.
 */
package com.evtarex.videodownloader.videomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import lyrical.status.maker.video.maker.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EditText searchText = findViewById(R.id.search_text);
        findViewById(R.id.search_button).setOnClickListener(view -> {
            Intent intent = new Intent(this, SearchActivity.class);
            String term = searchText.getText().toString();
            // With no extras, SearchActivity lists "Latest".
            if (!term.isEmpty()) {
                intent.putExtra("tag_search", term);
            }
            startActivity(intent);
        });
    }
}
