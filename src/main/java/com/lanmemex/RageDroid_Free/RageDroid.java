/*
 * Main menu that sends the user to the name prompt, to a data picker for opening, or to a data
 * picker for deleting, then acts on what comes back. Create and Open share request code 3, so
 * onActivityResult reads DataChoice and NumPanels from either screen and passes them to Comic as
 * Filename and NumPanels. Delete uses code 5, which asks for confirmation before removing the
 * chosen file. The field i is overwritten by each launch.
 */
package com.lanmemex.RageDroid_Free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

public class RageDroid extends Activity {
	Button create, delete, open, cancel;
	Intent i;
        
        /** Called when the activity is first created. */
        @Override
        public void onCreate(Bundle savedInstanceState) {
        	
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.main);
            
            create = (Button)findViewById(R.id.create);
            delete = (Button)findViewById(R.id.delete);
            open = (Button)findViewById(R.id.open);
            cancel = (Button)findViewById(R.id.cancel);
            
            create.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
                    i = new Intent(getApplicationContext(), TypeName.class);
                    // Code 3 is shared with Open; TypeName returns both DataChoice and NumPanels.
                    startActivityForResult(i, 3);
            	}
            });
            
            delete.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
                    i = new Intent(getApplicationContext(), ChooseData.class);
                    // Code 5 sends the picked name to the delete confirmation instead of opening
                    // it.
                    startActivityForResult(i, 5);
            	}
            });
            
            open.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
                    i = new Intent(getApplicationContext(), ChooseData.class);
                    startActivityForResult(i, 3);
            	}
            });
            
            cancel.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
            		finish();
            	}
            });
        }
        
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        	// Cancelled child screens reach neither branch, so the menu stays open.
        	if(resultCode == RESULT_OK) {
        		switch(requestCode) {
        			case 3:
        				String selection2 = data.getStringExtra("DataChoice");
        				
        				// A picker result without NumPanels falls back to 4 panels, while a
        				// TypeName result carries the user's even, positive count.
        				int num = data.getIntExtra("NumPanels", 4);
        				i = new Intent(this, Comic.class);
        				i.putExtra("Filename", selection2);
        				i.putExtra("NumPanels", num);
        				startActivity(i);
        				// The menu finishes after starting Comic, so it is not left on the back
        				// stack.
        				finish();
        				break;
        			case 5:
        				AlertDialog alert = new AlertDialog.Builder(this).create();
						alert.setTitle("WARNING");
						alert.setMessage("THIS CANNOT BE UNDONE");
						alert.setButton("PROCEED", new DialogInterface.OnClickListener() {
              				public void onClick( DialogInterface dialog, int which ) {
              					String selection = data.getStringExtra("DataChoice");
              					// The name is resolved inside the app's private databases
              					// directory, and the toast reports whether File.delete returned
              					// true.
              					File f = new File("/data/data/com.lanmemex.RageDroid_Free/databases/" + selection);
              					if(f.delete())
              						Toast.makeText(getApplicationContext(), "Successfully deleted " + selection, Toast.LENGTH_LONG).show();
              					else
              						Toast.makeText(getApplicationContext(), "Failed to delete " + selection, Toast.LENGTH_LONG).show();
              				}
              				} );
						alert.setButton2( "CANCEL", new DialogInterface.OnClickListener() {
              				public void onClick( DialogInterface dialog, int which ) {}
              				} );
              			alert.show();
              			break;
        		}
        	}
        }
}
