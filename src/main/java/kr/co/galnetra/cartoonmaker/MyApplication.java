package kr.co.galnetra.cartoonmaker;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

/**
 * The app: starts the image libraries and keeps the device's display size for the screens.
 */
public class MyApplication extends Application {

	private HashMap<String, Integer> mDeviceDisplaySize;

	@Override
	public void onCreate() {
		super.onCreate();
		Fresco.initialize(this);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
		}
	}

	public void setDeviceDisplaySize(HashMap<String, Integer> deviceDisplaySize) {
		mDeviceDisplaySize = deviceDisplaySize;
	}
}
