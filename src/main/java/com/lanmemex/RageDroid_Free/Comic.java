/*
 * Hosts the comic editor screen: it builds a Panel for the file named in the launch intent, sends
 * menu choices to that Panel, and saves it whenever the activity pauses. Adding faces and text
 * runs through child activities whose results come back to onActivityResult by request code, and
 * the modifyer field tells a text edit from new text. Uploads run on AsyncTasks. The Imgur path
 * renders the comic to a PNG on external storage and posts it, and the Reddit path does that
 * first, then logs in and submits the Imgur link. pause and resume show and dismiss a shared
 * progress dialog around each upload.
 */
package com.lanmemex.RageDroid_Free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class Comic extends Activity {

	/**
	 * The single editing surface: every menu action and child-activity result is applied to it,
	 * and it is saved on each pause.
	 */
	public Panel panel;
	public Context base;

	/**
	 * filename names both the SQLite table read by getNumPanels and the PNG read back under
	 * myragecomics for upload; title is only set from the table's second row.
	 */
	String filename, title;
	/**
	 * Set before TextChoose is launched, so a request-2 result becomes modifyText on the current
	 * item when true, or a new text item when false.
	 */
	boolean modifyer;
	int request;
	AlertDialog alert;
	/**
	 * Progress dialog created by pause and dismissed by resume, so resume depends on pause having
	 * run first.
	 */
	Dialog pending;
	Intent in;
	DefaultHttpClient mHttpClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// remove title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pause);
		
		base = this;
		Intent start = getIntent();
		filename = start.getStringExtra("Filename");

		// A missing extra and an explicit 4 look the same, so both fall through to the stored
		// count; any other value, say 6, is used as given without reading the database.
		int numPanels = start.getIntExtra("NumPanels", 4);

		if (numPanels == 4)
			numPanels = getNumPanels(4);

		panel = new Panel(this, numPanels, filename);
		setContentView(panel);
		modifyer = false;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// returns number of panels
	private int getNumPanels(int basic) {
		// Reads the table named after the file: if the first row's column 1 is "data", its column
		// 2 holds the panel count as text, and if the second row is keyed "title", it sets the
		// title field. An empty table leaves the default of 4.
		DataHelper helper = new DataHelper(this, filename);
		SQLiteDatabase info = helper.getWritableDatabase();

		int numPanels = 4;

		// Default to having 4 panels
		Cursor c = info.query(filename, null, null, null, null, null, null);

		if (c.moveToFirst()) {
			// Column 1 is read as the key and column 2 as its value; a non-numeric count there
			// makes parseInt throw.
			if (c.getString(1).equals("data"))
				numPanels = Integer.parseInt(c.getString(2));
			if (c.moveToNext())
				if (c.getString(1).equals("title"))
					title = c.getString(2);
		}
		c.close();
		info.close();

		return numPanels;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Because the save happens here, leaving for TextChoose, PickCat or RedditAuth always
		// writes the current panel state first.
		panel.savePanel(filename);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.comicmenu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The panel state picks one of three menu layouts: state 1 shows the edit group with fit
		// and lock, state 2 swaps fit for modify, and any other state hides the edit group and
		// shows the all group.
		int state = panel.getState();
		MenuItem modify = menu.findItem(R.id.modify);
		MenuItem lock = menu.findItem(R.id.lock);
		MenuItem fit = menu.findItem(R.id.fit);
		
		// Returning false when the comic menu items are absent keeps the menu from being
		// displayed.
		if (modify != null && fit != null) {
			if (state == 1) {
				lock.setVisible(true);
				menu.setGroupVisible(R.id.editgroup, true);
				menu.setGroupVisible(R.id.all, false);
				modify.setVisible(false);
				fit.setVisible(true);
			} else if (state == 2) {
				menu.setGroupVisible(R.id.editgroup, true);
				fit.setVisible(false);
				modify.setVisible(true);
				menu.setGroupVisible(R.id.all, false);
				lock.setVisible(true);
			} else {
				menu.setGroupVisible(R.id.editgroup, false);
				menu.setGroupVisible(R.id.all, true);
				modify.setVisible(false);
				lock.setVisible(false);
			}
			return true;
		} else
			return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.copy:
			panel.copy();
			break;
		case R.id.resize:
			panel.resize();
			break;
		case R.id.fit:
			panel.fit();
			break;
		case R.id.modify:
			// The flag is read when request 2 returns, so the TextChoose result replaces the
			// selected text, which Data passes in to prefill.
			modifyer = true;
			in = new Intent(getApplicationContext(), TextChoose.class);
			in.putExtra("Data", panel.getCurrentText());
			startActivityForResult(in, 2);
			break;
		case R.id.bring:
			panel.bringFront();
			break;
		case R.id.lock:
			panel.lockCurrent();
			break;
		case R.id.remove:
			// Tells the user that they didn't select anything to remove
			if (!panel.remove())
				Toast.makeText(this,
						"HerpDerp, you must first select an item to remove",
						Toast.LENGTH_LONG).show();
			break;
		case R.id.addface:
			in = new Intent(getApplicationContext(), PickCat.class);
			startActivityForResult(in, 3);
			break;
		case R.id.addtext:
			modifyer = false;
			in = new Intent(getApplicationContext(), TextChoose.class);
			startActivityForResult(in, 2);
			break;
		case R.id.addpanel:
			panel.addPanel();
			break;
		case R.id.removepanel:
			panel.removePanel();
			break;
		case R.id.lockall:
			panel.lockAll();
			break;
		case R.id.unlockall:
			panel.unlockAll();
			break;
		case R.id.upquality:
			Toast.makeText(this, "Quality: " + panel.increaseQuality(),
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.downquality:
			Toast.makeText(this, "Quality: " + panel.decreaseQuality(),
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.savebitmap:
			Toast.makeText(this, "Go Pro to do that!", Toast.LENGTH_LONG).show();
			if (panel.saveFinal(filename))
				Toast.makeText(this, "Saved successfully", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, "Failed to save", Toast.LENGTH_SHORT).show();
			break;
		case R.id.upload:
			upload();
			break;
		case R.id.save:
            if (panel.savePanel(filename))
            	Toast.makeText(base, "Saved " + filename, Toast.LENGTH_SHORT).show();
            else 
            	Toast.makeText(base, "Failed to Save " + filename, Toast.LENGTH_SHORT).show();
			break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes: 1 is a face picked in Choose, 2 is text from TextChoose, 3 is a folder
		// from PickCat and 4 is Reddit credentials from RedditAuth.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				try {
					// Any exception from panel.add is caught and shown as a toast instead of
					// propagating out of the callback.
					panel.add(data.getStringExtra("Face"));
				} catch (Exception e) {
					Toast.makeText(this,
							"Failed to Insert, Refresh to get pic back",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 2:
			if (modifyer) {
				if (resultCode == Activity.RESULT_OK) {
					String text = data.getStringExtra("Text");
					// Missing extras fall back to black text at size 30.
					int color = data.getIntExtra("Color", Color.BLACK);
					int textSize = data.getIntExtra("TextSize", 30);
					panel.modifyText(text, color, textSize);
				}
			} else if (resultCode == Activity.RESULT_OK) {
				try {
					int color = data.getIntExtra("Color", Color.BLACK);
					int textSize = data.getIntExtra("TextSize", 30);
					panel.addText(data.getStringExtra("Text"), color, textSize);

				} catch (Exception e) {
					Toast.makeText(this, "Failed to Insert", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				String folder = data.getStringExtra("Pic_Folder");

				// The chosen folder is passed on to Choose, whose result arrives back here as
				// request 1.
				Intent in = new Intent(getApplicationContext(), Choose.class);
				in.putExtra("Pic_Folder", folder);
				startActivityForResult(in, 1);
			}
			break;
		case 4:
			if (resultCode == Activity.RESULT_OK) {
				// uploadRedditTask reads index 0 as user, 1 as password and 2 as title, so this
				// order must match.
				String[] creds = new String[3];
				creds[0] = data.getStringExtra("Username");
				creds[1] = data.getStringExtra("Password");
				creds[2] = data.getStringExtra("Title");
				uploadRedditTask task = new uploadRedditTask(creds);
				task.execute();
			}
			break;
		}
	}
	
	private void upload()
	{
		// The two dialog buttons lead to the two upload paths: Reddit first collects credentials
		// through RedditAuth under request 4, while Imgur starts its upload task at once.
		alert = new AlertDialog.Builder(this).create();
		alert.setTitle("Upload");
		alert.setMessage("Choose a site");
		alert.setButton("Reddit", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				in = new Intent(getApplicationContext(), RedditAuth.class);
				startActivityForResult(in, 4);
			}

		});
		alert.setButton2("Imgur", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				uploadImgurTask task = new uploadImgurTask();
				task.execute();
				Toast.makeText(getApplicationContext(), "Go Pro to do that!", Toast.LENGTH_LONG).show();
			}

		});
		alert.show();	}

	/**
	 * Runs on a background thread. Every failure result begins with "Fail", the marker that
	 * submitReddit and uploadImgurTask test for, and success returns the image address taken from
	 * the response.
	 */
	private String uploadImgur() {
		String apiKey;
		URL url;
		String response;

		// saveFinal writes the rendered comic, and that file is read back from external storage as
		// the upload source.
		if (panel.saveFinal(filename)) {
			Bitmap image;
			apiKey = "YOUR_IMGUR_API_KEY";
			try {
				FileInputStream fstrm = new FileInputStream(Environment
						.getExternalStorageDirectory().toString()
						+ "/myragecomics/" + filename + ".png");
				image = BitmapFactory.decodeStream(fstrm);
				fstrm.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return "Failed to save to SDcard, could not upload";
			} catch (Exception e) {
				e.printStackTrace();
				return "Failed to save to SDcard, could not upload";
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality hint of 90 has no effect; the bytes are a fresh
			// encoding of the decoded bitmap.
			image.compress(Bitmap.CompressFormat.PNG, 90, bos);
			byte[] data = bos.toByteArray();
			response = "Failed to upload";
			HttpURLConnection con = null;

			try {
				url = new URL("http://api.imgur.com/2/upload");
				// The Base64 text is URL-encoded again because its +, / and = characters and line
				// breaks would otherwise be read as form syntax.
				String body = URLEncoder.encode("image", "UTF-8") + "="
						+ URLEncoder.encode(Base64.encodeToString(data, Base64.DEFAULT), "UTF-8");
				body += "&" + URLEncoder.encode("key", "UTF-8") + "="
						+ URLEncoder.encode(apiKey, "UTF-8");
				con = (HttpURLConnection) url.openConnection();
				con.setDoOutput(true);
				// Only reading is bounded, at 10 seconds; no connect timeout is set on this
				// connection.
				con.setReadTimeout(10000 /* milliseconds */);
				con.connect();
				OutputStreamWriter wr = new OutputStreamWriter(
						con.getOutputStream());
				wr.write(body);
				wr.flush();

				// Get the server response

				BufferedReader rd = new BufferedReader(new InputStreamReader(
						con.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = null;

				// Read Server Response
				while ((line = rd.readLine()) != null) {
					// Append server response in string
					sb.append(line + '\n');
				}

				// The 10 added to the start index is the length of "<original>", so a response
				// holding <original>X</original> yields just X.
				response = sb.substring(sb.indexOf("<original>") + 10,
						sb.indexOf("</original"));

			} catch (MalformedURLException e) {
				e.printStackTrace();
				response = "Failed to upload to Imgur: "+  e.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				response = "Failed to upload to Imgur: " + e.toString();
			} catch (IOException e) {
				e.printStackTrace();
				response = "Failed to upload to Imgur: " + e.toString();
			} finally {
				con.disconnect();
			}
		} else
			return "Failed to upload";

		return response;

	}
	

	private String submitReddit(String user, String password, String title) {

		// The comic goes to Imgur first because Reddit receives only a link; a Fail-prefixed
		// result stops before any login.
		String url = uploadImgur();

		if (url.startsWith("Fail"))
			return "Failed to upload, couldn't host on Imgur";

		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		HttpContext mHttpContext = new BasicHttpContext();
		// Login and submit share this context, so its cookie store carries the session cookie from
		// the login to the submit request.
		mHttpContext.setAttribute("http.cookie-store", new BasicCookieStore());
		String modhash = null;

		// Caps connection setup at 10 seconds for both requests made through this client.
		HttpConnectionParams.setConnectionTimeout(mHttpClient.getParams(),
				10000);

		try {
			HttpPost httpPost = new HttpPost(
					"https://www.reddit.com/api/login/" + Uri.encode(user));
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

			nameValuePairs.add(new BasicNameValuePair("user", user));
			nameValuePairs.add(new BasicNameValuePair("passwd", password));
			nameValuePairs.add(new BasicNameValuePair("api_type", "json"));

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response2 = mHttpClient.execute(httpPost, mHttpContext);

			if (response2 != null) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response2.getEntity()
								.getContent()));
				StringBuilder builder = new StringBuilder();
				String line = null;

				while ((line = reader.readLine()) != null) {
					builder.append(line + "\n");
				}

				// The modhash comes from json.data.modhash; a response without that path throws
				// JSONException, which is reported as an invalid login.
				JSONObject json = new JSONObject(builder.toString())
						.getJSONObject("json").getJSONObject("data");
				modhash = json.getString("modhash");

				if (modhash.contains("email"))
					return "Your email is not verified. Wait an hour to upload to Reddit";
			}

			if (modhash != null) {
				try {
					HttpPost post = new HttpPost("https://www.reddit.com/api/submit");
					List<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>(5);

					// The modhash from login is sent as uh, together with the Imgur link as a link
					// post to a fixed subreddit named in both sr and r.
					nameValuePairs2.add(new BasicNameValuePair("uh", modhash));
					nameValuePairs2.add(new BasicNameValuePair("kind", "link"));
					nameValuePairs2.add(new BasicNameValuePair("url", url));
					nameValuePairs2.add(new BasicNameValuePair("sr",
							"fffffffuuuuuuuuuuuu"));
					nameValuePairs2.add(new BasicNameValuePair("title", title));
					nameValuePairs2.add(new BasicNameValuePair("r",
							"fffffffuuuuuuuuuuuu"));

					post.setEntity(new UrlEncodedFormEntity(nameValuePairs2));

					HttpResponse re = mHttpClient.execute(post, mHttpContext);

					if (re != null) {
						BufferedReader r2 = new BufferedReader(
								new InputStreamReader(re.getEntity()
										.getContent()));
						StringBuilder builder2 = new StringBuilder();
						String line2 = null;

						// The body is read to the end, but its content does not change the message
						// returned.
						while ((line2 = r2.readLine()) != null) {
							builder2.append(line2 + "\n");
						}

						return "Successfully uploaded to Reddit";
					}
				} catch (Exception e) {
					e.printStackTrace();
					return "Failed to upload to reddit: " + e.toString();
				}
			}
		} 
		catch (JSONException e){
			e.printStackTrace();
			return "Failed to login to Reddit: Invalid Login";
		}

		catch (Exception e) {
			e.printStackTrace();
			return "Failed to login to Reddit: " + e.toString();
		}

		return "Successfully uploaded to Reddit";
	}
	
    /**
     * Wraps submitReddit off the UI thread; onPreExecute and onPostExecute run on the UI thread
     * around it, showing and then dismissing the pending dialog, and the result string is shown as
     * a toast.
     */
    private class uploadRedditTask extends AsyncTask<String, Void, String>
    {
    	String success;
    	/**
    	 * Holds user, password and title in that order; the constructor replaces it with the
    	 * caller's array.
    	 */
    	String[] creds = new String[3];
    	
    	
		public uploadRedditTask(String[] creds) {
			this.creds = creds;
		}
		
		@Override
		protected void onPreExecute() {
			pause();
		}

		@Override
		protected String doInBackground(String... params) {
			success = submitReddit(creds[0], creds[1], creds[2]);

			return success;
		}
		
		@Override
		protected void onPostExecute(String result) {
			Comic.this.resume();
			// success holds the same string that arrives here as result.
			Toast.makeText(getApplicationContext(), success, Toast.LENGTH_LONG).show();
		}
    }
    
    /**
     * Uses the same pending-dialog bracketing as the Reddit task; on success the returned address
     * is added to the comic as blue text of size 40, otherwise the failure message is toasted.
     */
    private class uploadImgurTask extends AsyncTask<String, Void, String>
    {
    	String address;
    	
    	
		@Override
		protected void onPreExecute() {
			pause();
		}

		@Override
		protected String doInBackground(String... params) {
			address = uploadImgur();

			return address;
		}
		
		@Override
		protected void onPostExecute(String result) {
			Comic.this.resume();
			if(address.startsWith("Fail"))
				Toast.makeText(getApplicationContext(), address, Toast.LENGTH_LONG).show();
			else
				panel.addText("Uploaded to: " + address, Color.BLUE, 40);
		}
    }
	
	/**
	 * Each call creates a new dialog in pending, so resume dismisses only the most recent one.
	 */
	public void pause()
	{
		pending = new Dialog(Comic.this);
		pending.setContentView(R.layout.pending);
		pending.setTitle("Uploading");
		pending.show();
	}
	public void resume()
	{
		pending.dismiss();
	}
    
    public String getName()
    {
    	return filename;
    }
}
