/*
 * Runs a game whose logic lives in native libraries, and passes Android lifecycle, input, sensor,
 * headset and media events across to them. Accelerometer readings are remapped to the display
 * rotation before they reach native code. Back-key presses and focus changes are forwarded as
 * well. Cloud saves and achievements go through a PlatformGameServicesManager created in onCreate.
 * To play a movie, an asset is copied to a temp file on external storage and the GL view is
 * swapped for a video view. On completion, error or the back key, the temp file is deleted, the GL
 * view is restored and native code is notified. The pendingLoading flag is set in onPause and
 * cleared by notifyDoneGraphicContextRestore, and countdown requests wait while it is set.
 */
package com.evtetec.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import com.evtetec.common.customcontrols.StretchVideoView;
import com.evtetec.common.utils.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the base activity class, which acts as the controller of the application.
 * It listens to Accelerometer events as well as performing all other tasks,
 * which an activity can perform.
 */
public class BaseActivity extends Activity implements SensorEventListener, DialogInterface.OnClickListener {
	/**
	 * The GL view; it is null-checked before the sensor listener is registered and before back
	 * presses are forwarded, but the video view swaps use it directly.
	 */
	protected WMWView _view;
	private SensorManager _sensorManager ;
	private Sensor _accelerometer ;
	protected AlertDialog confirmDialog ;
	private PlatformGameServicesManager _platformGameServicesManager ;	
	public static boolean SAMSUNG_DRM_ENABLED = false;
	
	/**
	 * Expansion files are looked up under external storage root + this segment + package name.
	 */
	private static final String EXP_PATH = "/Android/obb/";
	
	private static final String TOKEN_CACHE_NAME_KEY = "AccessTokenCache";
	public static final String AMPS_TIMESTAMP_LAST_UPDATED = "last_updated_timpstamp";
	
	private String obbPath;
	public static String APP_INFO = "";
	public static String APP_VERSION = "";
	public static String BUILD_INFO = "";
	public static String UPSELL_LINK = "";
	public static String PERRY_UPSELL_LINK = "";
	public static String RATE_LINK = "";
	
	/**
	 * curHeadsetState starts at 0, so a first broadcast whose state is 0 causes no notification;
	 * only a change from the stored state does.
	 */
	protected IntentReceiver intentReceiver = new IntentReceiver();
	protected IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
	protected int curHeadsetState = 0;
	
	static {
		// Both libraries load when the class is initialized, so each native method below is bound
		// before any instance exists; a missing library fails here with UnsatisfiedLinkError.
		System.loadLibrary("fmodex");
		System.loadLibrary("wmw");
	}

	/**
	 * Receives the axes already remapped by onSensorChanged to the current display rotation.
	 */
	private native void accelerometerChanged(float x, float y, float z);
		
	public native void onRegainedFocus();
	public native void onLostFocus();	
	public native void backKeyPressed();

	public native String getLocalizedText(String key);
	public native boolean handleNewCloudData(String data);	
	public native boolean getPlayerHasMadeProgress();					
	public native void onGamePause();
	public native void  onGameResume();		
	public native void notifyEnableBackKey();
	public native void notifyLaunchExternalUrlFailed();
	public native void notifyAddObbFilePathToFileManager(String filePath);
	public native void notifyMovieFinished();
	
	public native void notifyAMPSDownloadHasBegun();
	public native void notifyAMPSDownloadFinished();
	public native void notifyAMPSDownloadProgress(float percentDownloaded);
	
	public native void notifyHeadsetChange();
	public native void notifyLoWAMPSDownloadFailed();
	public native void notifyLoWAMPSDownloadFinished(String a, String b, boolean hd);
	public native void notifyLoadArchiveDescription(String title, String description);
	public native void notifyAMPSAvailability(boolean available);
	public native void notifyIAPAvailability(boolean available);
	public native void notifyReachability(boolean reachable);
	public native void notifyTwitterLoggedIn(boolean loggedIn);
	public native void notifyLOTWCountDown(int numDays);
	public native void notifyViewIntent(String dataString);
	public native boolean notifyUpdateIAPPromoToDB(String itemName, long itemPrice, long userPrice, long discountValue);
	
