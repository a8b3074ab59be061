/*
 * Shows one cartridge received through the launching intent and lets the user mark it as have,
 * want or neither, and as registered while had. onCreate reads the full-version flag and the
 * serialized CartItem, then picks the layout; only the non-full layout loads a MoPub banner. It
 * then mirrors the item's flags into the radio group and checkbox. The two checked-change
 * callbacks write the user's choices back into the same CartItem field. Both the back key and the
 * done button return that item to the caller in a bundle under the same keys it arrived with.
 */
package com.raltevel.ccchecklist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltevel.ccchecklist.data.CartItem;
import com.mopub.mobileads.MoPubView;

/**
 * Cartridge detail screen, with full version variation and MoPub advertisement as appropriate
 *
 */
public class CartridgeActivity extends AppCompatActivity implements
		CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Package-private and read directly by CartridgeDoneListener when it sends the edited item
	 * back.
	 */
	CartItem cartridge;
  	/**
  	 * Created only when fullVersion is false; onDestroy checks the same flag before destroying it.
  	 */
  	private MoPubView adView = null;
	private boolean fullVersion = false;

	/** 
	 * Called when the activity is first created. 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		
		// Defaults to false, so a caller that omits the extra gets the ad-supported layout.
		fullVersion = intent.getBooleanExtra("com.raltevel.ccchecklist.full", false);
		
		Bundle bundle = intent.getBundleExtra("com.raltevel.ccchecklist.cart");
		// Precondition: the caller must supply this bundle with a "Cartridge" entry holding a
		// CartItem.
		cartridge = (CartItem) bundle.getSerializable("Cartridge");

		if (!fullVersion){
			setContentView(R.layout.cartridgeactivity);
			adView = (MoPubView)findViewById(R.id.adview1);
			adView.setAdUnitId("YOUR_AD_UNIT_ID"); // Enter your Ad Unit ID
			adView.loadAd();
		}else{
			setContentView(R.layout.cartridgeactivity_full);
		}
        TextView text = (TextView)findViewById(R.id.textView1);
        text.setText(cartridge.getName());
        CheckBox box = (CheckBox)findViewById(R.id.checkBox1);
        // The listener is attached before setChecked below, so the initial check also runs
        // onCheckedChanged and sets registered to true, which it already is.
        box.setOnCheckedChangeListener(this);
        
        if (cartridge.isRegistered()){
        	box.setChecked(true);
        	box.setVisibility(View.VISIBLE);
        }else{
        	box.setVisibility(View.GONE);
        }
        
        RadioGroup group = (RadioGroup)findViewById(R.id.radioGroup1);
        group.setOnCheckedChangeListener(this);
        
        // Have takes precedence if both flags are set; group.check fires the RadioGroup callback,
        // which rewrites the same flags and sets the checkbox visibility again.
        if (cartridge.isHaveIt()){
        	RadioButton button = (RadioButton) findViewById(R.id.radio_have_it);
        	button.setSelected(true);
        	group.check(button.getId());
        	box.setVisibility(View.VISIBLE);
        } else if (cartridge.isWantIt()){
        	RadioButton button = (RadioButton) findViewById(R.id.radio_want_it);
        	button.setSelected(true);
        	group.check(button.getId());
        }
        
        TextView textDisc = (TextView)findViewById(R.id.textViewDiscontinued);
        
        // The discontinued label stays visible only for discontinued items, and is then drawn in
        // red.
        if (!cartridge.isDiscontinued()){
        	textDisc.setVisibility(View.GONE);
        }else{
        	textDisc.setTextColor(Color.RED);
        }
        
        Button done = (Button)findViewById(R.id.button1);
        done.setOnClickListener(new CartridgeDoneListener(this));
	}

	@Override
  	public void onCheckedChanged(RadioGroup group, int checkedId) {
		CheckBox box = (CheckBox)findViewById(R.id.checkBox1);
		
		if (checkedId == R.id.radio_have_it){
			cartridge.setHaveIt(true);
			cartridge.setWantIt(false);
			box.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.radio_want_it){
			cartridge.setHaveIt(false);
			cartridge.setWantIt(true);
			cartridge.setRegistered(false);
			box.setVisibility(View.GONE);
        } else {
			cartridge.setHaveIt(false);
			cartridge.setWantIt(false);
			cartridge.setRegistered(false);
			box.setVisibility(View.GONE);
        }		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		CheckBox box =(CheckBox) findViewById(R.id.checkBox1); 
		// Only the registered checkbox is handled; other compound buttons are ignored.
		if (buttonView == box){
			cartridge.setRegistered(isChecked);
		}
	}
	
	@Override
	public void onBackPressed(){
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
        bundle.putSerializable("Cartridge", cartridge);
        intent.putExtra("com.raltevel.ccchecklist.cart", bundle);
        setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Uses the same guard as onCreate, because adView stays null in the full version.
		if (!fullVersion) adView.destroy();
	}

}
