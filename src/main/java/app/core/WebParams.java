/*
 * Named string keys with no logic. Values mix lowercase, camelCase and snake_case spellings and do
 * not always match the constant names, so code that writes or reads them must share these
 * constants rather than retype the strings.
 */
package app.core;

public class WebParams {
	/**
	 * For example this constant holds "yyweburl", not a spelling derived from its name.
	 */
	public static final String PARAM_WEB_URL = "yyweburl";
	public static final String PARAM_WEB_TITLE = "yywebtitle";
	public static final String PARAM_USE_PAGE_TITLE = "usepagetitle";
	public static final String PARAM_USE_FEEDBACK = "usefeedback";
	public static final String PARAM_WEBVIEW_FEATURE = "webviewFeature";
	public static final String PARAM_RETURN_REFRESH = "return_refresh";
	// 局部刷新
	public static final String PARAM_RETURN_REFRESH_PART = "return_refresh_part";
	public static final String PARAM_FROM_BIND_PHONE = "isFromBindPhone";
	public static final String PARAM_FULL_SCREEN = "full_screen";
	public static final String PARAM_WEB_PAGE_BACK_STYLE = "web_page_back_style";
	public static final String PARAM_DISABLE_REFRESH = "disableRefresh";
	public static final String PARAM_EXIT = "exit";
	public static final String PARAM_HISTORY = "history";
	public static final String PARAM_LAYER = "layer";
	public static final String PARAM_SELF = "self";
}
