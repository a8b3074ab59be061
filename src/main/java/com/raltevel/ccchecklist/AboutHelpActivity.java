/*
 * Shows the about and help layout and gives its button2 an AboutHelpFinishListener built with this
 * activity.
 */
package com.raltevel.ccchecklist;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

public class AboutHelpActivity extends AppCompatActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.aboutactivity);
    ((Button) findViewById(R.id.button2)).setOnClickListener(new AboutHelpFinishListener(this));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
