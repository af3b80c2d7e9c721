/*
 * Runs a lesson that steps through a list of Category entries from the application's loaded data,
 * one entry at a time. Each entry shows a first screen, which is a picture or question text, and
 * then a second screen, which is the name text plus an .ogg sound from the assets. m_counter,
 * m_categoryObj and m_firstScreenShown carry the position between the button handlers, the
 * MediaPlayer completion callback and startGame. In game mode the user speaks the name: the speak
 * button starts the system speech recognizer, and onActivityResult hands the matches to
 * startQuery, which judges them. Autoplay runs an AAutoplayMode task on the thread pool. When the
 * list ends, showScore works out and stores a star score.
 */
package com.draravio.ninetyninenames;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

/**
 * One instance serves four roles: completion listener of m_mediaPlayer, audio focus listener, and
 * click and long-click listener for the skip button (and for the volume icon in visually impaired
 * mode).
 */
public class LearnActivity extends Activity
		implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener, View.OnLongClickListener, View.OnClickListener  {
	
	// private variables
	private SharedPreferences m_settings;
	/**
	 * Built once in onCreate and reused on every speak click.
	 */
	private Intent m_speechRecognizerIntent;
	private ImageView m_speakButton;
	private ImageView m_skipButton;
	private ImageView m_repeatButton;
	private ImageView m_imageCategoryObject;
	private ImageView m_transparency;
	private ImageView m_decision;
	private AutoResizeTextView m_firstText;
	private AutoResizeTextView m_secondText;
	private ImageView m_eyeLids;
	private ImageView m_marvin;
	private ImageView m_volumeIcon;
	private Toast m_exitToast;
	private IntentFilter m_intentFilter;
	/**
	 * Index of the next entry to show. It is 0 before the first entry, startGame and
	 * playSecondScreen increment it, and showScore sets it to GAME_FINISHED.
	 */
	private int m_counter = 0;
	/**
	 * Counts the answers judged right; saveScore turns this count into stars.
	 */
	private int m_rightDecisions = 0;
	private String m_categoryName;
	/**
	 * Holds one of the resource strings home, speak, red or audio. The speak button listener,
	 * onClick and onLongClick branch on it.
	 */
	private String m_speakButtonColor;
	private String m_repeatButtonColor;
	private String m_skipButtonColor;
	private int m_score = 0;
	/**
	 * Non-zero only while the background notification is posted; onStart uses this to know that a
	 * stopped period must be counted.
	 */
	private int m_requestID = 0;
	/**
	 * Read by onCompletion: true means move on when the sound ends; false means stay on the same
	 * screen once, after which it is reset to true.
	 */
	private boolean m_isRight = true;
	private int m_langNum = 0;
	private boolean m_autoplayEnabled = false;
	private LearnVolumeKeyReceiver m_keyReceiver;
	/**
	 * When set, a touch anywhere inside the volume icon acts as the skip button instead of
	 * toggling audio.
	 */
	private boolean m_isVolumeReceiverFlag = false;

	// container
	private Vector<Category> m_partList;
	/**
	 * Entry whose name is checked by startQuery. After playSecondScreen it already points to the
	 * next entry, so the one just shown is m_partList.elementAt(m_counter-1).
	 */
	private Category m_categoryObj;
	/**
	 * Non-null only between startAutoplayMode and stopAutoplayMode; stopAutoplayMode restores the
	 * buttons only when it is set.
	 */
	private AAutoplayMode m_slideShow;
	/**
	 * Improve mode only: every recognizer result for the current name is collected here across
	 * tries, and playFirstScreen clears it for each new name.
	 */
	private Vector<String> m_queryCollection;
	private Vector<String> m_foundAlternativesList;

	// audio
	private MediaPlayer m_mediaPlayer;
	private AssetManager m_assets;
	private AudioManager m_audio;
	/**
	 * A new task is created for each sound, because an AsyncTask can be executed only once.
	 */
	private AEyesBlinking m_eyesBlinker;
		
	// parameters
	private static final int REQUEST_CODE = 1234;
	/**
	 * A wrong token must appear more than this many times in m_queryCollection, so at least three
	 * times, before it is logged as an alternative.
	 */
	private static final int ALTERNATIVE_ACCURACY = 2;
	/**
	 * Once this many alternatives are logged for one name, the try ends as if the name had been
	 * revealed.
	 */
	private static final int FINAL_ALTERNATIVE_NUM = 3;
	/**
	 * Marks a finished list. setAudioButton checks it so the home role set by showScore is kept.
	 */
	private static final int GAME_FINISHED = -1;
	private boolean m_firstScreenShown=true;
	private Resources m_resources;
	/**
	 * Start of the period now being counted; onStart and onStop add the elapsed time to the stored
	 * counter and reset it.
	 */
	private long m_startTime;

	
	

	// Listener for long click on skip/autoplay button
    public boolean onLongClick(View v) {
    	// Acts only when the improve parameter is off. Returning false otherwise leaves the long
    	// click unconsumed.
    	if (!Statics.isParamActivated(m_settings, m_resources, m_resources.getString(R.string.improveParam))) {
    		// With autoplay off and a name being shown, the flag is set before startGame, so a
    		// finished list wraps to the start instead of showing the score. In all other states
    		// the long click simply toggles autoplay.
    		if (!m_autoplayEnabled && (m_speakButtonColor.equals(m_resources.getString(R.string.audio)) || m_speakButtonColor.equals(m_resources.getString(R.string.red))))
    		{
    			m_autoplayEnabled = true;
                startGame();
    				startAutoplayMode();
    	      	    		
    	} else {
            if (m_autoplayEnabled) {
                stopAutoplayMode(true);
            } else {
                startAutoplayMode();
            }
    	}
    	return true;
    	} else {
    	return false;
    	}      	    	    	    	    	    	
    }
	
    // Callback function for audio focus change
    public void onAudioFocusChange(int focusChange) {    
	    // Only a transient focus loss is handled. It stops autoplay without clearing the saved
	    // preference, so onCreate starts autoplay again next time.
	    switch (focusChange) {
	        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT :
	        	if (m_autoplayEnabled) {
	        		stopAutoplayMode(false);
	        	}
	            break;
	    }
    }

    // MediaPlayer callback
    public void onCompletion(MediaPlayer mediaPlayer) {
		stopAudioAndBlinker();
       // Advances after a correct answer, after the score screen, or in visually impaired mode
       // without autoplay. Otherwise the sound was only a replay or reveal, so the screen stays
       // and the flag is re-armed.
       if (m_isRight || m_counter==GAME_FINISHED || (Statics.VISUAL_IMPAIRED_MODE && !m_autoplayEnabled)) {
    	   startGame();	   
       } else {
    	   m_isRight = true;
       }
    }
	
	/***
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn);
		
		// volume button control
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		m_resources = getResources();
		
		// initialization, load shared preferences
		m_settings = getSharedPreferences(m_resources.getString(R.string.MyPrefsFile), Context.MODE_PRIVATE);
		m_assets = getAssets();
		int partNum = Statics.loadPartNum(m_settings, m_resources);
		m_langNum = Statics.loadLanguage(m_settings, m_resources);
		m_queryCollection = new Vector<String>();
		m_foundAlternativesList = new Vector<String>();

		// key listener
		m_keyReceiver = new LearnVolumeKeyReceiver();
		m_intentFilter = new IntentFilter();
		m_intentFilter.addAction(m_resources.getString(R.string.VOLUME_CHANGED_ACTION));
		

		
		// audio initialization
		m_audio = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		// Registers this activity as focus listener so onAudioFocusChange can pause autoplay.
		m_audio.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
		        AudioManager.AUDIOFOCUS_GAIN);
		// mediaplayer initialization
		m_mediaPlayer = new MediaPlayer();
		m_mediaPlayer.setOnCompletionListener(this);

		m_speakButton = (ImageView) findViewById(R.id.speakButton);
		m_skipButton = (ImageView) findViewById(R.id.skipButton);
		m_repeatButton = (ImageView) findViewById(R.id.repeatButton);
		m_imageCategoryObject = (ImageView) findViewById(R.id.imageViewCategoryObject);
		m_transparency = (ImageView) findViewById(R.id.imageViewCategoyTransparent);
		m_decision = (ImageView) findViewById(R.id.decision);
		m_firstText = (AutoResizeTextView) findViewById(R.id.textFirst);
		m_secondText = (AutoResizeTextView) findViewById(R.id.textSecond);
		m_eyeLids = (ImageView) findViewById(R.id.eyesLids);
		m_marvin = (SizeAwareImageView) findViewById(R.id.marvin);
		m_volumeIcon = (ImageView) findViewById(R.id.marvin_volume);

		// The skip button ends up visible from the later setVisibility call; improve mode hides it
		// again further down.
		m_skipButton.setVisibility(View.INVISIBLE);
		m_repeatButton.setVisibility(View.VISIBLE);


		if (Statics.VISUAL_IMPAIRED_MODE) {
			m_eyeLids.setVisibility(View.VISIBLE);
		} else {
			m_eyeLids.setVisibility(View.INVISIBLE);
		}
		
		
		// initialize speech recognizer
		m_decision.setVisibility(View.INVISIBLE);

		m_skipButton.setVisibility(View.VISIBLE);
		if (Statics.VISUAL_IMPAIRED_MODE) {
			m_firstText.setVisibility(View.INVISIBLE);
			m_secondText.setVisibility(View.INVISIBLE);
		}
		
		m_speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		m_speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// Asks the recognizer for Arabic (Egypt) results, because startQuery compares them with
		// the Arabic name.
		m_speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ar-EG");
				
		// show text learning mode
		if (Statics.isParamActivated(m_settings, m_resources, m_resources.getString(R.string.textLearningParam))) {
			m_transparency.setImageDrawable(ResourcesCompat.getDrawable(m_resources, R.drawable.app_p_transparent_blue, null));
		} else {
			m_transparency.setImageDrawable(ResourcesCompat.getDrawable(m_resources, R.drawable.app_p_transparent, null));
		}
		
		// initialize exit Toast
		m_exitToast = Toast.makeText(getApplicationContext(),m_resources.getString(R.string.exitWarning), Toast.LENGTH_SHORT);
		
		// load or get part list
		if (((NinetyNineNames)getApplicationContext()).getData() == null) {
			Statics.loadPartListsToContext(this);
		}
		
		// load part
		if (partNum == 5) {
			m_categoryName = m_resources.getString(R.string.Name_1_to_99);
			m_partList = new Vector<Category>();
			for (int i=0; i < 5; ++i) {
				m_partList.addAll(((NinetyNineNames)getApplicationContext()).getData().get(i).getCategoryList());
			}
		} else {
			m_categoryName = ((NinetyNineNames)getApplicationContext()).getData().get(partNum).getName();
			m_partList = ((NinetyNineNames)getApplicationContext()).getData().get(partNum).getCategoryList();
		}
		setSkipButton();
		setRepeatHomeButton();

		// Improve mode forces the other modes and writes them to the preferences, so they stay set
		// after this screen. It also starts a new section in the fail log.
		if (Statics.isParamActivated(m_settings, m_resources, m_resources.getString(R.string.improveParam))) {
			// turn off autoplay feature and turn on text learning, translation and game mode in shared preferences
			Statics.setParamActivated(m_settings, m_resources.getString(R.string.autoplayParam), false);
			Statics.setParamActivated(m_settings, m_resources.getString(R.string.textLearningParam), true);
			Statics.setParamActivated(m_settings, m_resources.getString(R.string.translationParam), true);
			Statics.setParamActivated(m_settings, m_resources.getString(R.string.gameModeParam), true);
			// log category name and turn off skip button
			Statics.saveFails(m_settings, m_resources, "\n\n" + m_categoryName + "\n");
			m_skipButton.setVisibility(View.INVISIBLE);	
			m_speakButton.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(),m_resources.getString(R.string.improveParam)+"=true",Toast.LENGTH_SHORT).show();
		}
		
		// register BroadCast Intent Receiver
		registerReceiver(m_keyReceiver, m_intentFilter);
		if (Statics.isAudioEnabled(m_audio)) {
			m_volumeIcon.setImageResource(R.drawable.app_volume_on);
		} else {
			m_volumeIcon.setImageResource(R.drawable.app_volume_off);		
		}
		// The touch listener below reads pixels from this drawing cache.
		m_volumeIcon.setDrawingCacheEnabled(true);
		// The first screen is shown before autoplay may start, so m_categoryObj and the texts are
		// ready for the task.
		startGame();
		
		if (Statics.isParamActivated(m_settings, m_resources,
				m_resources.getString(R.string.autoplayParam))) {
			startAutoplayMode();
		}

		if (!Statics.VISUAL_IMPAIRED_MODE) {
			m_volumeIcon.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// The bitmap is copied and then the cache is destroyed, so the next touch
						// rebuilds it from the current icon.
						Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
						v.destroyDrawingCache();
						int x=(int)(event.getX());
						int y=(int)(event.getY());
						// Touches outside the bitmap bounds are ignored; getPixel would throw for
						// them.
						if (y >= 0 && y < bmp.getHeight() && x >= 0 && x < bmp.getWidth()) {
							int color = bmp.getPixel(x, y);
							// A transparent pixel (colour 0) means the touch missed the speaker
							// shape, and it is passed on to the skip button. A touch on the shape
							// toggles audio and swaps the icon to match.
							if (m_isVolumeReceiverFlag || color == 0) {
								m_skipButton.callOnClick();
							} else {
								if (Statics.isAudioEnabled(m_audio)) {
									Statics.enableAudio(m_audio, false);
									m_volumeIcon.setImageResource(R.drawable.app_volume_off);
								} else {
									Statics.enableAudio(m_audio, true);
									m_volumeIcon.setImageResource(R.drawable.app_volume_on);
								}
							}
						}
					}
					return true;
				}
			});
		} else {
			// In visually impaired mode a plain click on the icon goes to onClick, where it takes
			// the skip-button branches.
			m_volumeIcon.setOnClickListener(this);
		}
		

	    
		// define behavior of various buttons
		m_speakButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.speakButton:	
					// Home role, set only by showScore: stops the sound and returns to the
					// category list.
					if (m_speakButtonColor.equals(m_resources.getString(R.string.home))) {
						stopAudioAndBlinker();
						Intent homeIntent = new Intent(LearnActivity.this, CategoryActivity.class);
						startActivity(homeIntent);
						finish(); 
					}else if (m_speakButtonColor.equals(m_resources.getString(R.string.speak))) {
						// Start speaking screen
						setRedButton();
						// Shows the red role while the recognizer runs. If no recognizer exists,
						// the download dialog is shown and the speak role is restored.
						try {
							startActivityForResult(m_speechRecognizerIntent, REQUEST_CODE);
						} catch (ActivityNotFoundException a) {
							Statics.showDownloadDialog(LearnActivity.this);
							setSpeakButton();
						}	   
					} else if ((m_speakButtonColor.equals(m_resources.getString(R.string.audio)))) {
						// if audio was off before
						m_isRight = false;
						if (Statics.isParamActivated(m_settings, m_resources, m_resources.getString(R.string.gameModeParam)) || Statics.VISUAL_IMPAIRED_MODE) {
							if (!Statics.isAudioEnabled(m_audio)) {
								// ask for audio permission
								AlertDialog.Builder builder = new AlertDialog.Builder(LearnActivity.this);
								builder.setTitle(m_resources.getString(R.string.audioTitle));
								builder.setIcon(R.drawable.app_ic_dialog_info);
								builder.setMessage(m_resources.getString(R.string.audioText));
								builder.setPositiveButton(m_resources.getString(R.string.yes), new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int which) {
							    		Statics.enableAudio(m_audio, true);
							    		// With m_counter at 0 nothing has been revealed yet, so
							    		// the second screen is shown. Otherwise the entry just
							    		// shown is replayed; for example, after the first reveal
							    		// m_counter is 1, so element 0 is played.
							    		if (m_counter==0) {
							    			playSecondScreen();
							    		} else {
										Category categoryObj = m_partList.elementAt(m_counter-1);
										playAudio(categoryObj.getObjectName());
							    		}
							        }				    
								});
								builder.setNegativeButton(m_resources.getString(R.string.no), null);
								builder.create().show();		
							} else if (m_counter==0) {
								playSecondScreen();
							} else {
								Category categoryObj = m_partList.elementAt(m_counter-1);
								playAudio(categoryObj.getObjectName());
							}
						// no game mode
						} else {
							if (!Statics.isAudioEnabled(m_audio)) {
								// ask for audio permission
								AlertDialog.Builder builder = new AlertDialog.Builder(LearnActivity.this);
								builder.setTitle(m_resources.getString(R.string.audioTitle));
								builder.setIcon(R.drawable.app_ic_dialog_info);
								builder.setMessage(m_resources.getString(R.string.audioText));
								builder.setPositiveButton(m_resources.getString(R.string.yes), new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int which) {
							    		Statics.enableAudio(m_audio, true);
							    		// Outside game mode, a press on the first screen reveals
							    		// the current name, and a press on the second screen
							    		// replays the name just revealed.
							    		if (m_firstScreenShown) {
							    			// first screen
							    			if (m_counter==0) {
							    				setRepeatButton();
							    			}
											m_isRight = false;
											playSecondScreen();
										} else{
											// second screen
											Category categoryObj = m_partList.elementAt(m_counter-1);
											playAudio(categoryObj.getObjectName());										
										}
							        }				    
								});
								builder.setNegativeButton(m_resources.getString(R.string.no), null);
								builder.create().show();		
							} else {
								// if audio was on before
								if (m_firstScreenShown) {
									// first screen
					    			if (m_counter==0) {
					    				setRepeatButton();
					    			}
									m_isRight = false;
									playSecondScreen();
								} else{
									// second screen
									Category categoryObj = m_partList.elementAt(m_counter-1);
									playAudio(categoryObj.getObjectName());									
								}
							}
						}
					}
					break;
				}
			}
		});
		
		m_skipButton.setOnClickListener(this);
		m_skipButton.setOnLongClickListener(this);

		m_repeatButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Repeat role: all counters are reset and the list starts again with the button
				// roles for the current mode. In any other role the button leads back to the
				// category list.
				if (m_repeatButton.getVisibility() == View.VISIBLE && m_repeatButtonColor.equals(m_resources.getString(R.string.repeat))) {
					stopAudioAndBlinker();
					m_counter = 0;
					m_rightDecisions = 0;
			        m_score = 0;
					startGame();
					if (Statics.isParamActivated(m_settings, m_resources, m_resources.getString(R.string.gameModeParam))) {
						setSpeakButton();
					} else {		
						setAudioButton();	
					}
			        m_skipButton.setVisibility(View.VISIBLE);
					setRepeatHomeButton();
				}else {
					Intent repeatIntent = new Intent(LearnActivity.this, CategoryActivity.class);
					startActivity(repeatIntent);
					finish(); 				
				}
			}
		});	
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        // Only after a stop during autoplay: the time away is counted, capped at the autoplay
        // timeout. For example, with a timeout of 60000 ms and 90000 ms away, 60000 is added.
        if (m_requestID != 0) {
        	if ((System.currentTimeMillis() - m_startTime) <= Statics.loadAutoplayTimeout(m_settings, m_resources)) {
        		Statics.increaseTimeCounterMilliseconds(m_settings, m_resources, System.currentTimeMillis() - m_startTime);
        	} else {
        		Statics.increaseTimeCounterMilliseconds(m_settings, m_resources, Statics.loadAutoplayTimeout(m_settings, m_resources));
        	}
        }
        // Removing the notification also resets m_requestID to 0, so the next onStart does not
        // count this period again.
        showNotification(false);
		m_startTime = System.currentTimeMillis();
    }    
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// A notification is posted only while autoplay is running with audio on, so the user can
    	// get back to the running lesson.
    	if (m_autoplayEnabled && Statics.isAudioEnabled(m_audio)) {
    	    showNotification(true);
	    	if (!Statics.isAudioEnabled(m_audio)) {
	    		stopAutoplayMode(false);
	    	} 
    	}
    	// Adds the foreground time since the last onStart and restarts the clock for the next
    	// period.
    	Statics.increaseTimeCounterMilliseconds(m_settings, m_resources, System.currentTimeMillis() - m_startTime);
    	m_startTime = System.currentTimeMillis();
    }
   
	@Override
	protected void onDestroy() {
		super.onDestroy();
        showNotification(false);
		// The saved autoplay preference is kept; only the running task is cancelled.
		if (m_autoplayEnabled) {  
			stopAutoplayMode(false); 
		}
		// The player is stopped before it is released and set to null; isAudioPlaying checks for
		// null.
		if (m_mediaPlayer != null) {
			stopAudioAndBlinker();
			m_mediaPlayer.release();
			m_mediaPlayer =null;
		}
   		unregisterReceiver(m_keyReceiver);
		m_audio.abandonAudioFocus(this);
		m_speechRecognizerIntent = null;
		m_keyReceiver=null;
		m_intentFilter = null;
		m_slideShow = null;
	}
	
	/**
	 * Handle the results from the recognition activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed recognition only restores the speak role, so the user can try
		// again.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// check the strings the recognizer thought it could have heard
				ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				startQuery(matches);
			} else {
				// set speak button
				setSpeakButton();
	        }
	    }
	}
	
    private void startQuery(ArrayList<String> result) {
		int counter = 0;	
        Vector<String> separatedAlternativeList = new Vector<String>();    		

		// Split alternatives string to single words
		Collections.addAll(separatedAlternativeList, m_categoryObj.getAlternatives().split(","));
		
		// The first token that contains the Arabic name, or that equals an alternative when the
		// alternative parameter is on, is judged right, and the method returns at once.
		for (String tokToCheck : result) {
			// check if one of the tokens is similar to the correct answer
			if (tokToCheck.toLowerCase().contains(m_categoryObj.getArabicName().toLowerCase()) || (Statics.isParamActivated(m_settings, m_resources, m_resources.getString(R.string.alternativeParam)) && separatedAlternativeList.contains(tokToCheck.toLowerCase()))) {
				if (m_counter == 0) {
					setRepeatButton();
				}
				if (Statics.isParamActivated(m_settings, m_resources, m_resources.getString(R.string.improveParam))) {
		    			Statics.saveFails(m_settings, m_resources, m_resources.getString(R.string.ok));
				}
				m_rightDecisions++;
				m_isRight = true;
				// m_isRight is true here, so the sound's completion calls startGame. With audio
				// off no sound plays and no completion comes, so startGame is called directly.
				playSecondScreen();
				setDecisionRight();
				setRedButton();
				if (!Statics.isAudioEnabled(m_audio)) {
					startGame();
				}
				return;	
			       
			}
			
	    }

	    // at this point we know that the recognised word was not correct	    
	    // a word recognised more than ALTERNATIVE_ACCURACY times is logged as alternative; FINAL_ALTERNATIVE_NUM alternatives end the try
	    if (Statics.isParamActivated(m_settings, m_resources, m_resources.getString(R.string.improveParam))) {
			// Results pile up over all tries for this name. For example, if the same wrong token
			// appears in three tries, its count is 3, which is above 2, so it is logged once and
			// remembered in m_foundAlternativesList.
			m_queryCollection.addAll(result);
			for (String tokToCheck : m_queryCollection) {
				if (!m_foundAlternativesList.contains(tokToCheck)) {
					counter = 0;
					for (String tokToCmp : m_queryCollection) {
						if (tokToCheck.equals(tokToCmp)) {
							++counter;
						}
					}
			
					
					if (counter >ALTERNATIVE_ACCURACY) {
						m_foundAlternativesList.add(tokToCheck);
						Statics.saveFails(m_settings, m_resources, tokToCheck + ",");	
						// On the third logged alternative the name is revealed and marked wrong.
						// m_isRight is true, so the list still moves on.
						if (m_foundAlternativesList.size() == FINAL_ALTERNATIVE_NUM) {
							Toast.makeText(getApplicationContext(),m_resources.getString(R.string.foundAlternatives),Toast.LENGTH_LONG).show();
							m_isRight = true;
							playSecondScreen();
							setDecisionWrong();
							setRedButton();
							if (!Statics.isAudioEnabled(m_audio)) {
								startGame();
							}
							return;			
						}
					}
				}
			}
	    } else {
			// Outside improve mode a wrong answer is shown at once. In improve mode nothing is
			// shown until the alternative limit is reached.
			setDecisionWrong();
		}
		// Every path that does not return leaves the speak role, so another try can be made.
		setSpeakButton();	
    }   
    
    /**
     * Used only by showScore; the speak button then leads back to the category list.
     */
    private void setHomeButton() {
    	   m_speakButton.setContentDescription(getResources().getString(R.string.reading_exit_category_button));
		 m_speakButtonColor = m_resources.getString(R.string.home);
		 m_speakButton.setImageResource(R.drawable.app_microphone_home);
    }
    
    private void setRepeatHomeButton() {
    	   m_repeatButton.setContentDescription(getResources().getString(R.string.reading_exit_category_button));
		 m_repeatButtonColor = m_resources.getString(R.string.home);
		 m_repeatButton.setImageResource(R.drawable.app_microphone_home);
    }
    
    private void setRepeatButton() {
    	   m_repeatButton.setContentDescription(getResources().getString(R.string.reading_repeat_category_button));
		 m_repeatButtonColor = m_resources.getString(R.string.repeat);
		 m_repeatButton.setImageResource(R.drawable.app_microphone_repeat);
    }
    
    private void setSpeakButton() {
		 m_speakButtonColor = m_resources.getString(R.string.speak);
		 m_speakButton.setImageResource(R.drawable.app_microphone_speak);
    }
    
    private void setRedButton() {
		 m_speakButtonColor = m_resources.getString(R.string.red);
		 m_speakButton.setImageResource(R.drawable.app_microphone_red);

    }
    
    /**
     * Does nothing on a finished list, so a late call cannot replace the home role.
     */
    private void setAudioButton() {
    	if (m_counter != GAME_FINISHED) {
       	   m_speakButton.setContentDescription(getResources().getString(R.string.reading_repeat_name_button));
    		 m_speakButtonColor = m_resources.getString(R.string.audio);
    		 m_speakButton.setImageResource(R.drawable.app_microphone_audio);
    	}
    }
    

    /**
     * Skip role: onClick treats a click as skip or reveal instead of stopping autoplay.
     */
    private void setSkipButton() {
    	m_volumeIcon.setContentDescription(getResources().getString(R.string.reading_skip_button));
		m_skipButton.setContentDescription(getResources().getString(R.string.reading_start_autoplay_button));
    	m_skipButtonColor = m_resources.getString(R.string.skip);
		m_skipButton.setImageResource(R.drawable.app_microphone_next);
    }
    
    /**
     * Autoplay role: onClick reads this string and lets a click stop autoplay.
     */
    private void setAutoplayButton() {
    	m_volumeIcon.setContentDescription(getResources().getString(R.string.reading_stop_autoplay_button));
		m_skipButton.setContentDescription(getResources().getString(R.string.reading_stop_autoplay_button));
    	m_skipButtonColor = m_resources.getString(R.string.autoplay);
		m_skipButton.setImageResource(R.drawable.app_microphone_stop);
    }

    private void stopAudioAndBlinker() { 
        // stop is called only while playing. cancel(false) lets the running blinker step finish,
        // and the reference is dropped so playAudio can create a new task.
        if (m_mediaPlayer.isPlaying()) {
        	m_mediaPlayer.stop();
        }
        if (m_eyesBlinker != null) {
        	if (!m_eyesBlinker.isCancelled()) {
        		m_eyesBlinker.cancel(false);
        	}
        	m_eyesBlinker = null;
        }
  }
    
	private void playAudio(String audioName) {       
		// With audio disabled nothing plays and onCompletion never fires. This is why callers call
		// startGame themselves in that case.
		if (Statics.isAudioEnabled(m_audio)) {
	       AssetFileDescriptor afd = null;
	       try {
	    	   // The file name is the object name plus the ogg suffix from resources. If opening
	    	   // fails, the error is logged and afd stays null, so the player is only reset.
	    	   afd = m_assets.openFd(audioName + m_resources.getString(R.string.ogg));
	       }
	       catch (IOException exception) {
	               Log.e(m_resources.getString(R.string.error), m_resources.getString(R.string.playError) +exception.getMessage(), exception);
	       }
	       try {
	              stopAudioAndBlinker();
	              // Any earlier sound and blinker are stopped, and the player is reset to the idle
	              // state, which setDataSource requires.
	              m_mediaPlayer.reset();
	              if (afd != null) {
	                     m_mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
	                     m_mediaPlayer.prepare();
	                     m_mediaPlayer.start();
	                     // The descriptor is closed only after prepare and start. It is not closed
	                     // when an exception skips this line.
	                     afd.close();
	                     if (!Statics.VISUAL_IMPAIRED_MODE) {
		     	              m_eyesBlinker = new AEyesBlinking(m_eyeLids);
		     		     	  m_eyesBlinker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	                     }
	              }
	       } catch (IllegalArgumentException exception) {
	              Log.e(m_resources.getString(R.string.error), m_resources.getString(R.string.playError) +exception.getMessage(), exception);
	              
	       } catch (IllegalStateException exception) {
	              Log.e(m_resources.getString(R.string.error), m_resources.getString(R.string.playError) +exception.getMessage(), exception);
	              
	       } catch (IOException exception) {
	              Log.e(m_resources.getString(R.string.error), m_resources.getString(R.string.playError) +exception.getMessage(), exception);
	              
               }
		}
	}

    @Override
    public void onBackPressed() {     
    	// A first press only shows the exit toast. A press while the toast is still on screen,
    	// which is when its window token is set, stops autoplay and returns to the category list.
    	if (m_exitToast.getView().getWindowToken() == null) {
    		m_exitToast.show();      		
    	} else {
        	stopAutoplayMode(false);   	
        	startActivity(new Intent(this, CategoryActivity.class));
    		super.onBackPressed();
    	}
    }


    @Override
    public void onClick(View v) {
		// In visually impaired mode a click on the skip button toggles autoplay, as a long click
		// does. The volume icon's clicks fall through to the branches below.
		if (Statics.VISUAL_IMPAIRED_MODE && v.equals(m_skipButton)) {
			onLongClick(m_skipButton);
		} else if (m_skipButtonColor.equals(m_resources.getString(R.string.autoplay))) {
			// Stops autoplay and clears the saved preference. The repeat role is offered once at
			// least one name has been counted.
			if (m_autoplayEnabled) {
				if (m_counter>0) {
						setRepeatButton();
				}
	    		stopAutoplayMode(true);
			}
		} else {
			if (!m_autoplayEnabled && (m_speakButtonColor.equals(m_resources.getString(R.string.audio)) || m_speakButtonColor.equals(m_resources.getString(R.string.red)))) {

				// On the first screen the click reveals the name without counting it as right, so
				// the sound does not advance. On the second screen it stops the sound and moves on
				// at once.
				if (m_firstScreenShown) {
					// first screen - first screen skipped
	    			if (m_counter==0) {
	    				setRepeatButton();
	    			}
					m_isRight = false;
	
					playSecondScreen();
					
				} else {
					// second screen - second screen skipped
					stopAudioAndBlinker();
					startGame();
				}
			} else if(!m_autoplayEnabled && m_speakButtonColor.equals(m_resources.getString(R.string.speak))) {
    			if (m_counter==0) {
    				setRepeatButton();
    			}
				m_isRight = false;
				playSecondScreen();
			}			
		}
    }

    public void startGame() {
		// On a fresh start the first entry is loaded and its question text prepared; later entries
		// are loaded by playSecondScreen.
		if (m_counter==0) {
			m_categoryObj = m_partList.elementAt(m_counter);
			prepareFirstScreenText();
		}
	    if (isLastCategoryObject()) {
	    	// In autoplay the finished list wraps. The recursive call sees m_counter at 0 and
	    	// reloads the first entry.
	    	if (m_autoplayEnabled) {
				m_counter = 0;
				m_rightDecisions = 0;
	    		startGame();
	    	} else {
	    		showScore();
	    	}
	    } else {
	    	playFirstScreen();
	    }
    }
    
    private void setDecisionRight() {
    	if (m_decision != null) {
			m_decision.setImageResource(R.drawable.app_right);
			m_decision.setVisibility(View.VISIBLE);
    	}
    	
    }
    
    private void setDecisionWrong() {
    	if (m_decision != null) {
			m_decision.setImageResource(R.drawable.app_wrong);
			m_decision.setVisibility(View.VISIBLE);
    	}
    }
    
    private void setDecisionNumber() {	
    	// Chooses the drawable prefix by part, and the number is m_counter+1. For example, the
    	// fifth entry of 81 to 99 uses "n_5". If no drawable has that name, getIdentifier returns
    	// 0 and the image is cleared.
    	String param="t";
    	if (m_categoryName.equals(m_resources.getString(R.string.Name_81_to_99))) {
    		param = "n";
    	}
    	if (m_categoryName.equals(m_resources.getString(R.string.Name_1_to_99))) {
    		param = "h";
    	}
        
    	if (m_decision != null) {
    		m_decision.setImageResource(m_resources.getIdentifier(param + "_" + (m_counter+1), m_resources.getString(R.string.drawable), this.getPackageName()));
    	
    		m_decision.setVisibility(View.VISIBLE);
    	}     	
    }
    
    private void removeDecision() {
    	if (m_decision != null) {
			// Resource 0 clears the image before the view is hidden.
			m_decision.setImageResource(0);
			m_decision.setVisibility(View.INVISIBLE);	
    	}
    }
    
    /**
     * Makes the next sound completion keep the current screen instead of advancing.
     */
    public void clearIsRight() {
    	m_isRight = false;
    }
    
    public boolean isAudioPlaying() {
    	return (m_mediaPlayer != null && m_mediaPlayer.isPlaying());
    }
    
    private void playFirstScreen() {
    	// Tells the speak and skip handlers that the name is not yet revealed.
    	m_firstScreenShown=true;
		// Prepare fail log -- first screen -- FAST CATEGORY TEST
		if (Statics.isParamActivated(m_settings, m_resources, m_resources.getString(R.string.improveParam))) {
			// Improve mode writes the entry number and pronunciation to the fail log. It also
			// empties both alternative lists, so counts never carry over from the previous name.
			Statics.saveFails(m_settings, m_resources, "\n" + (m_counter+1) + " [" + m_categoryObj.getPronunciation(m_langNum) + "] ");
			m_foundAlternativesList.removeAllElements();
			m_queryCollection.removeAllElements();
		}
				
		// text learning mode?
		if (Statics.isParamActivated(m_settings, m_resources, m_resources.getString(R.string.textLearningParam)))	{
			// show text only
			m_imageCategoryObject.setImageResource(0);
			m_imageCategoryObject.setVisibility(View.INVISIBLE);
			m_firstText.setTextColor(Color.parseColor("#0f5d83"));
		} else {
			// show images
			m_firstText.setTextColor(Color.TRANSPARENT);
			m_imageCategoryObject.setImageResource(m_resources.getIdentifier(m_categoryObj.getObjectName(), m_resources.getString(R.string.drawable), this.getPackageName()));
			m_imageCategoryObject.setVisibility(View.VISIBLE);		
		}
		m_transparency.setVisibility(View.INVISIBLE);
		// The name text is filled now but kept transparent, so playSecondScreen only has to change
		// colours to reveal it.
		prepareSecondScreenText();
			
		// Game mode waits for a spoken answer; the other mode offers the reveal button.
		if (Statics.isParamActivated(m_settings, m_resources, m_resources.getString(R.string.gameModeParam))) {
			setSpeakButton();
		} else {
		   	setAudioButton();	
		}
		setDecisionNumber();
	}
  
    public void playSecondScreen() {
		// first screen - first screen skipped 
    	m_firstScreenShown=false;
		if (!Statics.VISUAL_IMPAIRED_MODE) {
			m_transparency.setVisibility(View.VISIBLE);
		}
		m_secondText.setTextColor(Color.parseColor("#ffffff"));
		m_firstText.setTextColor(Color.TRANSPARENT);
		playAudio(m_categoryObj.getObjectName());
			
		// The button role and the number are set before m_counter is incremented, so the number
		// shown belongs to the entry being revealed.
		setAudioButton();
		setDecisionNumber();
		
		// increase counter
		m_counter++;
		// Each reveal adds to the stored word counter, whether the name was answered or skipped.
		Statics.increaseWordCounter(m_settings, m_resources);
		// prepare next object
		if (!isLastCategoryObject()) {
	        m_categoryObj = m_partList.elementAt(m_counter);
		}
		

		// In text learning the next question is prepared in advance. It stays transparent until
		// playFirstScreen colours it.
		if (Statics.isParamActivated(m_settings, m_resources, m_resources.getString(R.string.textLearningParam))) {
			prepareFirstScreenText();
		} else {
			m_imageCategoryObject.setVisibility(View.VISIBLE);
		}
		
     }
    
    private void prepareFirstScreenText() {
		if (!Statics.VISUAL_IMPAIRED_MODE) {
			// Improve mode shows the full name on the question screen. Arabic users see only the
			// Arabic name; other languages also get pronunciation and translation on separate
			// lines.
			if (Statics.isParamActivated(m_settings, m_resources, m_resources.getString(R.string.improveParam))) {
				if (Statics.loadLanguage(m_settings, m_resources)==Part.ARABIC) {
					m_firstText.setText(m_categoryObj.getArabicName());
				} else {
					m_firstText.setText(m_categoryObj.getArabicName() + "\n" + m_categoryObj.getPronunciation(m_langNum) + "\n" + m_categoryObj.getTranslation(m_langNum));
				}
			} else if (Statics.isParamActivated(m_settings, m_resources, m_resources.getString(R.string.translationParam))) {
				// Otherwise the question is the translation followed by "?", or just "?" when
				// translation is off.
				m_firstText.setText(m_categoryObj.getTranslation(m_langNum)+"?");
			} else {
				m_firstText.setText("?");
			}
			m_firstText.setTextColor(Color.TRANSPARENT);
			m_firstText.resizeText();
		}  		
    }
    
    private void prepareSecondScreenText() {
		// In visually impaired mode the texts are left as they are, because both views were hidden
		// in onCreate.
		if (!Statics.VISUAL_IMPAIRED_MODE) {
			if (Statics.loadLanguage(m_settings, m_resources)==Part.ARABIC) {
				m_secondText.setText(m_categoryObj.getArabicName());
			} else {
				m_secondText.setText(m_categoryObj.getArabicName() + "\n" + m_categoryObj.getPronunciation(m_langNum) + "\n" + m_categoryObj.getTranslation(m_langNum));
			}
			m_secondText.setTextColor(Color.TRANSPARENT);
			m_secondText.resizeText();
		}  		
    }

    private int saveScore() {
    	// The stored value is parsed with Integer.parseInt, so a non-numeric stored string throws
    	// NumberFormatException.
    	int score=Integer.parseInt(Statics.loadScore(m_settings, m_categoryName, m_resources.getString(R.string.score)));
		// Stars are set by thresholds for each part, and a star count is saved only when it beats
		// the stored one. For example, 12 right in a 20-name part returns 2 and keeps a stored 3.
		// Fewer than 5 right (20 for all names) returns 0 and saves nothing.
		if (m_categoryName.equals(m_resources.getString(R.string.Name_81_to_99))) {
	           	// 81 to 99 has 19 names: 5 to 9 right gives one star, 10 to 18 gives two, and all
	           	// 19 give three.
	           	if (m_rightDecisions >= 5 && m_rightDecisions < 10) {
	           		if (score < 1) {
		           		Statics.saveScore(m_settings, m_categoryName, m_resources.getString(R.string.one), m_resources.getString(R.string.score));
	           		}
	           		return 1;
	           	} else if (m_rightDecisions >= 10 && m_rightDecisions < 19) {
	           		if (score < 2) {
	           			Statics.saveScore(m_settings, m_categoryName, m_resources.getString(R.string.two), m_resources.getString(R.string.score));
	           		}
	           		return 2;
	           	} else if (m_rightDecisions == 19) {
	           		if (score < 3) {
	           			Statics.saveScore(m_settings, m_categoryName, m_resources.getString(R.string.three), m_resources.getString(R.string.score));
	           		}
	           		return 3;
	           	}
		} else if (m_categoryName.equals(m_resources.getString(R.string.Name_1_to_99))) {
           	// All 99 names: 20 to 29 right gives one star, 30 to 98 gives two, and 99 gives three.
           	if (m_rightDecisions >= 20 && m_rightDecisions < 30) {
           		if (score < 1) {
           			Statics.saveScore(m_settings, m_categoryName, m_resources.getString(R.string.one), m_resources.getString(R.string.score));
           		}
           		return 1;
           	} else if (m_rightDecisions >= 30 && m_rightDecisions <= 98) {
           		if (score < 2) {
           		Statics.saveScore(m_settings, m_categoryName, m_resources.getString(R.string.two), m_resources.getString(R.string.score));
           		}
           		return 2;
           	} else if (m_rightDecisions == 99) {
           		if (score < 3) {
           		Statics.saveScore(m_settings, m_categoryName, m_resources.getString(R.string.three), m_resources.getString(R.string.score));
           		}
           		return 3;
           	}
		} else {
			// Parts of 20 names: 5 to 9 right gives one star, 10 to 19 gives two, and 20 gives
			// three.
			if (m_rightDecisions >= 5 && m_rightDecisions < 10) {
	    		if (score < 1) {
	    		Statics.saveScore(m_settings, m_categoryName, m_resources.getString(R.string.one), m_resources.getString(R.string.score));
	    		}
	    		return 1;
	    	} else if (m_rightDecisions >= 10 && m_rightDecisions <= 19) {
	    		if (score < 2) {
	    		Statics.saveScore(m_settings, m_categoryName, m_resources.getString(R.string.two), m_resources.getString(R.string.score));
	    		}
	    		return 2;
	    	} else if (m_rightDecisions == 20) {
	    		if (score < 3) {
	    		Statics.saveScore(m_settings, m_categoryName, m_resources.getString(R.string.three), m_resources.getString(R.string.score));
	    		}
	    		return 3;
	    	}
	    }
		return 0;
    }
   
    private void showScore() {
    	// Turns the speak button into home and hides skip. Setting GAME_FINISHED makes
    	// onCompletion and setAudioButton treat the list as finished.
    	setHomeButton();
    	m_skipButton.setVisibility(View.INVISIBLE);
    	m_counter = GAME_FINISHED;
		removeDecision();
		// Scores are counted and stored only in game mode. Otherwise a finished message replaces
		// the picture.
		if (Statics.isParamActivated(m_settings, m_resources, m_resources.getString(R.string.gameModeParam))) {	
			m_score = saveScore();
			if (m_score == 0) {
				m_imageCategoryObject.setImageResource(R.drawable.app_zero_star_yellow_play);
			} else if (m_score == 1) {
				m_imageCategoryObject.setImageResource(R.drawable.app_one_star_yellow_play);
			} else if (m_score == 2) {
				m_imageCategoryObject.setImageResource(R.drawable.app_two_stars_yellow_play);
			} else {
				m_imageCategoryObject.setImageResource(R.drawable.app_three_stars_yellow_play);
			}
			m_secondText.setTextColor(Color.TRANSPARENT);
			m_imageCategoryObject.setVisibility(View.VISIBLE);	
		} else {
			m_imageCategoryObject.setVisibility(View.INVISIBLE);
			m_secondText.setTextColor(Color.parseColor("#0f5d83"));
			m_secondText.setText(m_resources.getString(R.string.categoryFinished));
		}
		m_transparency.setVisibility(View.INVISIBLE);
    }

    public boolean isLastCategoryObject() {
    	// Holds the end counts for each part: 20 for the four 20-name parts, 19 for 81 to 99, and
    	// 99 for all names. Any other category name never ends the list.
    	return ( ((m_categoryName.equals(m_resources.getString(R.string.Name_1_to_20)) && m_counter == 20)
				 || (m_categoryName.equals(m_resources.getString(R.string.Name_21_to_40)) && m_counter == 20)
				 || (m_categoryName.equals(m_resources.getString(R.string.Name_41_to_60)) && m_counter == 20)
				 || (m_categoryName.equals(m_resources.getString(R.string.Name_61_to_80)) && m_counter == 20)
				 || (m_categoryName.equals(m_resources.getString(R.string.Name_81_to_99)) && m_counter == 19)) 
				 || (m_categoryName.equals(m_resources.getString(R.string.Name_1_to_99)) && m_counter == 99) );		
    }
    
    private void showNotification(boolean show) {
    	if (show) {
            // The pending intent reopens this activity with SINGLE_TOP and CLEAR_TOP, so the
            // running instance is brought back. FLAG_UPDATE_CURRENT reuses the same request code
            // each time.
            m_requestID = m_resources.getInteger(R.integer.notificationID);
            Intent notificationIntent = new Intent(this, LearnActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pIntent = PendingIntent.getActivity(this, m_requestID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);	
            Notification.Builder notificationBuilder = new Notification.Builder(this)
            .setTicker(m_resources.getString(R.string.app_name) + ": " + m_resources.getString(R.string.notificationTicker))
            .setContentTitle(m_resources.getString(R.string.app_name))
            .setContentText(m_resources.getString(R.string.notificationContent))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setAutoCancel(true)
            .setOngoing(true)
            .setContentIntent(pIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        	// Before Jelly Bean the builder has no build(), so the older getNotification is used.
        	if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN) {
        		 notificationManager.notify(m_requestID, notificationBuilder.getNotification());
        	 }else {
        		 notificationManager.notify(m_requestID, notificationBuilder.build());
        	 }    	 
    	} else {
    		NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    		// Cancels by the stored ID and then resets it, which also tells onStart that no
    		// background time is pending. When nothing was posted, the ID is 0.
    		nMgr.cancel(m_requestID); 
    		m_requestID=0;
    	}
    }
    
    private void startAutoplayMode() {	
    	// The preference is saved, so a restarted activity and a transient focus loss resume
    	// autoplay.
    	Statics.setParamActivated(m_settings, m_resources.getString(R.string.autoplayParam), true);
    	stopAudioAndBlinker();
    	setAutoplayButton();
    	m_autoplayEnabled = true;
		m_speakButton.setVisibility(View.INVISIBLE);
		m_repeatButton.setVisibility(View.INVISIBLE);
    	// A new task is created with the saved speed and timeout each time, because an AsyncTask
    	// can be executed only once.
    	m_slideShow = new AAutoplayMode(this, Statics.loadAutoplaySpeed(m_settings, m_resources),Statics.loadAutoplayTimeout(m_settings, m_resources));
    	m_slideShow.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
       
    private void stopAutoplayMode(boolean saveMode) {     	
    	// Only a user-requested stop clears the preference. Stops forced by focus loss, back press
    	// or destroy keep it.
    	if (saveMode) {
    		Statics.setParamActivated(m_settings, m_resources.getString(R.string.autoplayParam), false);
    	}

    	if (m_counter > 1) {
    		setRepeatButton();
    	}
    	stopAudioAndBlinker();
    	m_autoplayEnabled = false;
    	// Buttons are restored only when a task exists. cancel(false) lets the task end its
    	// current step instead of interrupting it.
    	if (m_slideShow != null) {
    		m_speakButton.setVisibility(View.VISIBLE);
    		m_repeatButton.setVisibility(View.VISIBLE);
    		setSkipButton();
			m_slideShow.cancel(false);
	    	m_slideShow = null;
    	}
    } 
    
    public ImageView getMarvinImageView() {
    	return m_marvin;
    }
    
    public AutoResizeTextView getFirstText() {
    	return m_firstText;
    }
    
    public AutoResizeTextView getSecondText() {
    	return m_secondText;
    }
    
    /**
     * Read by the volume icon's touch listener in onCreate to route touches to skip.
     */
    public void setVolumeReceiverFlag(boolean isVolumeReceiverFlag) {
    	m_isVolumeReceiverFlag=isVolumeReceiverFlag;
    }
    
    public ImageView getVolumeDrawable() {
    	return m_volumeIcon;
    }
    
    public AudioManager getAudio() {
    	return m_audio;
    }
}
