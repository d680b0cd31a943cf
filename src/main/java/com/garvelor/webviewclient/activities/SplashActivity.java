/*
 * Fades the logo in over 2 seconds. After the same 2-second delay it opens MainActivity and
 * finishes itself, so back from the main screen does not return here.
 */
package com.garvelor.webviewclient.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.garvelor.webviewclient.R;

public class SplashActivity extends AppCompatActivity {

    private LinearLayout layoutLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        layoutLogo = findViewById(R.id.layoutLogo);

        startLogoAnimation();
    }

    private void startLogoAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(2000);

        layoutLogo.startAnimation(animation);

        // Posting on the view runs the callback on the main thread once the fade has had its full
        // duration.
        layoutLogo.postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutLogo.setVisibility(View.VISIBLE);
                goToMainScreen();
            }
        }, 2000);
    }

    private void goToMainScreen() {
        startActivity(new Intent(this, MainActivity.class));
        finish();

        // Called after startActivity and finish so the slide animations replace the default
        // transition for this switch.
        overridePendingTransition(R.anim.appear_from_right, R.anim.disappear_to_left);
    }
}
