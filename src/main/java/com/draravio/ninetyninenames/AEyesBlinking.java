/*
 * Makes an ImageView blink by switching it between visible and gone at random short intervals. The
 * background loop sleeps and publishes a tick; each tick on the UI thread flips visibility using
 * m_flag. Cancelling stops the loop and hides the view.
 */
package com.draravio.ninetyninenames;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

class AEyesBlinking extends AsyncTask<Void, Void, Void> {
    private final ImageView m_eyes;
    private boolean m_flag;

    private static final int TIMEOUT = 200;

    public AEyesBlinking(ImageView eyes){
        m_flag = true;// if true then the eyes are shown next
        m_eyes = eyes;
    }

    @Override
    protected Void doInBackground(Void... params) {

        while (true) {
            if (isCancelled())
                break;
            // interval between blinks is randomised
            int random = (int) (1+(Math.floor((TIMEOUT)*Math.random())));
            try {
                Thread.sleep(random); // wait before the next blink
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            publishProgress();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        if(!isCancelled()){
            if(m_flag){
                m_eyes.setVisibility(View.VISIBLE);
                m_flag = false;
            } else {
                m_eyes.setVisibility(View.GONE);
                m_flag = true;
            }
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Hides the view so it never stays visible in whatever state the last tick left it.
        m_eyes.setVisibility(View.GONE);
    }
}
