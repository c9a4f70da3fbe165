/*
 * Test launcher that builds one intent carrying a fixed video file URI under the "data" extra. Its
 * two buttons start either the trimmer or the slow-motion activity with that intent.
 */
package com.htc.trimslow.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.htc.trimslow.R;

public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.xml.testpage);
		// The path is the external storage Download folder plus a fixed file name. Nothing checks
		// that the file exists.
		String filePath = Environment.getExternalStorageDirectory() + "/Download/" + "VIDEO0003.mp4";
		Uri inputUri = Uri.parse("file://" + filePath);
		
		// Both click listeners share this one intent instance, and each click only changes its
		// target class before starting it.
		final Intent intent = new Intent();
		intent.putExtra("data", inputUri.toString());
		
		Button btm1 = (Button) findViewById(R.id.button1);
		btm1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				intent.setClass(MainActivity.this, VideoTrimmerActivity.class);
				startActivity(intent);
			}
		});
		
		Button btm2 = (Button) findViewById(R.id.button2);
		btm2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				intent.setClass(MainActivity.this, VideoSlowMotionActivity.class);
				startActivity(intent);
			}
		});
		
	}

}
