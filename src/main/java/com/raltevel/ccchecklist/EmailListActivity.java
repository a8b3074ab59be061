/*
 * Composes an email that lists the cartridges in one status category and hands it to a mail app
 * the user chooses. The recipient comes from a contact picked through the contacts button, which
 * arrives in onActivityResult and is cached in email, or else from the text typed in the contact
 * field. On send, the checked radio button's label chooses the intro sentence and is also passed
 * to DatabaseHelper.queryItemsByStatus to fetch the items. The item names become a bulleted body.
 * The screen finishes with RESULT_OK after any send attempt, even when nothing was sent, and with
 * RESULT_CANCELED on back.
 */
package com.raltevel.ccchecklist;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.raltevel.ccchecklist.data.CartItem;
import com.raltevel.ccchecklist.data.DatabaseHelper;
import com.raltevel.ccchecklist.util.Logger;

import java.util.Iterator;
import java.util.List;

public class EmailListActivity extends AppCompatActivity implements
		View.OnClickListener {

	/**
	 * Built once in onCreate as a SENDTO action with a mailto: URI, so the chooser offers apps
	 * that handle mailto; the address, subject and body extras are added at send time.
	 */
	private Intent emailIntent;
	private Button sendButton;
	private Button contactsButton;
	private RadioGroup emailRadioGroup;
	/**
	 * Address from the contact picker; empty means none was picked, and the typed text is used
	 * instead.
	 */
	private String email = ""; 
	
	/**
	 * Called when the activity is first created. 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.emailactivity);
		
        sendButton = (Button)findViewById(R.id.send);
        sendButton.setOnClickListener(this);
        contactsButton = (Button)findViewById(R.id.contacts);
        contactsButton.setOnClickListener(this);
        emailRadioGroup = (RadioGroup)findViewById(R.id.radioEmail);
        
        emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		// 1001 is the request code the contacts button uses below; any other request or a
		// cancelled pick is only logged.
		if ((requestCode == 1001) && (resultCode == RESULT_OK)){
	          Uri uri = intent.getData();
	   
	          String[] projection = new String[]{ContactsContract.CommonDataKinds.Email.DATA};
	   
	          // Queries only the email address column of the picked row and uses the first row.
	          Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
	          if (cursor != null && cursor.moveToFirst()) {
	              int emailIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
	              String destinationAddress = cursor.getString(emailIndex);
	  
	              Logger.logDebug("Got email: " + destinationAddress);

	              EditText edit = (EditText)findViewById(R.id.editContact);
	              edit.setText(destinationAddress);
	              // Once set, this value wins over the field's text at send time, even if the user
	              // later edits the field.
	              email = destinationAddress;
	          }
	          if (cursor != null) {
	              cursor.close();
	          }
		}else{
			Logger.logDebug("Warning: activity result not ok");
		}
	}
	
	@Override
	public void onBackPressed(){
		// Returns the launching intent unchanged with RESULT_CANCELED.
		Intent intent = getIntent(); 
        setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		
		if (v == sendButton){
			String text;
			EditText edit = (EditText)findViewById(R.id.editContact);
			String typedEmail =  edit.getText().toString();

			// Sending needs at least one address source, either picked or typed.
			if (email.length()<=0 && typedEmail.length()<=0){
				Toast.makeText(this, "No email address.\nEmail not sent.", Toast.LENGTH_LONG).show();
			}else{
				if (email.length()==0) email = typedEmail;
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "My Cartridge Checklist - Cartridge List");

			        StringBuilder sb = new StringBuilder();
			    	// The checked button's label drives the rest of the send: it must read exactly
			    	// "Want It", "Have It" or "Registered" to get an intro line, and it is passed
			    	// as-is to queryItemsByStatus.
			    	RadioButton rb =  (RadioButton)findViewById(emailRadioGroup.getCheckedRadioButtonId());
			    	EditText textEdit = (EditText) findViewById(R.id.editTextNote);
			    	// The note field is optional; if it has text, that text opens the body and is
			    	// followed by a blank line.
			    	if (textEdit != null){
			    		text = textEdit.getText().toString();
				    	if (text.length()>0) sb.append(text);
			    	}
			    	
			    	sb.append("\n\n");

			    	if (rb.getText().equals("Want It"))sb.append("The list of the cartridges from My Cartridge Checklist that I Want!\n\n");
			    	if (rb.getText().equals("Have It"))sb.append("The list of the cartridges from My Cartridge Checklist that I currently have.\n\n");
			    	if (rb.getText().equals("Registered"))sb.append("The list of the cartridges from My Cartridge Checklist you have and I registered.\n\n");
			    	
			    	DatabaseHelper database = DatabaseHelper.getInstance(getApplicationContext());
			    	List<CartItem> listItems = database.queryItemsByStatus(rb.getText().toString());
			    	// An empty result leaves text null, which the check below turns into a second
			    	// message, and no email is started.
			    	if (listItems.size() == 0){
			    		Toast.makeText(getApplicationContext(), "OOPS.. list is empty", Toast.LENGTH_LONG).show();
			    		text = null;
			    	}else{
			    		Iterator<CartItem> iterator = listItems.iterator();
			    		while (iterator.hasNext()){
			    			CartItem cart = iterator.next();
			    			sb.append("\t- ");
				    		sb.append(cart.getName());
				    		sb.append("\n");
			    		}
			    		// Example: items "A" and "B" give a body of the note, a blank line, the
			    		// intro sentence, then "\t- A" and "\t- B" lines, followed by the footer.
			    		sb.append("\n\nSent by request from My Cartridge Checklist");
			    		text = sb.toString();
			    		
			    	}
			    		
			    	if (text == null) {
			    		Toast.makeText(this, "There are no Cartridge in your selection.\nNo Email will be sent.", Toast.LENGTH_LONG).show();
			    	} else {
			    		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

			    		Intent choose = Intent.createChooser(emailIntent, "Send Email from MCCL...");
			    		// The chooser is started only if some activity can handle it; otherwise
			    		// nothing is sent and no message is shown.
			    		if (choose.resolveActivity(getPackageManager()) != null) {
			    			startActivity(choose);
			    		}
			    	}
			}
			
			
			// Reached after every send-button press, including the no-address and empty-list
			// cases, so the send button always ends the screen with RESULT_OK.
			Intent intent = getIntent(); 
	        setResult(Activity.RESULT_OK, intent);
			finish();     	
		}else if (v == contactsButton){
			Intent intent = new Intent(Intent.ACTION_PICK);
	        // Picks from email entries, so the returned URI points to a row that has the
	        // Email.DATA column read in onActivityResult.
	        intent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
	        if (intent.resolveActivity(getPackageManager()) != null) {
	            startActivityForResult(intent, 1001);
	        }
		}
	}
}
