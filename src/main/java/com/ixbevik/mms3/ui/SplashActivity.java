/*
 * Shows a splash layout for about three seconds, after starting crash reporting and analytics if
 * Config enables them. It then opens the font selection screen on first run or the main screen
 * otherwise, and closes itself.
 */
package com.ixbevik.mms3.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.ixbevik.mms3.R;
import com.ixbevik.mms3.utils.Config;
import com.ixbevik.mms3.utils.GAUtils;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends AppCompatActivity{
	private SharedPreferences pref;
	private int firstTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		if(Config.isEnableCrashReporting())
			Fabric.with(this, new Crashlytics());

		if(Config.isEnableGATracking())
			GAUtils.getObjInstance();

		pref = getSharedPreferences("IxbeVik", MODE_PRIVATE);
		// Read once here on the main thread; 0, which is also the default when the key is absent,
		// sends the user to font selection.
		firstTime = pref.getInt("FirstTime", 0);

		Thread splashTread = new Thread() {
			@Override
			public void run() {
				// An interrupted sleep is only printed; the finally block still navigates.
				try{
					sleep(3000);
				}
				catch(Exception e){
					e.printStackTrace();
				}
				finally{
				    Intent it;
                    if(firstTime == 0)
                        it = new Intent(getApplicationContext(), FontSelectionActivity.class);
                    else
                        it = new Intent(getApplicationContext(), MainActivity.class);

					// A splash the user left (back) or that was made again (rotation) opens nothing.
					if (!isFinishing() && !isDestroyed())
						startActivity(it);
					finish();
				}
			}
		};	
		splashTread.start();		
	}	
}
