package kr.co.galnetra.cartoonmaker;

/**
 * Resource ids looked up by name (StringUtil.getResourceId reads these fields by reflection).
 */
public class ResourceIds {

	/**
	 * The drawables a sticker category names as its picture.
	 */
	public static class DrawableIds {
		public static final int gentleman_01 = R.drawable.gentleman_01;
		public static final int christmas_cookie_man_icon = R.drawable.christmas_cookie_man_icon;
	}
}
