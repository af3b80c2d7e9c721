/*
 * Static helpers shared across the app's screens, mostly reading and writing values in a
 * SharedPreferences store under keys taken from string resources. Each setter and its loader must
 * use the same resource key, and the loader's default is what callers see before any save.
 * resetAllCategories drives many of these setters at once, returning scores, flags, counters,
 * autoplay timings, language and the fail log to starting values. The remaining methods build
 * AlertDialogs and Intents for sharing, feedback, rating and store links, show a device toast, and
 * adjust music-stream volume. loadPartListsToContext parses an XML asset into the part list held
 * by the application object.
 */
package com.draravio.ninetyninenames;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParserException;

/**
* This class includes all helping methods for the whole application to make usage easy
* and fast
*/

class Statics
{
	/**
	 * Global mutable flag that is not persisted, so it is false again after the process restarts;
	 * any code reading it sees the last value assigned anywhere.
	 */
	public static boolean VISUAL_IMPAIRED_MODE = false;
	
	/**
	* Returns the actual state of one parameter
	*/
	public static boolean isParamActivated(SharedPreferences settings, Resources res, String param)
	{
		// Only the alternative and translation keys default to true when nothing is stored; every
		// other key defaults to false. resetAllCategories writes true for exactly these two keys,
		// so a reset and a fresh install read alike for them.
		if((param.equals(res.getString(R.string.alternativeParam)))||(param.equals(res.getString(R.string.translationParam))))
		{
			// activated by default
			return settings.getBoolean(param, true);
		}
		else
		{
			// not activated by default
			return settings.getBoolean(param, false);
		}
	}

	// Set the new state of one preference-parameter
	public static void setParamActivated(SharedPreferences settings, String param, boolean activate)
	{
	    // We need an Editor object to make preference changes
	    SharedPreferences.Editor editor = settings.edit();
	    // Any earlier value under this key is replaced, after which isParamActivated's built-in
	    // defaults no longer apply to it.
	    editor.putBoolean(param, activate);
	    // for changes made by an editor to become visible to an application
	    editor.apply();
	}

	// reset all catecories and parameters to initial value
	public static void resetAllCategories(SharedPreferences settings,Resources res)
	{
		// Each of the six category scores gets the zero string resource under category plus the
		// score suffix, the same key loadScore builds, so loadScore afterwards returns that string
		// instead of its own "0" default.
		saveScore(settings, res.getString(R.string.Name_1_to_20),res.getString(R.string.zero),res.getString(R.string.score));
		saveScore(settings, res.getString(R.string.Name_21_to_40),res.getString(R.string.zero),res.getString(R.string.score));
		saveScore(settings, res.getString(R.string.Name_61_to_80),res.getString(R.string.zero),res.getString(R.string.score));
		saveScore(settings, res.getString(R.string.Name_81_to_99),res.getString(R.string.zero),res.getString(R.string.score));
		saveScore(settings, res.getString(R.string.Name_41_to_60),res.getString(R.string.zero),res.getString(R.string.score));
		saveScore(settings, res.getString(R.string.Name_1_to_99),res.getString(R.string.zero),res.getString(R.string.score));
		
		// The init flags are cleared along with the feature switches; gameModeParam written false
		// here is the same key showGameModeDialog sets true.
		setParamActivated(settings,res.getString(R.string.langInit), false);
		setParamActivated(settings,res.getString(R.string.appInit), false);
		setParamActivated(settings,res.getString(R.string.ratedInit), false);
		setParamActivated(settings,res.getString(R.string.autoplayParam), false);
		setParamActivated(settings,res.getString(R.string.textLearningParam), false);
		setParamActivated(settings,res.getString(R.string.improveParam), false);
		setParamActivated(settings,res.getString(R.string.translationParam), true); // Initialize always activated
		setParamActivated(settings,res.getString(R.string.alternativeParam), true); // Initialize always activated
		setParamActivated(settings,res.getString(R.string.gameModeParam), false);
		setParamActivated(settings,res.getString(R.string.gameReminderInit), false);
		
		// The private counter resets write 0 rather than removing the keys, so later increments
		// start from 0 either way.
		resetWordCounter(settings, res );
		resetTimeCounterMilliseconds(settings, res );
		
		// Speed and timeout get the same constants their loaders use as defaults, so a reset
		// install reads the same values as a fresh one.
		setAutoplaySpeed(settings, res, OptionsActivity.AUTOPLAY_NORMAL);
		setAutoplayTimeout(settings, res, OptionsActivity.AUTOPLAY_SLEEP_15);
		
		// Part.ENGLISH is also loadLanguage's default.
		saveLanguage(settings, res, Part.ENGLISH);
		
		// Empties the fail text that saveFails appends to and shareImproveModeFails sends.
		clearFails(settings, res);
	}


