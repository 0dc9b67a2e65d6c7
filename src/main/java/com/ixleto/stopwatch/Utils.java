package com.ixleto.stopwatch;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class Utils {

	private static long lastClickTime = 0;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if ( 0 < timeD && timeD < 800 ) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static String getCurTime() {

		Calendar c = Calendar.getInstance();
		c.setTimeZone( TimeZone.getTimeZone( "GMT+8:00" ) );
		String year = String.valueOf(c.get(Calendar.YEAR));
		boolean isAM = (0 == c.get(Calendar.AM_PM));
		int hour = isAM ? c.get(Calendar.HOUR) : c.get(Calendar.HOUR) + 12;
		return String.format( year + "-%02d-%02d %02d:%02d:%02d", ( c.get( Calendar.MONTH ) + 1 ), c.get( Calendar.DAY_OF_MONTH ),
				hour, c.get( Calendar.MINUTE ), c.get( Calendar.SECOND ) );
	}

	public static void popLongShow( Context context, String str ) {
		Toast toast = Toast.makeText( context, "", Toast.LENGTH_LONG );
		toast.setText( str );
		toast.show();
	}

	public static void popShortShow( Context context, String str ) {
		Toast toast = Toast.makeText( context, "", Toast.LENGTH_SHORT );
		toast.setText( str );
		toast.show();
	}

	public static boolean isInteger( String str ) {
		Pattern pattern = Pattern.compile( "^[-\\+]?[\\d]+$" );
		return pattern.matcher( str ).matches();
	}

	public static boolean isDuringSpecificTime( SPUtil spUtil, String callNamePoint ) {
		Calendar c = Calendar.getInstance();

		int year = c.get( Calendar.YEAR );
		int month = c.get( Calendar.MONTH );
		int day = c.get( Calendar.DAY_OF_MONTH );

		// at most 4 times
		if ( 2020 == year && 3 == month && day >= 1 && day <= 3 && callNamePoint.equals( "main_bottom_banner" ) ) {
			int times = spUtil.getCount();
			if ( times < 4 ) {
				spUtil.setCount( times + 1 );
				return true;
			}
		}
		return false;
	}

	public static String getFileNameWithSuffix( String url ) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		int slash = url.lastIndexOf( "/" );
		if ( slash != -1 ) {
			return url.substring( slash + 1 );
		} else {
			return "";
		}

	}

	public static String getFileNameWithNoSuffix( String url ) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		int slash = url.lastIndexOf( "/" );
		if ( slash != -1 ) {
			String name = url.substring( slash + 1 );
			int dot = name.lastIndexOf( "." );
			if ( dot != -1 )
				return name.substring( 0, dot );
			else
				return name;
		} else {
			return "";
		}
	}

	public static boolean renameFile( String path, String nameSrc, String nameDes ) {
		File fileSrc = new File( path + nameSrc );
		File fileDes = new File( path + nameDes );
		return fileSrc.renameTo( fileDes );
	}

	public static String restorePath( String path ) {
		if ( path.startsWith( "/sdcard" ) ) {
			return path.replace( "/sdcard", "/storage/emulated/0" );
		} else {
			return path;
		}
	}

	public static String formatTime( int time, boolean isNeceHours ) {
		String hour;
		String minute;
		String second;
		int hi = time / (60 * 60);
		if ( hi > 9 ) {
			hour = hi + "";
		} else {
			hour = "0" + hi;
		}
		int mi = ( time % (60 * 60) ) / 60;
		if ( mi > 9 ) {
			minute = mi + "";
		} else {
			minute = "0" + mi;
		}
		int si = ( time % (60 * 60) ) % 60;
		if ( si > 9 ) {
			second = si + "";
		} else {
			second = "0" + si;
		}
		if ( isNeceHours && 0 == hi ) {
			return minute + ":" + second;
		} else {
			return hour + ":" + minute + ":" + second;
		}
	}

	public static boolean useNewPolicy = false;

	public static boolean getUseNewPolicy() {
		return useNewPolicy;
	}

	public static void setUseNewPolicy( boolean use ) {
		useNewPolicy = use;
	}

	public static void saveInstallData( SPUtil spUtil ) {
		Calendar c = Calendar.getInstance();
		int year = c.get( Calendar.YEAR );
		int month = c.get( Calendar.MONTH );
		int day = c.get( Calendar.DAY_OF_MONTH );
		spUtil.setInstallYear( year );
		spUtil.setInstallMonth( month );
		spUtil.setInstallDay( day );
	}

	public static int getScreenWidthDp( Context context ) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;
		return (int) ( dm.widthPixels / density );
	}

	public static int getScreenHeightDp( Context context ) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;
		return (int) ( dm.heightPixels / density );
	}

	public static int getSplashLogoDp( Context context ) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float density = dm.density;
		return (int) ( 126 / density );
	}

	public static int getScreenWidthPx( Context context ) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeightPx( Context context ) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static int getSplashLogoPx( Context context ) {
		return 126;
	}

	public static final int REQUEST_CODE = 111;
	public static final int REQUEST_IMAGE = 112;

	public static void goToPrivacy( Context context ) {
		boolean usePolicy = getUseNewPolicy();
		Intent intent;
		if ( usePolicy ) {
			intent = new Intent( context, PolicyActivity.class );
		} else {
			intent = new Intent( context, PrivacyActivity.class );
		}
		context.startActivity( intent );
	}

	public static void log( String msg ) {
		Log.i( "stopwatch_log", msg );
	}

	public static void vibrate( Context context, long ms ) {
		Vibrator vibrator = (Vibrator) context.getSystemService( Context.VIBRATOR_SERVICE );
		if ( vibrator != null ) {
			vibrator.vibrate( ms );
		}
	}

	/** Milliseconds on the clock that the stopwatch and the timers count on. */
	public static long nowMillis() {
		return SystemClock.elapsedRealtime();
	}

	/** No ad on the first launch: ads start once the launch count has been recorded. */
	public static boolean shouldShowAd( SPUtil spUtil ) {
		return spUtil.getCount() > 0;
	}
}
