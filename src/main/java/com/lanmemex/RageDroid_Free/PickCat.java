/*
 * Shows a layout of folder buttons, returns the tapped button's label to the caller as Pic_Folder
 * with RESULT_OK, then closes.
 */
package com.lanmemex.RageDroid_Free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

public class PickCat extends Activity implements OnClickListener {

	private RelativeLayout table;
	Button button;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.picslayout);

		table = (RelativeLayout) findViewById(R.id.foldertable);
		table.setOnClickListener(this);

		// Only direct children of the layout get the listener, so a button nested deeper would not
		// respond.
		for (int c = 0; c < table.getChildCount(); c++) {
			table.getChildAt(c).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The layout shares this listener, and taps on it pick no folder.
		if (!(v instanceof Button))
			return;
		String folder = ((Button) v).getText().toString();

		Intent in = new Intent();
		in.putExtra("Pic_Folder", folder);
		setResult(Activity.RESULT_OK, in);
		finish();
	}

}
