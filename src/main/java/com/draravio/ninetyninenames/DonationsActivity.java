/*
 * Builds a screen with no title bar whose donate button opens the donation link from string
 * resources with ACTION_VIEW, so the system chooses the app that shows it.
 */
package com.draravio.ninetyninenames;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Asks for support; its button opens the donation page.
 */
public class DonationsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView adds content, or the window
        // refuses it.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.donations);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        findViewById(R.id.donate_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.donationLink))));
            }
        });
    }
}
