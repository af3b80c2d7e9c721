/*
 * Fades an ImageView in and out without end. A background loop ticks about every 7 ms, and each
 * tick on the UI thread moves alpha by 1/255, up to opaque and back down to transparent. The
 * constructor shows the view at alpha 0, and cancelling resets it to transparent and gone.
 */
package com.draravio.ninetyninenames;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

class AHeartBlinking extends AsyncTask<Void, Void, Void> {
    private final ImageView m_heart;
    private boolean m_flag;
    /**
     * Step count from 0 to 255; the shown alpha is this divided by MAX_ALPHA.
     */
    private int m_alphaCounter;

    private static final int TIMEOUT = 7;
    private static final int MAX_ALPHA = 255;

    public AHeartBlinking(ImageView heart){
        m_flag = true;
        m_alphaCounter = 0;
        m_heart = heart;
        m_heart.setAlpha(0.f);
        m_heart.setVisibility(View.VISIBLE);
    }

    @Override
    protected Void doInBackground(Void... params) {

        while (true) {
            if (isCancelled())
                break;
            try {
                Thread.sleep(TIMEOUT); // wait before the next alpha step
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
                // Alpha is set before the increment, so the upward pass shows 0/255 through
                // 254/255 and 255/255 appears on the first downward tick; a full cycle is 510
                // ticks, about 3.6 s at 7 ms each plus scheduling delay.
                m_heart.setAlpha(m_alphaCounter / (float) MAX_ALPHA);
                m_alphaCounter++;
                if(m_alphaCounter == MAX_ALPHA)// if cycle reached the end (opaque), reverse
                    m_flag = false;// will start blinking in opposite direction
            } else {
                // Downward pass shows 255/255 down to 1/255; 0 is shown by the first tick of the
                // next upward pass.
                m_heart.setAlpha(m_alphaCounter / (float) MAX_ALPHA);
                m_alphaCounter--;
                if(m_alphaCounter == 0)
                    m_flag = true;// will start blinking as usual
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
        m_heart.setAlpha(0.f);
        m_heart.setVisibility(View.GONE);
    }
}
