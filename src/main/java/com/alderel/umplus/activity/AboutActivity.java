/*
 * Shows a static screen whose back image, when tapped, finishes the activity and returns the user
 * to whatever screen started it.
 */
package com.alderel.umplus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alderel.um.dao.R;

public class AboutActivity extends Activity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        ImageView back = findViewById(R.id.about_back);
		back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showMainActivity();
            }
        });
		
	}
	 /**
	  * Ends this activity without setting a result, so the previous activity in the task is shown
	  * again.
	  */
	 private void showMainActivity(){
	    	finish();
	    	
	  }
	
	

}
