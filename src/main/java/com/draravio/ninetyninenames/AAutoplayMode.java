/*
 * Drives an automatic walk through the learn screens. A background loop sleeps, waits while
 * LearnActivity reports audio playing, then publishes a tick; each tick on the UI thread
 * alternates between showing the second screen and starting the next object. The loop ends when
 * cancelled or once m_timeout milliseconds have passed since construction. On the last category
 * object it sleeps RESTART_PAUSE instead of m_speed and sets m_restartLock, which lets the
 * following tick restart.
 */
package com.draravio.ninetyninenames;

import android.os.AsyncTask;

class AAutoplayMode extends AsyncTask<Void, Void, Void> {
    private final long m_speed;
    private final long m_timeout;
    /**
     * Flipped after each handled tick, so ticks alternate between second screen and next object.
     */
    private boolean m_flag;
    private LearnActivity m_learnActivity;
    private long m_startTime;
    /**
     * Set by the background loop on the last object and cleared after startGame, so one restart is
     * allowed per restart pause.
     */
    private boolean m_restartLock;

    private static final int THREAD_SLEEP_TIMER = 100;
    private static final int RESTART_PAUSE = 5000;

    public AAutoplayMode(LearnActivity delegate, long speed, long timeout){
        m_flag = true;// if true then the second screen is shown next
        m_restartLock = false;
        m_learnActivity = delegate;
        m_speed = speed;
        m_timeout = timeout;
        m_startTime = System.currentTimeMillis();
    }

    @Override
    protected Void doInBackground(Void... params) {

        while (true) {
            // The timeout counts from construction, not from execute; with timeout 60000 the loop
            // stops at the first check at or after start plus 60000.
            if (isCancelled() || (System.currentTimeMillis() >= (m_startTime + m_timeout)))
                break;
            try {
                if(m_learnActivity.isLastCategoryObject()){
                    m_restartLock = true;
                    Thread.sleep(RESTART_PAUSE);
                } else Thread.sleep(m_speed); // wait before the next step
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Polls every 100 ms so no tick is published while audio is still playing.
            while(m_learnActivity.isAudioPlaying()){// if sound is playing
                try {
                    Thread.sleep(THREAD_SLEEP_TIMER); // don't bother me, wait
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            publishProgress();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        if(!isCancelled()){
            if(m_flag){// if true then show second screen, if false start the next object
                m_learnActivity.playSecondScreen();
                m_learnActivity.clearIsRight();
            } else {
                // Returning here leaves m_flag unchanged, so the next tick tries startGame again
                // until the restart pause has set the lock.
                if(m_learnActivity.isLastCategoryObject() && !m_restartLock)
                    return;
                m_learnActivity.startGame();
                m_restartLock = false;
            }
            m_flag = (!m_flag);
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
