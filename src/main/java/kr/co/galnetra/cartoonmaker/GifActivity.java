/*
 * Shows one animated image in a Fresco drawee view: onCreate reads the MyCartoonBean extra, then
 * sets up the view. The view has a 3:4 aspect ratio, a circular progress drawable, tap-to-retry
 * and autoplay. A controller listener keeps the Animatable once the final image is set.
 */
package kr.co.galnetra.cartoonmaker;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import kr.co.galnetra.cartoonmaker.model.MyCartoonBean;
import kr.co.galnetra.cartoonmaker.ui.CircleProgressDrawable;

public class GifActivity extends AppCompatActivity {

	private static final String TAG = GifActivity.class.getSimpleName();
	private static final int LAYOUT_XML = R.layout.activity_gif;

	/**
	 * Callers put the MyCartoonBean parcelable under this key.
	 */
	public static String extraMyCartoonBean = "extra_my_cartoon_bean";
	private Animatable animatableGif;

	private GifActivity mGifActivity;

	private MyCartoonBean mMyCartoonBean;

	private void loadCartoonBean() {
		// The intent must carry extras. getParcelable returns null if the key is absent.
		mMyCartoonBean = getIntent().getExtras().getParcelable(extraMyCartoonBean);
	}

	private void initGifView() {
		String gif = "http://s3.amazonaws.com/giphygifs/media/4aBQ9oNjgEQ2k/giphy.gif";
		String previewUrl = getString(R.string.gif_preview_url);
		SimpleDraweeView gifImageView = (SimpleDraweeView) findViewById(R.id.iv_gif);
		// Width over height is 0.75, so a view 300 px wide is 400 px tall.
		gifImageView.setAspectRatio(3.f / 4);
		gifImageView.getHierarchy().setProgressBarImage(new CircleProgressDrawable());
		Uri gifUri = Uri.parse(gif);
		// This overrides the first URI, so only previewUrl is ever loaded.
		gifUri = Uri.parse(previewUrl);

		// Tap-to-retry lets the user reload after a failed fetch. Autoplay starts the animation as
		// soon as the final image is ready.
		DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(gifUri)
				.setTapToRetryEnabled(true).setAutoPlayAnimations(true)
				.setControllerListener(new BaseControllerListener() {
					// Only a non-null Animatable is stored. A still image yields null and leaves
					// the field as it was.
					public void saveAnimatable(String id, ImageInfo imageInfo, Animatable animatable) {
						if (animatable != null) {
							animatableGif = animatable;
						}
					}

					@Override
					public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {

						// The listener is raw-typed, so imageInfo arrives as Object and is cast to
						// ImageInfo here.
						saveAnimatable(id, (ImageInfo) imageInfo, animatable);
					}
				}).build();
		gifImageView.setController(controller);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LAYOUT_XML);

		// The bean is read before the view is set up.
		loadCartoonBean();

		initGifView();
	}
}
