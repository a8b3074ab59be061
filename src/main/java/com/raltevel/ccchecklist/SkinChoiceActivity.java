/*
 * Lets the user preview one of three title images through a radio choice. When back is pressed, it
 * returns the chosen image and background resource IDs to the caller. onCheckedChanged updates
 * both the preview and the fields, and onBackPressed packs those fields into a bundle under the
 * skin extra.
 */
package com.raltevel.ccchecklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

public class SkinChoiceActivity extends AppCompatActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * The defaults match the first theme, so backing out without making a choice returns the first
	 * theme's resources.
	 */
	private int imageResId = R.drawable.title;
	private int backgroundResId = R.color.background;
	/** 
	 * Called when the activity is first created. 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skinchoiceactivity);
		
        RadioGroup group = (RadioGroup)findViewById(R.id.radioGroup1);
        group.setOnCheckedChangeListener(this);
 
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed(){
		Intent intent = getIntent();
		
		Bundle bundle = new Bundle();
		bundle.putInt("Background", backgroundResId);
		bundle.putInt("Image", imageResId);	
		intent.putExtra("com.raltevel.ccchecklist.skin", bundle);
        setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		ImageView view = (ImageView)findViewById(R.id.imageView1);
		EditText text = (EditText)findViewById(R.id.editText1);
		
		// backgroundResId is only ever assigned R.color.background, here and at its declaration,
		// so every result carries that background.
		if (checkedId == R.id.radiotheme1){
			view.setImageResource(R.drawable.title);
			text.setBackgroundResource(R.color.background);
			backgroundResId = R.color.background;
			imageResId =R.drawable.title;	
		}else if (checkedId == R.id.radiotheme2){
			view.setImageResource(R.drawable.title2);
			imageResId = R.drawable.title2;	
		}else if (checkedId == R.id.radiotheme3){
			view.setImageResource(R.drawable.title3);
			imageResId= R.drawable.title3;	
		}
	}

}
