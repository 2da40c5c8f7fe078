/*
 * Serves as the Unity host activity and exposes static helpers that Unity calls through
 * UnityPlayer.currentActivity. Each helper that reaches mUnityPlayer or bootTime casts
 * currentActivity to GameActivity, so it only works while that activity is this class. onCreate
 * records a boot timestamp used for elapsed-time queries. The other helpers cover immersive
 * system-bar flags and queries about the device, the app version and installed packages.
 */
package com.velsavio;

import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.Locale;

public class GameActivity extends UnityPlayerActivity {
	/**
	 * Holds milliseconds from SystemClock.elapsedRealtime, captured in onCreate; it stays 0 until
	 * then.
	 */
	protected long bootTime = 0;
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The process is killed before the boot time is recorded, so a replacing app never
			// starts timing.
			checkAppReplacingState();
			// elapsedRealtime is monotonic and keeps counting through sleep, so changes to the
			// wall clock do not affect the measured time since launch.
			this.bootTime = SystemClock.elapsedRealtime();
		}
		
		/* If the application is currently being replaced, getResources() returns null -- kill the process */
		private void checkAppReplacingState() {
		    if(getResources() == null) {
		    	Log.i("####", "#### checkAppReplacingState - app is replacing...kill");
		    	android.os.Process.killProcess(android.os.Process.myPid());
		    }
		}
	
		/* Returns true only while the UnityPlayer has both input focus and window focus */
		public static boolean unityHasFocus() {
			GameActivity activity = (GameActivity)UnityPlayer.currentActivity;
			UnityPlayer player = activity.mUnityPlayer;
			
			return player.hasFocus() && player.hasWindowFocus();
		}
		
		/* Pauses the Unity player */
		public static void unityPause() {
			GameActivity activity = (GameActivity)UnityPlayer.currentActivity;
			UnityPlayer player = activity.mUnityPlayer;
			player.pause();
		}
		
		/* Resumes the Unity player */
		public static void unityResume() {
			GameActivity activity = (GameActivity)UnityPlayer.currentActivity;
			UnityPlayer player = activity.mUnityPlayer;
			player.resume();
		}
		
		/* Quits the Unity player */
		public static void unityQuit() {
			GameActivity activity = (GameActivity)UnityPlayer.currentActivity;
			UnityPlayer player = activity.mUnityPlayer;
			player.quit();
		}
		
		/**
		 * Throws if the package manager cannot find this app's own package.
		 */
		public static String getVersionName() throws PackageManager.NameNotFoundException {
		    return UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0).versionName;
		}
		
		public static int getVersionCode() throws PackageManager.NameNotFoundException {
		    return UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0).versionCode;
		}
		
		public static String getLocaleLanguage() {
			// Returns the full locale string, for example "en_US", not just the language code.
			return Locale.getDefault().toString();
		}
		
		/* Hides the system bars in sticky immersive mode */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public static void SetImmersiveModeFlag() {
			// Below KitKat nothing is changed, because the sticky immersive flag needs API 19.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		        flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		        flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		        flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		        flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		        flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
				
				UnityPlayer.currentActivity.getWindow().getDecorView().setSystemUiVisibility(flags);
			}
		}
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public static void SetSystemVisibilityChangeListener() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// Re-applies the immersive flags whenever system UI visibility changes, for
				// example when a swipe reveals the bars.
				View.OnSystemUiVisibilityChangeListener listener = new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						SetImmersiveModeFlag();
					}
				};
				UnityPlayer.currentActivity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(listener);
			}
		}
		
		public static float GetRealtimeSinceApplicationLaunch() {
			long timeNow = SystemClock.elapsedRealtime();
			GameActivity gameActivity = (GameActivity)UnityPlayer.currentActivity;
		    // Converts milliseconds to seconds. For example, a boot at 60000 and a current time of
		    // 65500 gives 5500 * 0.001 = 5.5.
		    return (timeNow - gameActivity.bootTime) * 0.001f;
		}
		
		public static String GetInternalDataPath() {
			return UnityPlayer.currentActivity.getFilesDir().getAbsolutePath();
		}
		
		public static boolean isDeviceRooted() {
			boolean isRooted = false;
			
			// Each path ends in a slash, so appending "su" forms a full file path such as
			// "/sbin/su".
			String paths[] = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
							  "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/" };
			for (String path : paths) {
				// Stops at the first directory containing an su file; any single hit is enough to
				// return true.
				if (new File(path + "su").exists()) {
					isRooted = true;
					break;
				}
			}
			
			return isRooted;
		}
		
		public static boolean isAppInstalled(String packageName) {
			boolean installed = false;
			
			try {
				ApplicationInfo info = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(packageName, 0);
				// An app that is installed but disabled reports false here.
				installed = info.enabled;
			} catch (PackageManager.NameNotFoundException e) {
			    installed = false;
			} catch (Exception e) {
			    installed = false;
			}
			
			return installed;
		}
}
