/*
 * Text entry screen where the user types a caption, picks a font size and chooses one of four
 * colors, then returns them to its caller. When launched with a Data extra, it first splits that
 * string and pre-fills the fields. The same four radio choices are mapped between Color constants
 * and button ids in both directions, with black as the fallback each way. OK validates the input
 * and returns Text, Color and TextSize, while Cancel returns RESULT_CANCELED with no data.
 */
package com.lanmemex.RageDroid_Free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public class TextChoose extends Activity {

    private EditText text, fontsize;
    private RadioGroup colors;
    /**
     * Holds the launching intent at first, then is replaced by the result intent on OK.
     */
    private Intent in;
    
    private Button okay, cancel;

    @Override
    public void onCreate(Bundle icicle) {
	  super.onCreate(icicle);
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setContentView(R.layout.textfind);
	  
	  okay = (Button)findViewById(R.id.ok);
	  cancel = (Button)findViewById(R.id.cancel);
	  
	  text = (EditText)findViewById(R.id.text);
	  fontsize = (EditText)findViewById(R.id.fontsize);
	  colors = (RadioGroup)findViewById(R.id.colors);
	  
	  okay.setOnClickListener(clickt);
	  cancel.setOnClickListener(clickt);
	  
	  in = getIntent();
    	  // Existing text comes as "text</>size</>color"
    	  String info = in.getStringExtra("Data");
    	  if(info != null) {
    	  	int firstDel = info.indexOf("</>");
                // The search for the second delimiter starts past the first one's three
                // characters: for "Hi</>20</>-16777216", firstDel is 2 and secondDel is 7, which
                // gives text "Hi", size "20" and color -16777216, which is Color.BLACK.
                int secondDel = info.indexOf("</>", firstDel+3);
                    
    	  	text.setText(info.substring(0, firstDel), TextView.BufferType.EDITABLE);
    	  	fontsize.setText(info.substring(firstDel + 3, secondDel), TextView.BufferType.EDITABLE);
    	  	switch(Integer.parseInt(info.substring(secondDel + 3))) {
    	  		case Color.BLACK:
    	  			colors.check(R.id.black);
    	  			break;
    	  		case Color.BLUE:
    	  			colors.check(R.id.blue);
    	  			break;
    	  		case Color.RED:
    	  			colors.check(R.id.red);
    	  			break;
    	  		case Color.WHITE:
    	  			colors.check(R.id.white);
    	  			break;
    	  		// Unlisted color values select black, so one button is always checked.
    	  		default:
    	  			colors.check(R.id.black);
    	  	}
	  }
    }
    
   public View.OnClickListener clickt = new View.OnClickListener() {

        	public void onClick( View v ) {
        		switch(v.getId()) {
        			case R.id.ok:
        				if(text.getText().length() == 0){
        					Toast.makeText(getApplicationContext(), "Please enter text or Cancel", Toast.LENGTH_SHORT).show();
        					break;
        				}
        				int tSize = 0;
        				try {
        					// Any integer is accepted, including zero or a negative size; only
        					// empty or non-numeric input shows the toast and keeps the screen
        					// open.
        					tSize = Integer.parseInt(fontsize.getText().toString());
        				} catch(NumberFormatException e) {
        					Toast.makeText(getApplicationContext(), "You Must enter an Integer", Toast.LENGTH_SHORT).show();
        					break;
        				}
        				in = new Intent();
        				
    					// Comic reads these keys in request code 2.
    					in.putExtra("Text", text.getText().toString());
    					int color;
    					switch(colors.getCheckedRadioButtonId()) {
    						case R.id.black:
    							color = Color.BLACK;
    							break;
    						case R.id.red:
    							color = Color.RED;
    							break;
    						case R.id.white:
    							color = Color.WHITE;
    							break;
    						case R.id.blue:
    							color = Color.BLUE;
    							break;
    						// With no button checked, getCheckedRadioButtonId returns -1, which
    						// lands here as black.
    						default:
    							color = Color.BLACK;
    					}
        				in.putExtra("Color", color);
        				in.putExtra("TextSize", tSize);
        				setResult(RESULT_OK, in);
        				finish();
        				break;
        			case R.id.cancel:
        				setResult(RESULT_CANCELED, null);
        				finish();
        				break;
        		}
        	}
        };
}
