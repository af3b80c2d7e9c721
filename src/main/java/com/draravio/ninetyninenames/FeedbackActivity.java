/*
 * Shows three feedback buttons, each passing Statics.sendFeedback a subject built from the app
 * name, a colon and a topic string for general feedback, translation or errors. The title bar is
 * removed before the layout is set.
 */
package com.draravio.ninetyninenames;

import android.app.Activity;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

public class FeedbackActivity extends Activity {
    /**
     * Read at click time by all three handlers.
     */
    private Resources m_resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView; calling it afterwards throws an
        // AndroidRuntimeException.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback_options);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        m_resources = getResources();

        FrameLayout feedbackButton1 = (FrameLayout) findViewById(R.id.feedback_button1);
        FrameLayout feedbackButton2 = (FrameLayout) findViewById(R.id.feedback_button2);
        FrameLayout feedbackButton3 = (FrameLayout) findViewById(R.id.feedback_button3);

        feedbackButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subject is the app name string, then ": ", then the general topic string.
                Statics.sendFeedback(FeedbackActivity.this, m_resources.getString(R.string.app_name) + ": " +
                        m_resources.getString(R.string.topic_general));
            }
        });
        feedbackButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same subject format with the translation topic string.
                Statics.sendFeedback(FeedbackActivity.this, m_resources.getString(R.string.app_name) + ": " +
                        m_resources.getString(R.string.topic_translate));
            }
        });
        feedbackButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same subject format with the errors topic string.
                Statics.sendFeedback(FeedbackActivity.this, m_resources.getString(R.string.app_name) + ": " +
                        m_resources.getString(R.string.topic_errors));
            }
        });
    }
}
