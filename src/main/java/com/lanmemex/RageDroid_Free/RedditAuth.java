/*
 * Shows a form for Reddit credentials and a post title, then returns them to the activity that
 * started it. OK packs the three fields into the result intent as extras and finishes. Cancel
 * finishes with RESULT_CANCELED and no intent. onCreate must run first, because it binds the views
 * and makes this activity the click listener for both buttons.
 */
package com.lanmemex.RageDroid_Free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

/**
 * Asks for the Reddit user name, password and the title of the post
 */
public class RedditAuth extends Activity implements View.OnClickListener {
	EditText username, password, title;
	Button okay, cancel;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The window has no title bar, so the layout fills it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reddit);
		username = (EditText)findViewById(R.id.username);
		password = (EditText)findViewById(R.id.password);
		title = (EditText)findViewById(R.id.redtitle);
		okay = (Button)findViewById(R.id.okay);
		cancel = (Button)findViewById(R.id.cancel);
		okay.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	public void onClick(View v) {
		// Only the two buttons use this listener, so any other id falls through and does nothing.
		switch(v.getId()) {
			case R.id.okay:
				// Comic reads these keys in request code 4.
				Intent in = new Intent();
				in.putExtra("Username", username.getText().toString());
				in.putExtra("Password", password.getText().toString());
				in.putExtra("Title", title.getText().toString());
				setResult(RESULT_OK, in);
				finish();
				break;
			case R.id.cancel:
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
	}
}
