/*
 * Shows each file in the app's private databases directory as a full-width button in a scrolling
 * table and returns the tapped file's name as the "DataChoice" extra. When the directory is empty
 * or unreadable it shows a toast and finishes with RESULT_CANCELED instead.
 */
package com.lanmemex.RageDroid_Free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import java.io.File;

public class ChooseData extends Activity implements android.view.View.OnClickListener
{
	TableLayout table;

	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		File dir = new File("/data/data/com.lanmemex.RageDroid_Free/databases");
		File[] filelist = dir.listFiles();
		
		table = new TableLayout(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
		        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		table.setLayoutParams(lp);
		// Stretching all columns lets the single button in each row span the width.
		table.setStretchAllColumns(true);
		
		// Weight 1.0 on rows and cells shares the leftover height and width evenly.
		TableLayout.LayoutParams rowLp = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
		TableRow.LayoutParams cellLp = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
					
		if (filelist != null && filelist.length>0)
		{
			for (int c=0; c<filelist.length; c++)
			{
				TableRow row = new TableRow(this);
				row.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				Button file = new Button(this);
				file.setOnClickListener(this);
				file.setText(filelist[c].getName());
				row.addView(file, cellLp);
				table.addView(row, rowLp);			
			}
		}
		else
		{
			Toast.makeText(getApplicationContext(), "There are no comics in here", Toast.LENGTH_SHORT).show();
			this.setResult(RESULT_CANCELED);
			// finish only schedules the close; the rest of onCreate still runs and sets the
			// content view.
			this.finish();
		}
		
		ScrollView scroller = new ScrollView(this);
		scroller.addView(table);
		this.setContentView(scroller);
	}

	public void onClick(View v)
	{
		if (v.getClass().equals(Button.class))
		{
			Intent in = new Intent();

			// getText returns a CharSequence, so the extra is stored as one rather than as a
			// String.
			in.putExtra("DataChoice", ((Button) v).getText());

			setResult(RESULT_OK, in);
			finish();

		}
	}



}
