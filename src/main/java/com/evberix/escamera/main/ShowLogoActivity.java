/*
 * Launch screen. On first run, when the stored "is_first_lunch" value is missing or not above
 * zero, it saves 1 and forwards to FirstLunchActivity with a "ShowLogoActivity" extra, then
 * finishes itself. On later runs it shows the logo layout with an animation whose listener is
 * given this activity.
 */
package com.evberix.escamera.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.evberix.camera.R;

/**
 *  Show logo Activity
 */
public class ShowLogoActivity extends Activity {

    private RelativeLayout logoLayout = null;
    private Animation logoAnimation = null;

    /**
     * Activity Create
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //setting full-screen
        Window window = getWindow();
        // The full-screen flag is set before any content view exists.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //setting without title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        int isFirstLunch = pref.getInt("is_first_lunch", -1);

        // With the -1 default, a missing key counts as a first launch. commit writes
        // synchronously, so the flag is stored before this activity finishes.
        if (isFirstLunch <= 0) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("is_first_lunch", 1).commit();
            Intent intent = new Intent();
            intent.setClass(this, FirstLunchActivity.class);
            intent.putExtra("ShowLogoActivity", true);
            startActivity(intent);
            finish();
        } else {
            // Only this branch sets a content view; the first-run branch finishes without showing
            // anything.
            setContentView(R.layout.showlogo);
            //logo layout
            logoLayout = (RelativeLayout) findViewById(R.id.logo);
            //logo animation
            logoAnimation = AnimationUtils.loadAnimation(this, R.anim.logo_anim);
            logoAnimation.setAnimationListener(new LogoAnimationListener(this));
            logoLayout.setAnimation(logoAnimation);
        }
    }
}
