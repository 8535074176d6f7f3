/*
 * Holds the settings for a title bar's right-hand button; @Keep stops code shrinking from removing
 * or renaming its members. Of its fields, CommonTitleFragment.setRightButton reads only img, title
 * and color, with img taking precedence.
 */
package com.quaredex.webview.title;

import android.support.annotation.Keep;

@Keep
public class RightBtnInfo {

    public int identifier;

    public int icon;

    public String title;

    public int color;

    public boolean enable = true;   //default enable

    public boolean hidden = false;  //default non-hidden

    public static String STYLE_TASK = "task";

    public static String STYLE_TASK_DEFAULT = "task_default";

    public boolean changeColor = false;

    public String badge;

    public boolean selected;

    public boolean selectable;

    public int rightBarItemImgStyle;

    public String textColor;

    public String img;

    public String style;

    public int width;

    @Override
    public String toString() {
        return "[ identifier = " + identifier + ", icon = " + icon + ", title = " + title + ", badge = " + badge + ", selected =" + selected + ", selectable =" + selectable + ", img =" + img + ", stype" + style + "]";
    }

}
