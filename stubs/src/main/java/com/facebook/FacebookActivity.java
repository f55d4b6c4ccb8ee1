// Stand-in for the Facebook SDK: the share screen; the user posts or cancels the shared link.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Share screen stand-in, its views made in code. It shows the link it was handed; POST finishes
 * with RESULT_OK and a post id, CANCEL and back finish with RESULT_CANCELED.
 */
public class FacebookActivity extends Activity {

    /** Extra carrying the shared link URL (String). */
    public static final String EXTRA_CONTENT_URL = "contentUrl";
    /** Extra carrying the shared link title. */
    public static final String EXTRA_CONTENT_TITLE = "contentTitle";
    /** Extra carrying the shared link description. */
    public static final String EXTRA_CONTENT_DESCRIPTION = "contentDescription";
    /** Result extra carrying the id of the completed post. */
    public static final String EXTRA_POST_ID = "postId";

    private static int postCounter;

    private static synchronized String newPostId() {
        postCounter++;
        return String.format("standin_post_%04d", postCounter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String extra : new String[] {EXTRA_CONTENT_TITLE, EXTRA_CONTENT_DESCRIPTION, EXTRA_CONTENT_URL}) {
            TextView text = new TextView(this);
            text.setText(getIntent().getStringExtra(extra));
            layout.addView(text);
        }
        layout.addView(button("POST"));
        layout.addView(button("CANCEL"));
        setContentView(layout);
    }

    private Button button(final String word) {
        Button button = new Button(this);
        button.setText(word);
        button.setContentDescription(word);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (word.equals("POST")) {
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_POST_ID, newPostId()));
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });
        return button;
    }
}
