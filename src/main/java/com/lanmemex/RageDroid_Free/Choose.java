/*
 * Lets the user pick a picture from a grid of thumbnails and returns the pick as the "Face" result
 * extra. The "Pic_Folder" intent extra chooses the source: an asset folder of that name, or for
 * "Custom Pics" the myragepics directory on external storage. onCreate or customChoose fills the
 * parallel arrays list and images, then resume turns them into 100x100 image views laid out in
 * table rows. The shared toucht listener ends the activity when an image is tapped, sending back
 * folder plus "/" plus the file name kept in the view's tag.
 */
package com.lanmemex.RageDroid_Free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Choose extends Activity 
{
	/**
	 * Source name from the intent; the "Face" result is built from this plus the tapped file name.
	 */
	private String folder;
	/**
	 * File names, parallel by index to images; stays null when customChoose finds nothing, which
	 * skips resume.
	 */
	private String[] list;
	private Bitmap[] images;
	public TableRow[] rows;
	public ImageView[] pics;
	TableLayout table;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		

		this.setContentView(R.layout.selectface);
		
		
		table = (TableLayout)this.findViewById(R.id.select);
		// The table gets the same listener so touches on empty space are consumed, but only
		// ImageView taps act.
		table.setOnTouchListener(toucht);


		folder = this.getIntent().getStringExtra("Pic_Folder");
		images = null;
		list = null;

		if (folder.equals("Custom Pics"))
		{
			customChoose();
		}
		else
		{
			try {
				list = this.getAssets().list(folder);
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
				list = new String[0];
			}
			images = new Bitmap[list.length];
			InputStream stream;
			int c = 0;
			try {
				for(c=0; c<list.length; c++)
				{
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes at a quarter of the width and height, so a 400x400 asset becomes
					// 100x100.
					options.inSampleSize = 4;
					stream = this.getAssets().open(folder+"/"+list[c]);
					images[c] = BitmapFactory.decodeStream(stream, null, options);
					stream.close();
				}
			}
			catch (IOException e)
			{
				// The loop stops at the first failing file, so later entries in images stay null
				// and show blank.
				Toast.makeText(this, "Error accessing image "+list[c], Toast.LENGTH_SHORT).show();
			}
		}

		if (list != null && list.length > 0)
		{
			resume();
		}
		

	}

	private void resume()
	{
		int c, x, y;
		// determine how many things can fit on a row
		int columns = this.getWindowManager().getDefaultDisplay().getWidth()/100;
		// Example: a 480-pixel-wide screen gives 4 columns; 10 pictures give 10/4+1 = 3 rows of 4,
		// 4 and 2.
		int rowCount = (list.length/columns)+1;

		table = (TableLayout)this.findViewById(R.id.select);

		rows = new TableRow[rowCount];

		pics = new ImageView[list.length];
		for (c=0; c<list.length; c++)
		{
			pics[c] = new ImageView(this);
			pics[c].setImageBitmap(images[c]);
			pics[c].setLayoutParams(new TableRow.LayoutParams(100, 100));
			pics[c].setOnTouchListener(toucht);
			pics[c].setTag(list[c]);



		}

		c = 0;
		for (y=0; y<rowCount; y++)
		{
			rows[y] = new TableRow(this);
			rows[y].setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			// c carries across rows, so each picture is added once, in list order.
			for (x=0; x < columns  && c<list.length; x++, c++)
			{
				rows[y].addView(pics[c]);
			}
			table.addView(rows[y], new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}

	}

	OnTouchListener toucht = new OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch(event.getAction())
			{
			// Only the finger lifting acts; returning true for every event keeps the view
			// receiving the events that lead to ACTION_UP.
			case MotionEvent.ACTION_UP:

				// An exact class match ignores the table and any other view sharing this listener.
				if (v.getClass().equals(ImageView.class))
				{
					Intent in = new Intent();
					in.putExtra("Face",folder+"/"+v.getTag().toString());
					setResult(RESULT_OK, in);
					finish();
				}
				break;
			}
			return true;
		}
	};
	
	private void customChoose()
	{
		// The directory is created when missing, so a new install leads to the empty-folder
		// message.
		String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/myragepics/";

		File folder = new File(extStorageDirectory);

		if (!folder.exists())
		{
			folder.mkdirs();
		}
		File[] files = folder.listFiles();

		// listFiles gives null when the folder can't be read, which counts as empty.
		if (files == null || files.length < 1)
		{
			Toast.makeText(getApplicationContext(), "No Pictures in /storage/myragepics/", Toast.LENGTH_LONG).show();
			Intent i = new Intent();
			this.setResult(RESULT_CANCELED, i);
			finish();
			return;
		}

		list = new String[files.length];
		images = new Bitmap[files.length];
		for (int c=0; c<files.length; c++)
		{
			try
			{
				list[c] = files[c].getName();
				InputStream in = new FileInputStream(files[c]);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A larger step than the asset path, decoding at a sixth of the width and height.
				options.inSampleSize = 6;
				images[c] = BitmapFactory.decodeStream(in, null, options);
				in.close();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				// A failing file leaves its images slot null but keeps its name in list, so it
				// still gets an empty, tappable cell.
				Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
			}



		}

	}

}
