/*
 * Shows six category buttons, each with a star rating, and opens LearnActivity for the one
 * touched. onCreate loads shared data into the application object if it is absent, finds the views
 * and enables drawing caches so onTouch can test the touched pixel. onStart refreshes the stars
 * from saved scores each time the screen becomes visible. A touch on a non-transparent pixel that
 * passes the one-second debounce saves the chosen part number, starts LearnActivity and finishes
 * this activity; Back opens MainActivity.
 */
package com.draravio.ninetyninenames;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CategoryActivity extends Activity implements View.OnTouchListener {

    /**
     * One Intent is reused for every button; it is created in onCreate and dropped in onDestroy.
     */
    private Intent m_nextActivity;
    private ImageView m_firstCategoryScore_imageView;
    private ImageView m_secondCategoryScore_imageView;
    private ImageView m_thirdCategoryScore_imageView;
    private ImageView m_fourthCategoryScore_imageView;
    private ImageView m_fifthCategoryScore_imageView;
    private ImageView m_sixthCategoryScore_imageView;
    private Resources m_resources;
    private SharedPreferences m_settings;

    /**
     * Starts at 0; since elapsedRealtime counts from boot, the first click is accepted unless it
     * comes within a second of boot.
     */
    private long m_lastClickTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categories);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        m_lastClickTime = 0;
        m_resources = getResources();
        // The same preferences are used both to save the chosen part and to read the six scores.
        m_settings = getSharedPreferences(m_resources.getString(R.string.MyPrefsFile), MODE_PRIVATE);
        m_nextActivity = new Intent(this, LearnActivity.class);
        NinetyNineNames appContext = (NinetyNineNames)getApplicationContext();
        // Data is loaded once per process; later visits reuse what the application object already
        // holds.
        if(appContext.getData() == null)
            Statics.loadPartListsToContext(this);

        m_firstCategoryScore_imageView = (ImageView)findViewById(R.id.name_1_20_score);
        m_secondCategoryScore_imageView = (ImageView)findViewById(R.id.name_21_40_score);
        m_thirdCategoryScore_imageView = (ImageView)findViewById(R.id.name_41_60_score);
        m_fourthCategoryScore_imageView = (ImageView)findViewById(R.id.name_61_80_score);
        m_fifthCategoryScore_imageView = (ImageView)findViewById(R.id.name_81_99_score);
        m_sixthCategoryScore_imageView = (ImageView)findViewById(R.id.name_1_99_score);

        RelativeLayout firstCategoryButton = (RelativeLayout)findViewById(R.id.firstCategory_button);
        RelativeLayout secondCategoryButton = (RelativeLayout)findViewById(R.id.seconCategory_button);
        RelativeLayout thirdCategoryButton = (RelativeLayout)findViewById(R.id.thirdCategory_button);
        RelativeLayout fourthCategoryButton = (RelativeLayout)findViewById(R.id.fourthCategory_button);
        RelativeLayout fifthCategoryButton = (RelativeLayout)findViewById(R.id.fifthCategory_button);
        RelativeLayout sixthCategoryButton = (RelativeLayout)findViewById(R.id.sixthCategory_button);

        firstCategoryButton.setOnTouchListener(this);
        secondCategoryButton.setOnTouchListener(this);
        thirdCategoryButton.setOnTouchListener(this);
        fourthCategoryButton.setOnTouchListener(this);
        fifthCategoryButton.setOnTouchListener(this);
        sixthCategoryButton.setOnTouchListener(this);

        // The drawing cache lets onTouch copy each button's rendered pixels for the hit test.
        firstCategoryButton.setDrawingCacheEnabled(true);
        secondCategoryButton.setDrawingCacheEnabled(true);
        thirdCategoryButton.setDrawingCacheEnabled(true);
        fourthCategoryButton.setDrawingCacheEnabled(true);
        fifthCategoryButton.setDrawingCacheEnabled(true);
        sixthCategoryButton.setDrawingCacheEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        setScore();
    }

    @Override
    protected void onDestroy() {
        m_nextActivity = null;
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The copy keeps the pixels readable after the cache is released; the next touch
            // rebuilds the cache from the current drawing.
            Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
            v.destroyDrawingCache();

            // Coordinates are relative to the touched view, so they index straight into its
            // bitmap; a reading of 12.7 is truncated to 12.
            final int xOffset = (int) event.getX();
            final int yOffset = (int) event.getY();

            // getPixel throws for coordinates outside the bitmap, so such touches are consumed
            // here without action.
            if(yOffset < 0 || yOffset >= bmp.getHeight() ||
                    xOffset < 0 || xOffset >= bmp.getWidth()){
                return true;
            }

            // only touches on non-transparent pixels count, unless visual impaired mode is on
            int color = bmp.getPixel(xOffset, yOffset);

            // Colour 0 is a fully transparent pixel; the touch is consumed without action so
            // shaped buttons react only inside their drawn area.
            if(color == 0 && !Statics.VISUAL_IMPAIRED_MODE) {
                return true;
            }

            // A second touch within a second returns false, leaving the event unconsumed and
            // starting nothing.
            if(isClicked()){
                return false;
            }

            // Buttons map to part numbers 0 to 5 in order; finish removes this activity from the
            // back stack once LearnActivity is started.
            if(v.getId() == R.id.firstCategory_button){
                Statics.savePartNum(m_settings, m_resources, 0);
                startActivity(m_nextActivity);
                finish();
            } else if (v.getId() == R.id.seconCategory_button){
                Statics.savePartNum(m_settings, m_resources, 1);
                startActivity(m_nextActivity);
                finish();
            } else if (v.getId() == R.id.thirdCategory_button){
                Statics.savePartNum(m_settings, m_resources, 2);
                startActivity(m_nextActivity);
                finish();
            } else if (v.getId() == R.id.fourthCategory_button){
                Statics.savePartNum(m_settings, m_resources, 3);
                startActivity(m_nextActivity);
                finish();
            } else if (v.getId() == R.id.fifthCategory_button){
                Statics.savePartNum(m_settings, m_resources, 4);
                startActivity(m_nextActivity);
                finish();
            } else if (v.getId() == R.id.sixthCategory_button){
                Statics.savePartNum(m_settings, m_resources, 5);
                startActivity(m_nextActivity);
                finish();
            }
            // Plays for every accepted touch, even after finish has been called.
            v.playSoundEffect(SoundEffectConstants.CLICK);
        }
        return true;
    }

    /**
     * Each category follows one mapping: a stored score equal to the zero, one or two string
     * resource shows that many stars, and any other value shows three. For example a stored value
     * matching none of those, such as unexpected text, still shows three stars.
     */
    private void setScore(){
        String score = Statics.loadScore(m_settings, m_resources.getString(R.string.Name_1_to_20),
                m_resources.getString(R.string.score));
        // Scores are compared as text, so stored values must match those resource strings exactly.
        if(score.equals(m_resources.getString(R.string.zero))){
            m_firstCategoryScore_imageView.setImageResource(R.drawable.app_zero_star_yellow);
        } else {
            if(score.equals(m_resources.getString(R.string.one))){
                m_firstCategoryScore_imageView.setImageResource(R.drawable.app_one_star_yellow);
            } else if(score.equals(m_resources.getString(R.string.two))){
                m_firstCategoryScore_imageView.setImageResource(R.drawable.app_two_stars_yellow);
            } else {
                m_firstCategoryScore_imageView.setImageResource(R.drawable.app_three_stars_yellow);
            }
        }

        score = Statics.loadScore(m_settings, m_resources.getString(R.string.Name_21_to_40),
                m_resources.getString(R.string.score));
        if(score.equals(m_resources.getString(R.string.zero))){
            m_secondCategoryScore_imageView.setImageResource(R.drawable.app_zero_star_yellow);
        } else {
            if(score.equals(m_resources.getString(R.string.one))){
                m_secondCategoryScore_imageView.setImageResource(R.drawable.app_one_star_yellow);
            } else if(score.equals(m_resources.getString(R.string.two))){
                m_secondCategoryScore_imageView.setImageResource(R.drawable.app_two_stars_yellow);
            } else {
                m_secondCategoryScore_imageView.setImageResource(R.drawable.app_three_stars_yellow);
            }
        }

        score = Statics.loadScore(m_settings, m_resources.getString(R.string.Name_41_to_60),
                m_resources.getString(R.string.score));
        if(score.equals(m_resources.getString(R.string.zero))){
            m_thirdCategoryScore_imageView.setImageResource(R.drawable.app_zero_star_yellow);
        } else {
            if(score.equals(m_resources.getString(R.string.one))){
                m_thirdCategoryScore_imageView.setImageResource(R.drawable.app_one_star_yellow);
            } else if(score.equals(m_resources.getString(R.string.two))){
                m_thirdCategoryScore_imageView.setImageResource(R.drawable.app_two_stars_yellow);
            } else {
                m_thirdCategoryScore_imageView.setImageResource(R.drawable.app_three_stars_yellow);
            }
        }

        score = Statics.loadScore(m_settings, m_resources.getString(R.string.Name_61_to_80),
                m_resources.getString(R.string.score));
        if(score.equals(m_resources.getString(R.string.zero))){
            m_fourthCategoryScore_imageView.setImageResource(R.drawable.app_zero_star_yellow);
        } else {
            if(score.equals(m_resources.getString(R.string.one))){
                m_fourthCategoryScore_imageView.setImageResource(R.drawable.app_one_star_yellow);
            } else if(score.equals(m_resources.getString(R.string.two))){
                m_fourthCategoryScore_imageView.setImageResource(R.drawable.app_two_stars_yellow);
            } else {
                m_fourthCategoryScore_imageView.setImageResource(R.drawable.app_three_stars_yellow);
            }
        }

        score = Statics.loadScore(m_settings, m_resources.getString(R.string.Name_81_to_99),
                m_resources.getString(R.string.score));
        if(score.equals(m_resources.getString(R.string.zero))){
            m_fifthCategoryScore_imageView.setImageResource(R.drawable.app_zero_star_yellow);
        } else {
            if(score.equals(m_resources.getString(R.string.one))){
                m_fifthCategoryScore_imageView.setImageResource(R.drawable.app_one_star_yellow);
            } else if(score.equals(m_resources.getString(R.string.two))){
                m_fifthCategoryScore_imageView.setImageResource(R.drawable.app_two_stars_yellow);
            } else {
                m_fifthCategoryScore_imageView.setImageResource(R.drawable.app_three_stars_yellow);
            }
        }

        // The whole 1 to 99 set has its own score key, separate from the five ranges.
        score = Statics.loadScore(m_settings, m_resources.getString(R.string.Name_1_to_99),
                m_resources.getString(R.string.score));
        if(score.equals(m_resources.getString(R.string.zero))){
            m_sixthCategoryScore_imageView.setImageResource(R.drawable.app_zero_star_yellow);
        } else {
            if(score.equals(m_resources.getString(R.string.one))){
                m_sixthCategoryScore_imageView.setImageResource(R.drawable.app_one_star_yellow);
            } else if(score.equals(m_resources.getString(R.string.two))){
                m_sixthCategoryScore_imageView.setImageResource(R.drawable.app_two_stars_yellow);
            } else {
                m_sixthCategoryScore_imageView.setImageResource(R.drawable.app_three_stars_yellow);
            }
        }
    }

    @Override
    public void onBackPressed(){
        // MainActivity is started explicitly before the default handling finishes this activity.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    // ignores repeated clicks within one second
    private boolean isClicked(){
        // The window runs from the last accepted click: with one at 5000 ms, a touch at 5800 ms is
        // ignored without updating the time, and one at 6000 ms is accepted.
        if (SystemClock.elapsedRealtime() - m_lastClickTime < 1000)
            return true;
        else {
            m_lastClickTime = SystemClock.elapsedRealtime();
            return false;
        }
    }
}