	//native ProductInfoHandler
	public native void notifyProductInfo(String price, String itemId, String version);
	public native void notifyProductInfoFailed(String itemId);
	public native void notifyPurchaseSuccess(String productId, boolean repurchase);
	public native void notifyPurchaseCancelled(String productId);
	public native void notifyPurchaseFailed(String productId);
	public native void notifyUpdateIAPADInfoToDB(String itemId, int videoId, String itemName, int userPrice, int maxOneCapped, int percentageDiscount);
	public native void notifyLoWAMPSInitFileSystem(String docsDir);
	public native void notifyUpdateLowOrderInfoToDB(String itemId, int orderId);
	public native void notifyUpdateHubOrderInfoToDB(String orderNumber, int gameId);
	
	public native void notifyScreenCaptureResult(boolean success);
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	/**
	 * Builds a purchase record from mostly fixed values (currency, locale, player) and only logs
	 * it; nothing else is sent.
	 */
	public void notifyProductPurchase(String itemId, String amount, String currency, boolean isConsumable)
	{
		JSONObject purchaseData = new JSONObject ();
		try 
		{
			purchaseData.put("player_id", "NULL");
			purchaseData.put("currency", "USD");
			purchaseData.put("locale", "US");
			// The dollar sign is stripped and a minus prefixed, so an amount of "$0.99" is stored
			// as "-0.99".
			purchaseData.put("amount_paid", "-" +  amount.replace("$", ""));
			JSONObject itemPurchaseData = new JSONObject();
			itemPurchaseData.put("item_id",itemId);
			itemPurchaseData.put("item_count", 1);
			purchaseData.put("item",itemPurchaseData);
			purchaseData.put("type",itemId);
			purchaseData.put("subtype", (isConsumable) ? "consumable":"durable");
		} catch (JSONException e) {e.printStackTrace();}
		Log.i("WMW-purchase", purchaseData.toString());
	}
	
	public void share(Context aActivity, Constants.shareTarget shareTarget, String message, String title, boolean isFacebookType, String wmmUrl){

	}
	
	/**
	 * Always reports not logged in.
	 */
	public boolean twitterIsLoggedIn(Context activity) {		
		return false;
	}
	
	public void logoutConnection(Context activity, Constants.shareTarget shareTarget){
	
	}

	public boolean checkAudioStatus() {
		return false;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		_accelerometer = _sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		// Any exception here, including a missing meta-data bundle or SKUType key, is swallowed so
		// startup continues.
		try{
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getComponentName().getPackageName(), PackageManager.GET_META_DATA);
			String skuType = ai.metaData.getString("SKUType");
			skuType.equalsIgnoreCase("free");
		}
		catch(Exception e){
			
		}
		
		// Created before onResume can run, which matters because onResume calls
		// synchronizePlayerGameData on this manager.
		_platformGameServicesManager = new PlatformGameServicesManager(this);
		
		this.registerReceiver(intentReceiver, intentFilter);
		
		//obbPath for OBB feature
	    PackageManager pm = getPackageManager();
	    PackageInfo pi;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
			// versionCode selects the expected main expansion file name.
			obbPath = getObbPath(pi.versionCode);
			