	// Function to store the shared preferences
	public static void saveScore(SharedPreferences settings, String category, String score, String scoreSuffix)
	{
		// Access to SharedPreferences
	    SharedPreferences.Editor editor = settings.edit();
	    // The key is the plain concatenation category + scoreSuffix. Two pairs that join into the same
	    // string share one stored score.
	    editor.putString(category+scoreSuffix,score);
	    // for changes made by an editor to become visible to an application
	    editor.apply();
	}
	
	// Function to load the shared preferences
	public static String loadScore(SharedPreferences settings, String category, String scoreSuffix)
	{
		// A score that was never saved reads as "0"; the value stays a String here.
		return settings.getString(category+scoreSuffix,"0");
	}
	
	/**
	 * Stores the date string as given, without checking its format; showStatisticsDialog shows it
	 * back through loadDate.
	 */
	public static void saveDate(SharedPreferences settings, Resources res, String date)
	{
		// Access to SharedPreferences
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString(res.getString(R.string.dateParam),date);
	    // for changes made by an editor to become visible to an application
	    editor.apply();
	}

	
	private static String loadDate(SharedPreferences settings, Resources res)
	{
		// A single space is the default, so the statistics dialog shows a blank after its label
		// until saveDate has run.
		return settings.getString(res.getString(R.string.dateParam)," ");
	}
	
	public static void enableAudio(AudioManager audio, boolean enable)
	{
		// Enabling only raises the volume: it is lifted to half the maximum when lower and left
		// alone when louder. Disabling sets it to 0, which isAudioEnabled then reports as off.
		// FLAG_SHOW_UI shows the system volume panel either way.
		if(enable)
		{
			int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
			
			// getStreamMaxVolume returns an int, so the division truncates before Math.round; with
			// a maximum of 15 the threshold and target are both 7, so a volume of 5 becomes 7
			// while 9 stays 9.
			if(currentVolume<Math.round(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2))
				{audio.setStreamVolume(AudioManager.STREAM_MUSIC,
					Math.round(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2)
					, AudioManager.FLAG_SHOW_UI);}
		}
		else
		{
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
		}
	}
	
	public static boolean isAudioEnabled(AudioManager audio)
	{
		// Any nonzero music-stream volume counts as enabled, whether set by enableAudio or by the
		// user.
		int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		if(currentVolume!=0){ return true;}
		else{ return false;}
	}
        
