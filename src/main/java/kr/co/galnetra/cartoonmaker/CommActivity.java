package kr.co.galnetra.cartoonmaker;

import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import kr.co.galnetra.cartoonmaker.util.StringUtil;

/**
 * Base of the home screen: how a new picture is started, and the user's profile shown in the
 * home's header, which other screens refresh after changing it.
 */
public class CommActivity extends AppCompatActivity {

	/** Where a new drawing starts from; screens pass its ordinal as "extra_canvas_from". */
	public enum CartoonNew {
		CANVAS, ALBUM, CAMERA, UNDERSKETCH
	}

	private static ImageView sProfileImage;
	private static TextView sProfileName;

	protected void setProfileViews(ImageView profileImage, TextView profileName) {
		sProfileImage = profileImage;
		sProfileName = profileName;
	}

	@Override
	protected void onDestroy() {
		if (sProfileImage != null && sProfileImage.getContext() == this) {
			sProfileImage = null;
			sProfileName = null;
		}
		super.onDestroy();
	}

	public static void loadProfileImage() {
		if (sProfileImage == null) {
			return;
		}
		String path = MainActivity.cartoonHelper.getProfilePath();
		if (StringUtil.isEmptyString(path)) {
			sProfileImage.setImageResource(R.drawable.icon_user_profile);
		} else {
			Glide.with(sProfileImage.getContext()).load(path).into(sProfileImage);
		}
	}

	public static void loadProfileName() {
		if (sProfileName != null) {
			sProfileName.setText(MainActivity.cartoonHelper.getUserName());
		}
	}
}
