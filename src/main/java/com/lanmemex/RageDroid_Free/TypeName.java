/*
 * Prompt for a new comic's name and panel count, returned to the caller as DataChoice and
 * NumPanels. An input filter limits the name to letters as it is typed. OK checks the count and
 * then the name before finishing with RESULT_OK. Any failed check shows a toast and leaves the
 * screen open.
 */
package com.lanmemex.RageDroid_Free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class TypeName extends Activity implements View.OnClickListener{
	EditText text, numPanels;
	Button okay, cancel;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.typename);
		text = (EditText)findViewById(R.id.typenamer);
		
		// Only letters are accepted in the name
		InputFilter filter = new InputFilter(){
		   // Returning "" drops the whole inserted chunk if any character in it is not a letter,
		   // and null keeps the edit as typed, so pasting "ab1" inserts nothing.
		   public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			   for (int i = start; i < end; i++) {
		           if (!Character.isLetter(source.charAt(i))) {                   
		               return "";
		           }
			   }
			   return null;
		   }

		};
		text.setFilters(new InputFilter[]{filter});
		
		numPanels = (EditText)findViewById(R.id.numpanels);
		
		okay = (Button)findViewById(R.id.okay);
		cancel = (Button)findViewById(R.id.cancel);
		okay.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		Intent in;
		switch(v.getId()) {
			case R.id.okay:
				in = new Intent();
				int num;
				
				try {
					num = Integer.parseInt(numPanels.getText().toString());
				} catch(Exception e) {
					Toast.makeText(getApplicationContext(), "Enter a whole Integer", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The count must be positive and even: 6 passes, 0 and -2 stop here, and 3 stops
				// at the next check.
				if(num <= 0) {
					Toast.makeText(this, "Negative Panels eh?", Toast.LENGTH_SHORT).show();
					return;
				}
				if(num % 2 != 0){
					Toast.makeText(this, "Panels must be multiple of two", Toast.LENGTH_SHORT).show();
					return;
				}
				// An empty name is rejected here; an empty count has already failed parsing above.
				if(text.getText().toString().length() > 0 && numPanels.getText().toString().length() > 0){
					if(text.getText().toString().indexOf(" ") != -1){
						Toast.makeText(this, "Name can not contain spaces", Toast.LENGTH_SHORT).show();
						return;
					}
					if(text.getText().toString().contains("(") || text.getText().toString().contains(")")) {
						Toast.makeText(this, "Name can not contain '()'", Toast.LENGTH_SHORT).show();
						return;
					} else {
						in.putExtra("DataChoice", text.getText().toString());
						in.putExtra("NumPanels", num);
						setResult(RESULT_OK, in);
						finish();
					}
				}
				else{
					Toast.makeText(this, "You must fill the fields", Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			case R.id.cancel:
				// Cancel returns no extras, and RageDroid acts only on RESULT_OK.
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
	}
}
