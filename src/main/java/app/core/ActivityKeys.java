/*
 * Constant holder with no behaviour: two request codes, two result codes, six string keys, and two
 * nested interfaces of small numbered style and mode values. Request and result codes share their
 * last two digits, 2010 with 3010 and 2011 with 3011.
 */
package app.core;

public class ActivityKeys {

	public static final int REQUEST_EDIT_PHOTO = 2010;
	public static final int REQUEST_CLIP_PORTRAIT = 2011;

	public static final int RESULT_EDIT_PHOTO = 3010;
	public static final int RESULT_CLIP_PORTRAIT = 3011;

	public static final String EXTRA_EDIT_PHOTO_PATH = "edit_photo_path_key";
	public static final String EXTRA_PORTRAIT_CLIP = "portrait_clip_key";
	public static final String EXTRA_RESULT_PATH = "result_path_key";
	public static final String EXTRA_TAKE_PHOTO_METHOD = "take_photo_method_key";
	public static final String EXTRA_SELECTED = "act_extra_key_selected";
	public static final String EXTRA_STYLE = "act_style_key";

	/**
	 * Interface fields are implicitly public static final, so these five values, 1 to 5, are read
	 * without any instance.
	 */
	public interface ActStyle {
		public static final int STYLE_1 = 1;
		public static final int STYLE_2 = 2;
		public static final int STYLE_3 = 3;
		public static final int STYLE_4 = 4;
		public static final int STYLE_5 = 5;
	}

	public interface PhotoMethod {
		public static final int MODE_0 = 0;
		public static final int MODE_1 = 1;
		public static final int MODE_2 = 2;
		public static final int MODE_3 = 3;
	}
}