    private static void rateMeActivity(Context context)
    {
        // Opens the shareLink resource with ACTION_VIEW and lets the system pick a handler; as a
        // private method it is reached only through showRateMeDialog.
        context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(context.getResources().getString(R.string.shareLink))));
    }
	
	public static void clearFails(SharedPreferences settings, Resources res)
	{
		// Access to SharedPreferences
	    SharedPreferences.Editor editor = settings.edit();
	    // Stores an empty string instead of removing the key, which reads the same as loadFails'
	    // default.
	    editor.putString(res.getString(R.string.failTextParam),"");
	    editor.apply();
	}
	
	public static void saveFails(SharedPreferences settings, Resources res, String newFails)
	{
		// Access to SharedPreferences
	    SharedPreferences.Editor editor = settings.edit();
	    // Read-then-append: new text is joined to the stored text with no separator, so callers
	    // must include their own delimiters; calls with "a;" then "b;" leave "a;b;".
	    String completeText = loadFails(settings,res);
	    completeText = completeText+newFails;
	    editor.putString(res.getString(R.string.failTextParam),completeText);
	    editor.apply();
	}
	
	private static String loadFails(SharedPreferences settings, Resources res)
	{
		return settings.getString(res.getString(R.string.failTextParam),"");
	}
	
	public static void saveLanguage(SharedPreferences settings, Resources res, int language)
	{
		// Access to SharedPreferences
	    SharedPreferences.Editor editor = settings.edit();
	    // Language is stored as an int code such as Part.ENGLISH, the value loadLanguage falls
	    // back to.
	    editor.putInt(res.getString(R.string.languageParam),language);
	    editor.apply();
	}
	
	public static int loadPartNum(SharedPreferences settings, Resources res)
	{
		// Returns 0 when savePartNum was never called.
		return settings.getInt(res.getString(R.string.partNum),0);
	}
	
	public static void savePartNum(SharedPreferences settings, Resources res, int partParam)
	{
		SharedPreferences.Editor editor = settings.edit();
	    editor.putInt(res.getString(R.string.partNum),partParam);
	    editor.apply();
	}
	
	public static int loadLanguage(SharedPreferences settings, Resources res)
	{
		return settings.getInt(res.getString(R.string.languageParam),Part.ENGLISH);
	}
	
	public static void setAutoplaySpeed( SharedPreferences settings , Resources res ,
			long milliseconds )
	{
		// Access to SharedPreferences
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putLong(res.getString(R.string.speedParam),milliseconds);
	    editor.apply();
	}
	
	public static long loadAutoplaySpeed( SharedPreferences settings , Resources res )
	{
		return settings.getLong(res.getString(R.string.speedParam),OptionsActivity.AUTOPLAY_NORMAL);
	}
	
	public static void setAutoplayTimeout( SharedPreferences settings , Resources res ,
			long milliseconds )
	{
		// Access to SharedPreferences
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putLong(res.getString(R.string.timeoutParam),milliseconds);
	    editor.apply();
	}
	
	public static long loadAutoplayTimeout( SharedPreferences settings , Resources res )
	{
		return settings.getLong(	res.getString(R.string.timeoutParam)
								,	OptionsActivity.AUTOPLAY_SLEEP_15 );
	}
	
	
	public static void showPhoneInfoToast(Context context)
	{
		// The label avoids repeating the maker. When the model already starts with the
		// manufacturer string (case-sensitive), only the capitalised model is shown; otherwise the
		// capitalised manufacturer is prefixed. Manufacturer "maker" with model "X1" gives "Maker
		// X1", and with model "maker X1" it gives "Maker X1" as well.
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String modelToast = "";
		
		if (model.startsWith(manufacturer)) {
		    modelToast = capitalize(model);
		} else {
		    modelToast = capitalize(manufacturer) + " " + model;
		}
		
		// Only the four exact density constants get their own label; any other densityDpi, whether
		// between, below or above them, falls to the default and is labelled XXHDPI.
		switch (context.getResources().getDisplayMetrics().densityDpi)
		{
		case DisplayMetrics.DENSITY_LOW:
			Toast.makeText(context, modelToast+" [LDPI]", Toast.LENGTH_SHORT).show();
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			Toast.makeText(context, modelToast+" [MDPI]", Toast.LENGTH_SHORT).show();
			break;
		case DisplayMetrics.DENSITY_HIGH:
			Toast.makeText(context, modelToast+" [HDPI]", Toast.LENGTH_SHORT).show();
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			Toast.makeText(context, modelToast+" [XHDPI]", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(context, modelToast+" [XXHDPI]", Toast.LENGTH_SHORT).show();
			break;
		}

	}
	
	public static void shareMarvinAppStoreLink(Context context)
    {
    	// The ACTION_SEND intent is first used to look for an installed app whose package name
    	// starts with the checked prefix. If one is found the intent is pinned to it with
    	// setPackage; otherwise it is replaced by an ACTION_VIEW of the web sharer URL carrying
    	// the share link.
    	Intent intent = new Intent(Intent.ACTION_SEND);
    	intent.setType("text/plain");
    	intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.shareLink));
    	
    	// See if official Facebook exists on target device
    	final PackageManager pm = context.getPackageManager();
		final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
		boolean facebookAppFound = false;
		for (final ResolveInfo info : matches) {
		    // Package names are lower-cased before the prefix test, and the first match wins.
		    if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
		        intent.setPackage(info.activityInfo.packageName);
		        facebookAppFound = true;
		        break;
		    }
		}
		// As fallback, launch sharer.php in a browser
		if (!facebookAppFound) {
		    String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u="+context.getResources().getString(R.string.shareLink);
		    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
		}

    	// No chooser is shown: the pinned app or the URL handler opens directly.
    	context.startActivity(intent);
    }

    
    public static void shareImproveModeFails(Context context)
    {
        // Reads the preferences file named by MyPrefsFile in private mode; the body sent is
        // whatever text is stored there under failTextParam.
        SharedPreferences settings = context.getSharedPreferences(context.getResources().getString(R.string.MyPrefsFile), Context.MODE_PRIVATE);
        Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);   
		shareIntent.setType("text/plain"); 
		// EXTRA_EMAIL takes an array, so the single address resource is wrapped. The subject is
		// the app name and the body is the stored fail text, which is empty after clearFails.
		shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getResources().getString(R.string.improveModeFailEmail)}); 
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,  context.getResources().getString(R.string.app_name));
		
		shareIntent.putExtra(Intent.EXTRA_TEXT, Statics.loadFails(settings,context.getResources()));

		Intent chooserIntent = Intent.createChooser(shareIntent, context.getResources().getText(R.string.share));
		// FLAG_ACTIVITY_NEW_TASK lets the chooser start even when context is not an Activity, such
		// as an application context.
		chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooserIntent);
    }
    
    
    public static void sendFeedback(Context context,String topic)
    {
    	// ACTION_SENDTO with a mailto URI limits the handlers to mail apps; the topic becomes the
    	// subject.
    	Intent emailIntent = new Intent(Intent.ACTION_SENDTO, 
    	         Uri.fromParts("mailto",context.getResources().getString(R.string.email), null)); 
    	emailIntent.putExtra(Intent.EXTRA_SUBJECT, topic);
    	context.startActivity(Intent.createChooser(emailIntent, context.getResources().getString(R.string.sendFeedback)));
    }
    
    public static void increaseWordCounter(SharedPreferences settings, Resources res)
    {
    	// Access to SharedPreferences
	    SharedPreferences.Editor editor = settings.edit();
	    // Reads the current count, default 0, and stores it plus one, so the first call stores 1;
	    // at Integer.MAX_VALUE the int addition wraps to Integer.MIN_VALUE.
	    editor.putInt(res.getString(R.string.wordCounterParam),(loadWordCounter(settings,res)+1));
	    editor.apply();
    }
    
    public static int loadWordCounter(SharedPreferences settings, Resources res)
    {
    	return settings.getInt(res.getString(R.string.wordCounterParam), 0);
    }
    
    private static void resetWordCounter(SharedPreferences settings, Resources res)
    {
    	SharedPreferences.Editor editor = settings.edit();
	    editor.putInt(res.getString(R.string.wordCounterParam),0);
	    editor.apply();
    }
    
    public static void increaseTimeCounterMilliseconds(SharedPreferences settings, Resources res, long milliseconds)
    {
    	SharedPreferences.Editor editor = settings.edit();
	    // Adds the given duration to the running total, which starts from 0; a negative argument
	    // lowers the total. showStatisticsDialog formats the result.
	    editor.putLong(res.getString(R.string.timeCounterParam),(loadTimeCounterMilliseconds(settings,res)+milliseconds));
	    editor.apply();
    }
    
    private static long loadTimeCounterMilliseconds(SharedPreferences settings, Resources res)
    {
    	return settings.getLong(res.getString(R.string.timeCounterParam), 0);
    }
    
    private static void resetTimeCounterMilliseconds(SharedPreferences settings, Resources res)
    {
    	SharedPreferences.Editor editor = settings.edit();
	    editor.putLong(res.getString(R.string.timeCounterParam), 0);
	    editor.apply();
    }
    
    public static void showLanguageSelectionDialog(final Context context)
    {
    	// The only button launches LanguageActivity; no preference is written here.
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	 
        builder.setIcon(R.drawable.ic_settings); 
        builder.setTitle(context.getResources().getString(R.string.showLanguageDialogHead));
        builder.setMessage(context.getResources().getString(R.string.showLanguageDialogBody));
        
        builder.setNeutralButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                                
            	context.startActivity(new Intent(context, LanguageActivity.class));
            	
            }
        });
        
        builder.create().show();
    }

    
    public static void showRateMeDialog(final Context context)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	 
        builder.setIcon(R.drawable.ic_grade); 
        builder.setTitle(context.getResources().getString(R.string.showRateMeDialogHead));
        builder.setMessage(context.getResources().getString(R.string.showRateMeDialogBody));
        
        // Yes opens the share link through rateMeActivity, and No has a null listener so it only
        // dismisses; neither writes a preference such as ratedInit.
        builder.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                                
            	rateMeActivity(context);
            	
            }
        });
        
        builder.setNegativeButton(context.getResources().getString(R.string.no), null);
        
        builder.create().show();
    }
    
    public static void showStatisticsDialog(final Context context)
    {
    	final SharedPreferences settings = context.getSharedPreferences(context.getResources().getString(R.string.MyPrefsFile), Context.MODE_PRIVATE);
    	
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	
        builder.setIcon(R.drawable.ic_assessment); 
        
        // The total is split into hours, the minutes left after whole hours, and the seconds left
        // after whole minutes. 3,725,000 ms gives 1, 62 - 60 = 2 and 3725 - 3720 = 5, shown as
        // "01:02:05". Hours are not capped at 24, and 100 or more print with three digits.
        long millis = loadTimeCounterMilliseconds(settings, context.getResources());

        String time = (	String.format(	"%02d:%02d:%02d",
        		TimeUnit.MILLISECONDS.toHours(millis),
			    TimeUnit.MILLISECONDS.toMinutes(millis) - 
			    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
			    TimeUnit.MILLISECONDS.toSeconds(millis) - 
			    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))) );
        
        builder.setTitle(context.getResources().getString(R.string.statistics));
        // Each line pairs a localized label with loadDate, the time string above, or
        // loadWordCounter.
        builder.setMessage(
        		context.getResources().getString(R.string.installation_date)+" = "+loadDate(settings, context.getResources())+"\n"+
        		context.getResources().getString(R.string.learning_time)+" = "+time+"\n"+
        		context.getResources().getString(R.string.words_played)+" = "+loadWordCounter(settings, context.getResources()));
        builder.setNeutralButton(context.getResources().getString(R.string.ok), null);
        builder.create().show();
    }
    
    public static void showDownloadDialog(final Context context)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	
        builder.setIcon(R.drawable.ic_settings_voice); 
        builder.setTitle(context.getResources().getString(R.string.showDownloadHead));
        builder.setMessage(context.getResources().getString(R.string.showDownloadBody)); 
        // The second setIcon replaces the first, so the dialog shows app_microphone_next.
        builder.setIcon(R.drawable.app_microphone_next);
        
        builder.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                                
            	Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		    	// Yes opens the voice-recognition store link from resources with ACTION_VIEW; No
		    	// only closes the dialog.
		    	marketIntent.setData(Uri.parse(context.getResources().getString(R.string.googleMarketVoiceRecognitionLink)));
		    	context.startActivity(marketIntent);
            	
            }
        });
        
        builder.setNegativeButton(context.getResources().getString(R.string.no), null);
        
        builder.create().show();
    }
    
    
    public static void showAutoPlayAlert(final Context context)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        builder.setTitle(context.getResources().getString(R.string.autoplayDialogTitle));
        builder.setIcon(R.drawable.app_microphone_next);
        builder.setMessage(context.getResources().getString(R.string.autoplayDialogText));
        // Information only: the OK button has no listener and nothing is stored.
        builder.setNeutralButton(context.getResources().getString(R.string.ok), null);
       
        builder.create().show();
    }
    
    
    public static void showGameModeAlert(final Context context)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        builder.setTitle(context.getResources().getString(R.string.gameModeDialogTitle));
        builder.setIcon(R.drawable.app_microphone_speak);
        builder.setMessage(context.getResources().getString(R.string.gameModeDialogText));
        // Same title and text as showGameModeDialog but without a choice, so gameModeParam is left
        // unchanged.
        builder.setNeutralButton(context.getResources().getString(R.string.ok), null);
       
        builder.create().show();
    }
    
    
    public static void showGameModeDialog(final Context context)
    {
    	final SharedPreferences settings = context.getSharedPreferences(context.getResources().getString(R.string.MyPrefsFile), Context.MODE_PRIVATE);
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        builder.setTitle(context.getResources().getString(R.string.gameModeDialogTitle));
        builder.setIcon(R.drawable.app_microphone_speak);
        builder.setMessage(context.getResources().getString(R.string.gameModeDialogText));
        
        builder.setPositiveButton(context.getResources().getString(R.string.yes)
				, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) 
			{ 
				// Only Yes stores gameModeParam as true; No leaves the stored value as it was, and
				// resetAllCategories is what writes it back to false.
				setParamActivated(settings,context.getResources().getString(R.string.gameModeParam), true);
	        }});
        
        builder.setNegativeButton(context.getResources().getString(R.string.no), null);
       
        builder.create().show();
    }
    
    
    public static void showNewVersionDialog(final Context context)
    {
    	final SharedPreferences settings = context.getSharedPreferences(context.getResources().getString(R.string.MyPrefsFile), Context.MODE_PRIVATE);
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        builder.setIcon(R.drawable.app_ic_dialog_info);
        // The title joins the heading and the appVersion resource with a single space char.
        builder.setTitle(context.getResources().getString(R.string.newVersionDialogTitle)+' '+context.getResources().getString(R.string.appVersion));
        builder.setMessage(context.getResources().getString(R.string.newVersionDialogBody));
        builder.setNegativeButton(context.getResources().getString(R.string.dontShowAgain)
        		, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) 
    			{ 
    				// Don't-show-again stores true under newVersionParam; OK closes without
    				// writing anything.
    				setParamActivated(settings,context.getResources().getString(R.string.newVersionParam), true);
    	        }});

        builder.setNeutralButton(context.getResources().getString(R.string.ok), null);

        builder.create().show();
    }
    
    
    public static void loadPartListsToContext(Context context)
    {
    	// The application context must be a NinetyNineNames, or the cast further down throws
    	// ClassCastException, which the catch here does not handle.
    	try
		{
			//get file from assets
			InputStream inputStream =
					context.getAssets().open(context.getResources().getString(R.string.picturePath));
			
			//create object with input xml file
			XmlReader xmlReader = new XmlReader();
			//read input parts to vector
			Vector<Part> partList = xmlReader.parse(inputStream, context.getResources());
			
			//close input stream
			inputStream.close();
			
			//Load data to be global in application
			((NinetyNineNames)context.getApplicationContext()).setData(partList);
		}
		catch (IOException | XmlPullParserException e)
		{
			// On an IO or parse error only the stack trace is printed and setData is not reached,
			// so the application keeps whatever data it held before. XmlReader.parse closes the
			// stream in its own finally block, so a failure still releases it.
			e.printStackTrace();
		}
    }
    
    

	private static String capitalize(String s)
	{
		// Null and empty both give ""; otherwise only the first char is upper-cased, so "maker"
		// becomes "Maker", and a string already starting upper-case is returned unchanged.
		if (s == null || s.length() == 0)
		{
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first))
		{
			return s;
		}
		else
		{
			return Character.toUpperCase(first) + s.substring(1);
		}
	}
}
