/*
 * Writes debug messages to Android's log when enabled is true; debug uses the shared default tag.
 */
package kr.co.galnetra.cartoonmaker.util;

import android.util.Log;

public class Logger {

    static String tag = "Cartoon Maker";

	public static boolean enabled = true;

	public static void debug(String msg){
		if(enabled){
			debugTagged(tag, msg);
		}
	}

	public static void debugTagged( String tag, String msg ){
        if(enabled){
		    Log.d( tag, msg );
        }
	}
}
