package kr.co.galnetra.cartoonmaker.util;

import android.app.Activity;
import android.os.Build;

public class DeviceInfo {

	public static String logTag = "UUIDMakeActivity";
    /**
     * The field is static, so every constructor call replaces the Activity shared by all
     * instances.
     */
    public static Activity activity;

    public DeviceInfo(Activity activity){
        this.activity = activity;
    }

	/**
	 * Get Android OS Version
	 *
	 * @return OS Version
	 */
	public static String getOsVersion(){

		String ver = Build.VERSION.RELEASE;

		// The log label says androidId, but the logged value is the OS release string.
		Logger.debugTagged(logTag, "androidId : " + ver);

		return ver;
	}

	/**
	 * Get Android device model
	 *
	 * @return Device model string
	 */
	public String getDeviceModel(){

		String model = Build.MODEL;

		Logger.debugTagged(logTag, "deviceModel : " + model);

		return model;
    }
}