			// Native code hears of the path only when getObbPath found an existing file.
			if (obbPath != null) {
				notifyAddObbFilePathToFileManager(obbPath);
				Log.i("WMP", "Added obbFilePath: "+obbPath);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("WMP", "Problem accessing PackageManager info");
			e.printStackTrace();
		}
			
	}
	
	/**
	 * Builds <external root>/Android/obb/<package>/main.<versionCode>.<package>.obb; for package p
	 * and versionCode 12 that is .../Android/obb/p/main.12.p.obb. Returns null if storage is not
	 * mounted, versionCode is zero or negative, or the file is absent.
	 */
	private String getObbPath(int versionCode) {
		Log.d("WMP", "setting obbFilePath: ");
		String packageName = getPackageName();

		String path = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File rDir = Environment.getExternalStorageDirectory();
			File obbDir = new File(rDir.toString() + EXP_PATH + packageName);

			if (versionCode > 0) {
				path = obbDir + File.separator + "main." + versionCode + "."
						+ packageName + ".obb";
				Log.d("WMP", "obbFilePath: " + path);

				if (new File(path).isFile()) {
					return path;
				}
			}
		}
		return null;
	}

    @Override
    protected void onResume() {
		super.onResume();
            // The listener runs at SENSOR_DELAY_GAME rate, and only once a view exists to receive
            // the readings.
            if (_view != null) { _sensorManager.registerListener(this, _accelerometer, SensorManager.SENSOR_DELAY_GAME); }
			Log.i("BaseActivity", "onResume()");
			synchronizePlayerGameData ();
			// Paired with unregisterReceiver in onPause, so headset broadcasts arrive only while
			// the activity is in the foreground.
			registerReceiver(intentReceiver, intentFilter);		
            }
    
    @Override
    protected void onPause() {
        super.onPause();
       if (_view != null) { _sensorManager.unregisterListener(this,_accelerometer); }
       // Marks the graphics context as not ready; requestLOTWCountDown defers work until
       // notifyDoneGraphicContextRestore clears this.
       pendingLoading = true;
       unregisterReceiver(intentReceiver);
           }
    
    @Override
	protected void onStart() {
		super.onStart();
	}
    
    @Override
	protected void onStop() {
		super.onStop();
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("WMW","WMW is terminated");
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
		
	}
	
    /**
     * Holding back delivers repeated onKeyDown events; this flag lets only the first one reach
     * backKeyPressed until onKeyUp resets it.
     */
    boolean isKeyDown = false;
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (_view != null) {
				if(!isKeyDown){
					this.isKeyDown = true;
					backKeyPressed();
				}				
			}
			// Back is consumed even when _view is null, so the default handling that would finish
			// the activity never runs.
			return true;
		} 
		else if(keyCode == KeyEvent.KEYCODE_MENU) {		
			// Menu is consumed so no system menu appears.
			return true;
		}
		else 
		{
			return super.onKeyDown(keyCode, msg);
		}
	}
    
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.isKeyDown = false;
			return true;
		} 
		else if(keyCode == KeyEvent.KEYCODE_MENU) {
			
			return true;
		}
		else
		{
			return super.onKeyUp(keyCode, msg);
		}
	}
	
	public void onSensorChanged(SensorEvent event) {
		
		if (_view != null) {
			// Rotates device axes into screen axes; at ROTATION_90 the values (1, 2, 9.8) become
			// (-2, 1, 9.8), and at ROTATION_180 they become (-1, -2, 9.8).
			switch (getWindowManager().getDefaultDisplay().getOrientation())	{
				case Surface.ROTATION_90: accelerometerChanged(-event.values[1], event.values[0], event.values[2]); break;
				case Surface.ROTATION_180: accelerometerChanged(-event.values[0], -event.values[1], event.values[2]); break;
				case Surface.ROTATION_270: accelerometerChanged(event.values[1], -event.values[0], event.values[2]); break;
				case Surface.ROTATION_0: accelerometerChanged(event.values[0], event.values[1], event.values[2]); break;
				default: break;
			}
			
		}	
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	/**
	 * Called once graphics are restored; a countdown request that arrived while loading is
	 * replayed here with the saved time string.
	 */
	public void notifyDoneGraphicContextRestore() {
		pendingLoading = false;
		Log.e("WMW","GraphicContextRestore DONE!!!");
		if(shouldLOTWCountDown)
		{
			requestLOTWCountDown(mSwampyTime);
			shouldLOTWCountDown = false;
			Log.e("WMW","pending shouldLOTWCountDown CALLED!!!");
		}
	}
	
	public void requestSoundManagerRemapVOFolder(){
		
	}
	
	public void closeActivity() {
		// Sends the task to the background instead of finishing, so the activity and native state
		// stay alive.
		moveTaskToBack(true);
	}

	public void resetUserDatabase() {

	}
	
	//Broadcast Receiver class to receive broadcast message when system headset status change
	private class IntentReceiver extends BroadcastReceiver	{
		@Override 
		public void onReceive(Context context, Intent intent) {
			// A missing "state" extra yields -1 and is ignored; a repeated broadcast with the same
			// state is ignored too, so each real change notifies once.
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG))			//filter broadcast message type from system
			{	
				int newState = intent.getIntExtra("state", -1);
				if (newState != -1 && curHeadsetState != newState)
				{
					curHeadsetState = newState;
					notifyHeadsetChange();
				}
				
			}
		}
		
	}
	
	public void purchaseSuccessConfirmation(final String itemId){
		Log.d("WMW-IAP", "purchaseSuccessConfirmation!!! "+ itemId );
	}

	public void queryAMPSForDownloads() {
		// Reads the last-update time from this activity's private preferences, with 0 when none is
		// stored.
		long timestamp = this.getPreferences(MODE_PRIVATE).getLong(AMPS_TIMESTAMP_LAST_UPDATED, 0);
		long currentTimeStamp = System.currentTimeMillis();
	}
	
	
	/**
	 * Returns the gap in whole days, end minus start, with the remainder truncated toward zero.
	 * For example, 3 days and 1 hour apart gives 3, and the result is negative when endDate
	 * precedes startDate.
	 */
	public static long calculateDays(Date startDate, Date endDate) {
		long startMillis = startDate.getTime();
		long endMillis = endDate.getTime();
		long diffMillis = endMillis - startMillis;
		return diffMillis / DateUtils.DAY_IN_MILLIS;
	}
	
	/**
	 * The last time string passed to requestLOTWCountDown, kept so it can be replayed after a
	 * deferral.
	 */
	private String mSwampyTime="";
	private boolean shouldLOTWCountDown = false;
	private boolean shouldInitializeLotwAMPS = false;
	private boolean pendingLoading = false;
	
	public void requestLOTWCountDown(String swampyTime)
	{
		Log.e("WMW","swampyTime: " + swampyTime);
		mSwampyTime = swampyTime;
		// While graphics are reloading, only the request is recorded;
		// notifyDoneGraphicContextRestore runs it later.
		if(pendingLoading){
			this.shouldLOTWCountDown = true;
		}
		else{
			try {
		        TimeZone lotwTimeZone = TimeZone.getTimeZone("America/Los_Angeles");
		        // Sets the default time zone for the whole process, which also affects every later
		        // date formatting done with the default zone.
		        TimeZone.setDefault(lotwTimeZone);
                SimpleDateFormat lotwFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = lotwFormat.parse(swampyTime);
                Date now  = new Date();
                // calculateDays(now, date) is positive for a future target and truncates, so a
                // target 2 days and 5 hours ahead gives 2, and a past target gives zero or a
                // negative count.
                int numDays = (int) calculateDays(now, date);
        		notifyLOTWCountDown(numDays);
			} catch (Exception e) {
				e.printStackTrace();
			}	
			this.shouldLOTWCountDown = false;
		}
	}
	
	public void requestAMPSDownload(){
		
		// Returns at once unless hasAssetsToDownload is true.
		if(!hasAssetsToDownload)
			return;
		
		// The dialog is built inside runOnUiThread because dialogs must be created on the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//invoke AlertDialog with buttons
				confirmDialog = showAlertDialogWith2Buttons(BaseActivity.this, 
						getLocalizedText("DOWNLOAD_HD_ASSETS"),getLocalizedText("RATE_LATER"), 
						getLocalizedText("DOWNLOAD"), dialogListener);
				
			}

		});
	}
	
	 /**
	  * The activity itself, so both dialog buttons are delivered to onClick(DialogInterface, int).
	  */
	 final DialogInterface.OnClickListener dialogListener  = BaseActivity.this; 
	 public void onClick(final DialogInterface dialog, int item) {	  
		  switch(item) 
		  {
		  	case AlertDialog.BUTTON_NEGATIVE: return;
		  	case AlertDialog.BUTTON_POSITIVE:
		  		break;
		  }
	}

	/**
	 * setCancelable(false) stops the back key from dismissing the dialog, so a button must be
	 * chosen. requestAMPSDownload passes RATE_LATER text in the positive slot and DOWNLOAD in the
	 * negative slot.
	 */
	private AlertDialog showAlertDialogWith2Buttons(Context context, CharSequence message, CharSequence posButton, CharSequence negButton, final DialogInterface.OnClickListener  clickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message)       
		.setCancelable(false)   
		.setPositiveButton(posButton, clickListener)
		.setNegativeButton(negButton, clickListener).show();
		return builder.create();		
	}	
	
	 public void onClick(View v) {
	    	
	 }	
	
	private void postToTwitter(String message, String mediaUrl, String title) {
	
	}
	
	
	/**
	 * Runs on each onResume and depends on the manager created in onCreate.
	 */
	public void synchronizePlayerGameData() {
		Log.i("BaseActivity", "synchronizePlayerGameData");
		_platformGameServicesManager.synchronizePlayerGameData();
	}
	
	/**
	 * Java-side wrappers that pass straight through to native methods; here the native boolean
	 * result is discarded.
	 */
	public void javaHandleNewCloudData(String previousData){
		handleNewCloudData(previousData);
	}
	
	public void sendPlayerDataToCloud(String playerCloudData, String key) {
		_platformGameServicesManager.sendPlayerDataToCloud(playerCloudData, key);
	}
		
	public boolean javaGetPlayerHasMadeProgress(){
		return getPlayerHasMadeProgress();		
	}
	
	public boolean hasAchievementsSupport() {
		return _platformGameServicesManager.hasAchievementsSupport();
	}
	
	public boolean hasAchievementsUI() {
		return _platformGameServicesManager.hasAchievementsUI();
	}
	

	public void reportAchievement(String achievementId){	
		_platformGameServicesManager.reportAchievement(achievementId);
	}
	
	public void showAchievementsUI() {
		_platformGameServicesManager.showAchievementsUI();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("WMW","on new intent called: " + intent.getAction() + " payload" + intent.getDataString());
		if(intent!= null && ("com.evtetec.wheresmymickey_int.fr" + ".intent.action.VIEW").equals(intent.getAction()) && intent.getDataString() != null) 
			notifyViewIntent(intent.getDataString());
	}
	
	/**
	 * Allocated heap is total minus free; a 32 MB heap with 8 MB free logs 24 MB allocated.
	 */
	public void systemMemoryUsageCheck() {
		Log.i("WMW-MEM-CHECK", "VM Heap Size: "+Runtime.getRuntime().totalMemory());
		Log.i("WMW-MEM-CHECK", "Allocated VM Memory: "+(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
		Log.i("WMW-MEM-CHECK", "VM Heap Size Limit: "+Runtime.getRuntime().maxMemory());
		Log.i("WMW-MEM-CHECK", "Native Allocated Memory: "+Debug.getNativeHeapAllocatedSize());
	}

	
	/**
	 * Created while the activity is constructed, so posted runnables run on that thread's looper.
	 */
	Handler delayHandler = new Handler();
	private Runnable delayBackpressRunnable = new Runnable() {
		@Override
		public void run() {
			notifyEnableBackKey();
		}
	};

	/**
	 * Removing the runnable before posting restarts the one-second wait. Calls at 0 ms and 600 ms
	 * produce a single notifyEnableBackKey at about 1600 ms.
	 */
	public void delayBackpressEvent() {
		Log.e("WMW", "DELAY_BACKKEY_EVENT-delayBackpressEvent!!!");
		delayHandler.removeCallbacks(delayBackpressRunnable);
		delayHandler.postDelayed(delayBackpressRunnable, 1000);
	}
	
	/**
	 * Copies a database file from its fixed path in app data into the external storage root under
	 * the same file name. A toast then reports the result on the UI thread.
	 */
	public static class ExportDatabaseFileTask extends AsyncTask<String, Void, Boolean>
	{
		private Context ctx;
		public ExportDatabaseFileTask(Context context)
		{
			this.ctx = context;
		}
		@Override
		protected Boolean doInBackground(String... params) {
            File databaseFile = new File(Environment.getDataDirectory() + "/data/com.evtetec.WMW/databases/water.db");
			final File sd = new File(Environment.getExternalStorageDirectory(), "");
            if (!sd.exists()) {
                sd.mkdirs();
            }
            
            File backup = new File(sd, databaseFile.getName());
            try {
                // createNewFile returns false when the backup already exists; the copy still
                // overwrites it, because a new FileOutputStream truncates the file.
                backup.createNewFile();
                copyFile(databaseFile, backup);
                return true;
            }
            catch (IOException e) 
            {
                // Any IOException, including a missing source database, is logged and turned into
                // a false result.
                Log.e("birthdroid", e.getMessage(), e);
                return false;
            }

		}
		
		@Override
        protected void onPostExecute(final Boolean success) 
		{
			if(success)
			{
				Toast.makeText(ctx, "Export successful!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(ctx, "Export failed", Toast.LENGTH_SHORT).show();
			}
            
		}
		
		/**
		     * Copies a file.
		     */
		    void copyFile(final File src, final File dst) throws IOException
		    {
		        FileChannel inChannel = new FileInputStream(src).getChannel();
		        FileChannel outChannel = new FileOutputStream(dst).getChannel();
		        try
		        {
		            // Copies the whole source from position 0 for size() bytes; the finally block
		            // closes both channels even if the transfer throws.
		            inChannel.transferTo(0, inChannel.size(), outChannel);
		        }
		        finally
		        {
		            if (inChannel != null)
		                inChannel.close();
		            if (outChannel != null)
		                outChannel.close();
		        }
		    }
		
	}
	
	/**
	 * Handler that shows a toast: what == 0 shows the success text, and any other value shows the
	 * failure text.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			String resultText = "Post to Twitter failed";
			if (msg.what == 0) {
				resultText = "Posted to Twitter";
            }
			Toast.makeText(getBaseContext(), resultText, Toast.LENGTH_SHORT).show();
		}
	};
	
	public void requestStreamMovieWithURLToTexture(String moviePath, String videoTexturePath) { 
		
		// The temp path is cleared first, with failures not logged, so no earlier movie's bytes
		// remain; the temp-name call recreates an empty file that is then deleted here.
		String videoTempPath = GetTempFilenameForCachedMovie();
		CleanupTempMovieFile(new File(videoTempPath),false);
		boolean fileCopy = true;
		boolean fileNotFound = true;
		// Paths containing "/amps/" are played in place; anything else is treated as a bundled
		// asset and copied to the temp file.
		if(!moviePath.contains("/amps/")){ //looking for local assets only when it is not amps path
			InputStream input = null;
			//check if found from local assets folder.
			try {
				// Drops the first seven characters to form the asset name, so a path of
				// abcdefgmovie.mp4 opens movie.mp4.
				Log.i("BA","Looking for movie " + moviePath.substring(7));
				 input = this.getAssets().open(moviePath.substring(7));
				 fileNotFound = false;
				 
			} catch (IOException e) { 
				Log.i("BA","Failed to locate movie source datafile");
				e.printStackTrace();
			} 
			 

			// Each failure path returns to the GL view on the UI thread; that switch also calls
			// notifyMovieFinished, so native code is told playback ended.
			if(fileNotFound){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						switchVideoViewToGLView();			
					}
				});
				return;
			}
		
			FileOutputStream output = null;
			try {
				output = new FileOutputStream(videoTempPath, false);
			}
			catch (FileNotFoundException e) {
				Log.i("BA","Failed to create output stream for temp movie file: " + videoTempPath);
				e.printStackTrace();	
				fileCopy = false;
			}
			
			// The asset stream is closed before returning, because no copy will consume it.
			if(fileCopy == false)
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			
			if(fileCopy == false){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						switchVideoViewToGLView();			
					}
				});
				return;
			}
			
			try {
				IOUtil.copy(input, output);
			} catch (IOException e) {
				Log.i("BA","Failure copying movie media for playback");
				e.printStackTrace();
				fileCopy = false;
			}
			
			if(fileCopy == false)
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			
			if(fileCopy == false)
			{
				// Deletes the partial copy before giving up.
				CleanupTempMovieFile();
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						switchVideoViewToGLView();			
					}
				});
				return;
			}	
		}
		else {
			//amps paths are played directly
			videoTempPath = moviePath;
		}
		
		File videoFile = new File(videoTempPath);
		// Both branches meet here, so an amps path must also exist on disk to be played.
		if(videoFile.exists() == true) {
			Log.d("WMM", videoTempPath + " FOUND!!!!!");
			fileNotFound = false;
			// Clears any earlier deferred path once a playable file is confirmed.
			mPendingVideoPath = null;
		}else{
			Log.d("WMM", videoTempPath + " NOT FOUND!!!!!"); 
			fileNotFound = true;
		}
		
		
		
		if(fileNotFound == true){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switchVideoViewToGLView();			
				}
			});
			return;	
		}
			
		final String videoFilePath = videoTempPath;
		runOnUiThread(new Runnable() {
		  @Override
		  public void run() {
			  // When mDelayVideoView is set, the path is stored in mPendingVideoPath rather than
			  // started.
			  if(!mDelayVideoView)
				  startVideo(videoFilePath);
			  else
				  mPendingVideoPath = videoFilePath;
		  }
		});
		
		// Logs moviePath without its first character.
		Log.i("BA", "moviePath: " + moviePath.substring(1));
	}

    public String mPendingVideoPath;
    
    /**
     * Swaps the views first, then attaches the source and every listener before start(), so
     * completion, error and back-key handling are in place once playback begins.
     */
    public void startVideo(String videoFilePath) {
		switchGLViewToVideo();
    	videoView.setBackgroundColor(Color.BLACK); 
    	videoView.setVideoPath(videoFilePath);
    	videoView.setOnKeyListener(myVideoViewKeyListener);
    	videoView.setOnCompletionListener(myVideoViewCompletionListener);
    	videoView.setOnPreparedListener(myVideoViewPreparedListener);
	 	videoView.setOnErrorListener(myVideoViewErrorListener);
	 	videoView.requestFocus();
		videoView.start();	
    }
	
	/**
	 * Resets the player, deletes the cached temp movie (an amps file played in place is not that
	 * file) and restores the GL view.
	 */
	MediaPlayer.OnCompletionListener myVideoViewCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			 mp.reset();
			 CleanupTempMovieFile();
			 switchVideoViewToGLView();
		}

	};    

	MediaPlayer.OnPreparedListener myVideoViewPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer vmp) {
			// A background color of 0 is transparent, which uncovers the video frames behind the
			// black fill set in startVideo.
			videoView.setBackgroundColor(0);
			// Native code decides muting; both channels get the same volume.
			float volume = muteVideo() ? 0.0f : 1.0f;
			vmp.setVolume(volume, volume);
		}
		
	};	
	
	MediaPlayer.OnErrorListener myVideoViewErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.i("BA", "Received Movie playback error: " + extra);
			mp.reset();
			CleanupTempMovieFile();
			switchVideoViewToGLView();
			// Returning true marks the error as handled, so MediaPlayer does not also call the
			// completion listener.
			return true;
		}

	};	
	
	public native boolean muteVideo();

	View.OnKeyListener myVideoViewKeyListener = new View.OnKeyListener(){

		public boolean onKey(View v, int keyCode, KeyEvent event) {
	        // Back during playback deletes the temp file and returns to the game view; other keys
	        // return false and are handled normally.
	        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
	        {
	            CleanupTempMovieFile(); 
	            switchVideoViewToGLView();

	            return true;
	        }
	        
	        return false;
		}
	    
	};	
	
	private String catalogFileName = "localAmpsCatalog.catalog";
	private boolean buildCatalog = true;
	private boolean hasAssetsToDownload = false;
	private String docsDir = "/";
	private String appName = "wmw-lite";
	private String locale = "ge";
	private String quality = "hq";
	private String appVersion = "";	
 	private String device = "iphone";
	private String screenSize = "0320x0480";

	private void initializeAMPS() {
	}
	
	/**
	 * Hides and pauses the GL view so it stops rendering while the video is shown, and drops the
	 * video surface from the top of the z-order.
	 */
	private void switchGLViewToVideo() {
		videoPlaying = true;
		_view.setVisibility(View.INVISIBLE);
		_view.onPause();
		videoView.setVisibility(View.VISIBLE);
		videoView.setZOrderOnTop(false);
	}
	/**
	 * Reverses switchGLViewToVideo, and tells native code the movie finished only after the GL
	 * view has resumed.
	 */
	protected void switchVideoViewToGLView() {
		videoPlaying = false;
		videoView.setBackgroundColor(Color.BLACK);    
		videoView.clearFocus();
		videoView.setVisibility(View.INVISIBLE);
		videoView.setZOrderOnTop(true);
		_view.setVisibility(View.VISIBLE);
		_view.onResume();
		notifyMovieFinished();		
	}

	public void requestDestroyActiveStreamingMovie() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});		
	}
	
	protected StretchVideoView videoView;
	public boolean mDelayVideoView = false;
	public boolean videoPlaying = false;
	
	/**
	 * Always returns <external root>/tempvideo.mp4. On the way it ensures the directory exists and
	 * creates an empty file if none is there; failures are only logged.
	 */
	private final String GetTempFilenameForCachedMovie() {
		String filename = Environment.getExternalStorageDirectory().getPath() + "/tempvideo.mp4";
		File externalStoragePath = Environment.getExternalStorageDirectory();
		File samsungPPSFolder = new File(externalStoragePath, "");
		samsungPPSFolder.mkdirs();
		
		File f = new File(samsungPPSFolder, "tempvideo.mp4");
		if (f.exists() == false) {
			
			try {
				FileOutputStream fos = new FileOutputStream(f);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				Log.i("BA",	"unable to find temp video file " + e.getLocalizedMessage());
			} catch (IOException e) {
				Log.i("BA","unable to create temp video file");
			}
		}

		return filename;
	}		
	
	/**
	 * Fetching the name can recreate an empty file just before it is deleted, so after this call
	 * the path does not exist unless deletion failed.
	 */
	private void CleanupTempMovieFile() {
		String filename = GetTempFilenameForCachedMovie();
		File tempFile = new File(filename);
		CleanupTempMovieFile(tempFile, true);
	}
	
	/**
	 * Callers pass false when the file may legitimately be absent, as before a new copy, so an
	 * expected failed delete is not logged.
	 */
	private void CleanupTempMovieFile(File tempFile, boolean logFailure) {
		if (tempFile == null) { return; }
		boolean succ = tempFile.delete();
		if (logFailure && !succ) { Log.i("BA", "Failed to delete movie file"); }
	}	
	
	/**
	 * Expects screenshot.jpg already written to the external storage root. insertImage copies it
	 * into the media store under a title ending in the current time in RFC 3339 form, and returns
	 * a URL string or null.
	 */
	public void saveScreenshotToCameraRoll() {
		boolean success = true;
		
		try {
	        String mPath = Environment.getExternalStorageDirectory().getPath();
	        File imageFile = new File(mPath, "screenshot.jpg");
	        
	        Log.i("WMW", "Attempting to save screenshot to camera roll");
	        if (imageFile.exists())
	        {
	        	Time t = new Time();
	        	t.setToNow();
		        String didInsert = MediaStore.Images.Media.insertImage(this.getContentResolver(), imageFile.getPath(), "Where's My Mickey? - " + t.format3339(false), "");
		        Log.i("WMW", "The screenshot has been saved in device photo gallary result:" + didInsert );
		        success = didInsert != null;
	        } else {
	        	success = false;
	        }
		}
		catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		// success is false when the screenshot file is missing, the gallery insert gives no URL or
		// an exception is thrown.
		notifyScreenCaptureResult(success);
    }
}
