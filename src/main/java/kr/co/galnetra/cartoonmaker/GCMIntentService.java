/*
 * Turns GCM push messages into status-bar notifications and forwards registration changes to
 * GcmServerRegistrar. onMessage copies the extras into the push fields, maps a category name to a
 * numeric string and URL-decodes the three texts from EUC-KR. It initializes the shared
 * ImageLoader once, then picks a builder by the parsed pushType: 0 gives a plain notification, 2
 * big text, 3 a big picture after the image loads (big text if the load fails), 5 a custom
 * expanded view after the thumbnail loads, and any other value big text. Every builder posts under
 * id 800, so a new push replaces the one still showing.
 */
package kr.co.galnetra.cartoonmaker;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import kr.co.galnetra.cartoonmaker.preference.AppPreferences;
import kr.co.galnetra.cartoonmaker.util.DateUtil;
import kr.co.galnetra.cartoonmaker.util.GcmManager;
import kr.co.galnetra.cartoonmaker.util.GcmServerRegistrar;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.StringUtil;
import kr.co.galnetra.cartoonmaker.util.ToastUtil;

/**
 * GCMBaseIntentService delivers the push, deletion, error and registration callbacks to the
 * overrides below. The image branches post their loads to the main looper so that the loader's
 * listener runs on the main thread, not on the thread onMessage uses.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	/**
	 * These fields are overwritten on every onMessage call; the image callbacks, which run later
	 * on the main thread, are handed this push's values instead.
	 */
	String pushTitle = null;
	String pushSummary = null;
	String pushMsg = null;
	String pushPhoto = null;
	String pushSenderMbNum = null;
	String pushSenderMbProfilePath = null;
	String pushReturnUrl = null;
	String pushWisePopupBg = null;
	String pushUnseNum = null;
	String pushUnseInsertFlag = null;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ToastUtil.showToast(getApplicationContext(), pushMsg);
		}
	};

	/**
	 * The sender id goes to the base class constructor, which uses it when it registers the
	 * device.
	 */
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		// The sound and vibrate settings are read for each push, so a change to the preferences
		// applies to the next notification.
		AppPreferences appPreferences = new AppPreferences(context);
		String pushCategory;
		String pushType;
		// getExtras() must not be null here. A key missing from the push leaves its field null,
		// and the null is handled later by the decode guards and the type dispatch.
		pushCategory = intent.getExtras().getString("pushCategory");
		pushType = intent.getExtras().getString("pushType");
		pushTitle = intent.getExtras().getString("pushTitle");
		pushSummary = intent.getExtras().getString("pushSummary");
		pushMsg = intent.getExtras().getString("pushMsg");
		pushPhoto = intent.getExtras().getString("pushPhoto");
		pushSenderMbNum = intent.getExtras().getString("pushSenderMbNum");
		pushSenderMbProfilePath = intent.getExtras().getString("pushSenderMbProfilePath");
		pushReturnUrl = intent.getExtras().getString("pushReturnUrl");
		pushWisePopupBg = intent.getExtras().getString("pushWisePopupBg");
		pushUnseNum = intent.getExtras().getString("pushUnseNum");
		pushUnseInsertFlag = intent.getExtras().getString("pushUnseInsertFlag");

		// Category names are compared ignoring case, so "NOTE" and "note" both become stringOf(1).
		// Any other value, including null, stays as it was received.
		if ("Gallery".equalsIgnoreCase(pushCategory))
			pushCategory = StringUtil.stringOf(0);
		else if ("Note".equalsIgnoreCase(pushCategory))
			pushCategory = StringUtil.stringOf(1);
		else if ("Money".equalsIgnoreCase(pushCategory))
			pushCategory = StringUtil.stringOf(2);

		// These logs run before decoding, so the message appears still URL-encoded.
		Logger.debugTagged(TAG, "mPushMsg : " + pushMsg);
		Logger.debugTagged(TAG, "pushPhoto : " + pushPhoto);
		Logger.debugTagged(TAG, "mPushSenderMbNum : " + pushSenderMbNum);
		Logger.debugTagged(TAG, "mPushSenderMbProfilePath : " + pushSenderMbProfilePath);

		// The three texts arrive URL-encoded in EUC-KR. A missing one stays null, and the others
		// are decoded all the same.
		try {
			if (pushTitle != null) pushTitle = URLDecoder.decode(pushTitle, "EUC-KR");
			if (pushSummary != null) pushSummary = URLDecoder.decode(pushSummary, "EUC-KR");
			if (pushMsg != null) pushMsg = URLDecoder.decode(pushMsg, "EUC-KR");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// ImageLoader 초기화
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(config);

		// pushType is parsed again in each test. For "3", the tests for 0 and 2 fail and the image
		// branch runs. For "4" or an unparseable value, the final else posts big text.
		if (StringUtil.parseIntSafe(pushType) == 0) { // text push
			showNotification(context, pushTitle, pushSummary, pushMsg, appPreferences.isPushSound(),
					appPreferences.isPushVibrate());
		} else if (2 == StringUtil.parseIntSafe(pushType)) { // big text push
			showBigTextNotification(context, pushTitle, pushSummary, pushMsg, appPreferences.isPushSound(),
					appPreferences.isPushVibrate(), LoadingActivity.class);
		} else if (3 == StringUtil.parseIntSafe(pushType)) { // img push

			// The callbacks below run later on the main thread, so they use this push's own copies
			// of the fields, which the next push overwrites.
			final String title = pushTitle, summary = pushSummary, message = pushMsg, photo = pushPhoto;
			// 메인 쓰레드에서 이미지를 불러온 뒤 notification 생성
			new Handler(getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// The loader decodes the photo URL into a bitmap. The listener then posts
					// either the picture style or the big-text fallback, both under id 800.
					ImageLoader.getInstance().loadImage(photo, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The preferences are read again when the image arrives, so they
							// reflect the settings at load time rather than at receipt.
							showBigPictureNotification(context, title, summary, message, loadedImage,
									appPreferences.isPushSound(), appPreferences.isPushVibrate(), LoadingActivity.class);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							// 이미지 로딩 실패 시 텍스트 notification
							showBigTextNotification(context, title, summary, message,
									appPreferences.isPushSound(), appPreferences.isPushVibrate(), LoadingActivity.class);

						}
					});
				}
			});

		} else if (5 == StringUtil.parseIntSafe(pushType)) { // 커스텀 푸시

			// For this type, nothing is posted until the thumbnail has loaded or failed to load.
			showCustomNotification(context, pushCategory, pushTitle, pushSummary, pushMsg, pushPhoto,
					pushWisePopupBg, appPreferences.isPushSound(), appPreferences.isPushVibrate(), LoadingActivity.class);

		} else {
			showBigTextNotification(context, pushTitle, pushSummary, pushMsg, appPreferences.isPushSound(),
					appPreferences.isPushVibrate(), LoadingActivity.class);
		}

		// The service instance is handed to GcmManager before start is called. By this point, for
		// types 3 and 5, the notification may still be waiting on its image.
		GcmManager.setService(this);
		GcmManager.start();
	}

	/**
	 *
	 * <pre>
	 * BIG TEXT SYLE
	 * </pre>
	 *
	 * @param context
	 * @param title
	 * @param summary
	 * @param message
	 * @param sound
	 * @param vibrate
	 * @param targetActivity
	 */
	void showBigTextNotification(Context context, String title, String summary, String message, boolean sound,
			boolean vibrate, Class<?> targetActivity) {

		// The launcher bitmap is decoded again on every call and used as the large icon.
		Bitmap appIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

		// pending intent
		Intent intent = new Intent(context, targetActivity);
		int notificationId = 800;
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for the same target
		// activity instead of creating one per push.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// style
		NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
		// The summary and big title appear only in the expanded view. The collapsed view shows the
		// builder's title and the message.
		notiStyle.setSummaryText(summary);
		notiStyle.setBigContentTitle(title);
		notiStyle.bigText(StringUtil.fromHtml(message));

		NotificationCompat.Builder builder = null;

		// 사운드 -> o, 진동 -> o
		if (sound && vibrate) {
			// The four branches differ only in defaults and sound. The explicit resource sound is
			// set only when sound is on.
			builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher_noti)
					.setLargeIcon(appIcon).setTicker(StringUtil.fromHtml(message)).setContentTitle(title)
					.setContentText(StringUtil.fromHtml(message))
					.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
					.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push_sound))
					.setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_MAX);
			// big noti style
			builder.setStyle(notiStyle);
			// pending intent
			builder.setContentIntent(pendingIntent);

			// 사운드 -> o, 진동 -> x
		} else if (sound && !vibrate) {
			builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher_noti)
					.setLargeIcon(appIcon).setTicker(StringUtil.fromHtml(message)).setContentTitle(title)
					.setContentText(StringUtil.fromHtml(message)).setDefaults(Notification.DEFAULT_SOUND)
					.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push_sound))
					.setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_MAX);

			// big noti style
			builder.setStyle(notiStyle);

			// pending intent
			builder.setContentIntent(pendingIntent);

			// 사운드 -> x, 진동 -> o
		} else if (!sound && vibrate) {
			builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher_noti)
					.setLargeIcon(appIcon).setTicker(StringUtil.fromHtml(message)).setContentTitle(title)
					.setContentText(StringUtil.fromHtml(message)).setDefaults(Notification.DEFAULT_VIBRATE)
					.setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_MAX);

			// big noti style
			builder.setStyle(notiStyle);

			// pending intent
			builder.setContentIntent(pendingIntent);

			// 사운드 -> x, 진동 -> x
		} else {
			builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher_noti)
					.setLargeIcon(appIcon).setTicker(StringUtil.fromHtml(message)).setContentTitle(title)
					.setContentText(StringUtil.fromHtml(message)).setAutoCancel(true)
					.setPriority(NotificationCompat.PRIORITY_MAX);

			// big noti style
			builder.setStyle(notiStyle);

			// pending intent
			builder.setContentIntent(pendingIntent);
		}

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Id 800 is shared with every other builder here, so this replaces any notification this
		// service is already showing.
		mNotificationManager.notify(notificationId, builder.build());
	}

	/**
	 *
	 * <pre>
	 * Custom notification
	 * </pre>
	 *
	 * @param context
	 * @param category
	 * @param title
	 * @param summary
	 * @param message
	 * @param thumbnailUrl
	 * @param wisePopupBg
	 * @param sound
	 * @param vibrate
	 * @param targetActivity
	 */
	@SuppressLint("NewApi")
	private void showCustomNotification(final Context context, String category, final String title, String summary,
			final String message, String thumbnailUrl, String wisePopupBg, boolean sound, boolean vibrate,
			Class<?> targetActivity) {

		// The timestamp is taken before the thumbnail is fetched, so the notification shows the
		// receipt time even if the load takes a while.
		long whenDate = System.currentTimeMillis();

		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// pending intent
		Intent i = new Intent(context, targetActivity);
		// With CLEAR_TOP and SINGLE_TOP, a target activity already on top receives the intent in
		// its existing instance rather than being recreated.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Flags 0 with request code 0 returns any existing matching PendingIntent as it is,
		// instead of updating it.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, i, 0);

		// style
		NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
		notiStyle.setSummaryText(summary);
		notiStyle.setBigContentTitle(title);
		notiStyle.bigText(StringUtil.fromHtml(message));
		Logger.debugTagged(TAG, "NotificationCustomView isPushSound : " + sound);
		Logger.debugTagged(TAG, "NotificationCustomView isPushVibrate : " + vibrate);

		Notification notification = null;

		// 사운드 -> o, 진동 -> o
		if (sound && vibrate) {
			notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher_noti)
					.setWhen(whenDate).setTicker(StringUtil.fromHtml(message))
					.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push_sound))
					.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).setAutoCancel(true)
					.setContentIntent(pIntent).setContentTitle(title).setContentText(StringUtil.fromHtml(message))
					.setPriority(NotificationCompat.PRIORITY_MAX).build();

			// 사운드 -> o, 진동 -> x
		} else if (sound && !vibrate) {
			notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher_noti)
					.setWhen(whenDate).setTicker(StringUtil.fromHtml(message))
					.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push_sound))
					.setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true).setContentIntent(pIntent)
					.setContentTitle(title).setContentText(StringUtil.fromHtml(message)).setPriority(NotificationCompat.PRIORITY_MAX).build();

			// 사운드 -> x, 진동 -> o
		} else if (!sound && vibrate) {
			notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher_noti)
					.setWhen(whenDate).setTicker(StringUtil.fromHtml(message)).setDefaults(Notification.DEFAULT_VIBRATE)
					.setAutoCancel(true).setContentIntent(pIntent).setContentTitle(title)
					.setContentText(StringUtil.fromHtml(message)).setPriority(NotificationCompat.PRIORITY_MAX).build();

			// 사운드 -> x, 진동 -> x
		} else {
			notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher_noti)
					.setWhen(whenDate).setTicker(StringUtil.fromHtml(message)).setAutoCancel(true)
					.setContentIntent(pIntent).setContentTitle(title).setContentText(StringUtil.fromHtml(message))
					.setPriority(NotificationCompat.PRIORITY_MAX).build();
		}

		// The expanded view is filled in only after the thumbnail loads; a failed load posts the
		// notification without it.
		final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification);

		// notification is assigned in four branches, so it is not effectively final. This final
		// copy lets the listener capture it.
		final Notification finalNotification = notification;

		// The load is posted to the context's main looper, so both listener callbacks run on the
		// main thread.
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ImageLoader.getInstance().loadImage(thumbnailUrl, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						remoteViews.setImageViewResource(R.id.custom_noti_icon, R.drawable.ic_launcher);
						remoteViews.setTextViewText(R.id.tv_custom_noti_title, title);
						// The date text comes from DateUtil when the image arrives, which can
						// differ slightly from whenDate.
						remoteViews.setTextViewText(R.id.tv_custom_noti_date, DateUtil.currentTime());
						remoteViews.setTextViewText(R.id.custom_noti_text, StringUtil.fromHtml(message));
						remoteViews.setImageViewBitmap(R.id.iv_notification_photo, loadedImage);

						// The custom layout replaces the expanded view only. The collapsed view
						// keeps the title and text set on the builder.
						finalNotification.bigContentView = remoteViews;
						notificationManager.notify(800, finalNotification);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// Without the thumbnail the notification is posted as built.
						notificationManager.notify(800, finalNotification);
					}

				});
			}
		});

	}

	/**
	 *
	 * <pre>
	 * Custom 텍스트 notification
	 * </pre>
	 *
	 * @param context
	 * @param title
	 * @param summary
	 * @param message
	 * @param sound
	 * @param vibrate
	 */
	@SuppressLint("NewApi")
	private static void showNotification(Context context, String title, String summary, String message, boolean sound,
			boolean vibrate) {

		// A NullPointerException anywhere in building or posting is printed, and no notification
		// is shown.
		try {

			final int notificationId = 800;
			long when = System.currentTimeMillis();
			// This builder uses the framework Notification.Builder, whose setPriority needs API
			// 16; the NewApi suppression covers that.
			Notification.Builder mNoti = null;
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent(context, LoadingActivity.class);
			// Only this builder puts the title and message on the intent for LoadingActivity.
			intent.putExtra("title", title);
			intent.putExtra("message", message);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

			mNoti = new Notification.Builder(context);
			mNoti.setSmallIcon(R.drawable.ic_launcher_noti);
			mNoti.setTicker(StringUtil.fromHtml(message));
			mNoti.setWhen(when);
			mNoti.setContentTitle(title);
			mNoti.setContentText(StringUtil.fromHtml(message));
			mNoti.setContentIntent(pIntent);
			mNoti.setAutoCancel(true);
			mNoti.setPriority(Notification.PRIORITY_MAX);

			/*
			 * 알림내용 음성 진동 반드시 처리
			 */

			// 사운드 -> o, 진동 -> o
			if (sound && vibrate) {
				mNoti.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
				// Here the resource URI names the package literally, while the other builders
				// build it from getPackageName().
				mNoti.setSound(Uri.parse("android.resource://kr.co.galnetra.cartoonmaker/" + R.raw.push_sound));
				// 사운드 -> o, 진동 -> x
			} else if (sound && !vibrate) {
				mNoti.setDefaults(Notification.DEFAULT_SOUND);
				mNoti.setSound(Uri.parse("android.resource://kr.co.galnetra.cartoonmaker/" + R.raw.push_sound));
				// 사운드 -> x, 진동 -> o
			} else if (!sound && vibrate) {
				mNoti.setDefaults(Notification.DEFAULT_VIBRATE);
				// 사운드 -> x, 진동 -> x
			} else {
			}

			// With both flags off, no defaults or sound are set, so the notification is posted
			// silently under id 800.
			mNotificationManager.notify(notificationId, mNoti.build());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}// end of showNotification

	/**
	 *
	 * <pre>
	 * PICTURE 스타일 notification
	 * </pre>
	 *
	 * @param context
	 * @param title
	 * @param summary
	 * @param messageText
	 * @param photo
	 * @param sound
	 * @param vibrate
	 * @param targetActivity
	 */
	void showBigPictureNotification(Context context, String title, String summary, String messageText, Bitmap photo,
			boolean sound, boolean vibrate, Class<?> targetActivity) {

		Bitmap app_icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

		Intent intent = new Intent(context, targetActivity);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher_noti).setLargeIcon(app_icon).setTicker(StringUtil.fromHtml(messageText))
				.setContentTitle(title).setContentText(StringUtil.fromHtml(messageText)).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_MAX);

		// The expanded view shows the loaded bitmap under the title, with the message text as its
		// summary line.
		NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
		bigPicStyle.setBigContentTitle(title);
		bigPicStyle.setSummaryText(StringUtil.fromHtml(messageText));
		bigPicStyle.bigPicture(photo);
		builder.setStyle(bigPicStyle);

		builder.setContentIntent(resultPendingIntent);

		// 사운드 -> o, 진동 -> o
		if (sound && vibrate) {
			builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
			builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push_sound));
			// 사운드 -> o, 진동 -> x
		} else if (sound && !vibrate) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
			builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.push_sound));
			// 사운드 -> x, 진동 -> o
		} else if (!sound && vibrate) {
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		} else {

		}

		int notificationId = 800;

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager.notify(notificationId, builder.build());
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		String title = "Cartoon Maker";
		String summary = "";
		String message = "Delete GCM ID";
		showNotification(context, title, summary, message, false, false);
	}

	@Override
	public void onError(Context context, String errorId) {

	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {

		// The base implementation's return value decides whether the library retries the failed
		// operation.
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		// The new registration id is logged and passed to GcmServerRegistrar.
		Logger.debugTagged(TAG, "Device registered: regId = " + regId);
		GcmServerRegistrar.register(context, regId);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		// The id being unregistered is passed on so the registrar can drop it.
		Logger.debugTagged(TAG, "Device unregistered");
		GcmServerRegistrar.unregister(context, regId);
	}

}
