/*
 * Builds a reusable title bar fragment with a back button, a title shown either as text or as an
 * image, and an optional right-hand button. The title setters cache their value in titleString or
 * titleResId, so they can be called before onCreateView; onCreateView then applies the cached
 * icon, or else the cached text. Most other setters touch views directly and need the view to
 * exist first. The back button does nothing on click unless setBackClickListener has supplied a
 * listener.
 */
package com.quaredex.webview.title;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaredex.webview.AppResources;

import tv.athena.util.CollectionUtils;

import app.core.ImageLoader;

public class CommonTitleFragment extends Fragment {

    private ImageView backButton;

    private TextView titleText;

    private ImageView titleImage;

    private ImageView rightImage;

    private TextView rightTitle;

    private View.OnClickListener backClickListener;

    /**
     * Cached title state: a positive titleResId wins over titleString, and each title setter
     * resets the other, so only one is pending.
     */
    private String titleString;

    private int titleResId = -1;

    private ViewGroup rootLayout;

    private View divider;

    /**
     * Stays true when the no-argument newInstance is used, so the back button shows by default.
     */
    private boolean showBackBtn = true;

    private static final String TAG = "CommonTitleFragment";

    /**
     * While set, setTitle only caches its string and setTitleColor does nothing; hideTitle sets
     * the flag and showTitle clears it.
     */
    private boolean titleHidden = false;

    public static final String ARG_SHOW_BACK_BTN = "isShowBackBtn";

    public static CommonTitleFragment newInstance() {
        return new CommonTitleFragment();
    }

    public static CommonTitleFragment newInstance(boolean isShowBackButton) {
        CommonTitleFragment fragment = new CommonTitleFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_BACK_BTN, isShowBackButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.layout.layout_common_title, container, false);
        if (getArguments() != null) {
            showBackBtn = getArguments().getBoolean(ARG_SHOW_BACK_BTN);
        }
        titleText = view.findViewById(AppResources.id.text_title);
        titleImage = view.findViewById(AppResources.id.image_title);
        backButton = view.findViewById(AppResources.id.back);
        rightImage = view.findViewById(AppResources.id.right_image);
        rightTitle = view.findViewById(AppResources.id.right_title);
        // Routes clicks through onBackClicked, so a listener set after the view exists is still
        // picked up.
        backButton.setOnClickListener((v) -> {
            onBackClicked(v);
        });
        backButton.setVisibility(showBackBtn ? View.VISIBLE : View.GONE);
        // Re-applies a title that was set before the view existed; the icon takes priority, and an
        // empty cached string leaves the layout's own text.
        if (titleResId > 0) {
            setTitleIcon(titleResId);
        } else if (!CollectionUtils.isEmptyText(titleString)) {
            setTitle(titleString);
        }
        divider = view.findViewById(AppResources.id.divider);
        rootLayout = view.findViewById(AppResources.id.root);
        return view;
    }

    private void onBackClicked(View v) {
        if (backClickListener != null) {
            backClickListener.onClick(v);
        }
    }

    public void setDividerVisible(boolean visible) {
        if (divider == null) {
            return;
        }
    }

    public void hideTitle() {
        if (titleText == null) {
            return;
        }
        titleHidden = true;
        titleText.setText("");
        titleText.setVisibility(View.INVISIBLE);
    }

    /**
     * Only makes the view visible again. The text that hideTitle cleared is not restored, so a
     * later setTitle call is needed to show words.
     */
    public void showTitle() {
        if (titleText == null) {
            return;
        }
        titleHidden = false;
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * Caches first and then returns if the views are missing or the title is hidden, so
     * onCreateView can still apply the string later.
     */
    public void setTitle(String title) {
        this.titleString = title;
        this.titleResId = -1;
        if (titleText == null || titleImage == null || titleHidden) {
            return;
        }
        titleText.setText(titleString);
        titleImage.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.VISIBLE);
    }

    public void setTitleColor(int color) {
        if (titleText == null || titleImage == null || titleHidden) {
            return;
        }
        titleText.setTextColor(color);
    }

    /**
     * Not blocked by titleHidden. A non-positive id, such as the -1 reset value, leaves both the
     * image and the text invisible.
     */
    public void setTitleIcon(int drawable) {
        titleString = "";
        this.titleResId = drawable;
        if (titleText == null || titleImage == null) {
            return;
        }
        titleImage.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.INVISIBLE);

        if (titleResId > 0) {
            titleImage.setImageResource(this.titleResId);
        } else {
            titleImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs onCreateView to have run, since backButton is only assigned there; setBackEnabled and
     * setRightButton have the same requirement for their views.
     */
    public void setBackVisibility(int visible) {
        backButton.setVisibility(visible);
    }

    /**
     * The colour filter is cleared first, so re-enabling removes the tint. Disabling tints with
     * SRC_IN, which keeps the icon's shape but replaces its colours.
     */
    public void setBackEnabled(boolean enabled) {
        backButton.clearColorFilter();
        if (enabled) {
            backButton.setEnabled(true);
        } else {
            backButton.setEnabled(false);
            backButton.setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setBackClickListener(View.OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    /**
     * A non-empty img wins and is loaded through ImageLoader into the image button. Otherwise a
     * non-empty title shows the text button in btnInfo.color. If both are empty, nothing changes.
     */
    public void setRightButton(RightBtnInfo btnInfo, View.OnClickListener listener) {
        if (btnInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(btnInfo.img)) {
            rightTitle.setVisibility(View.GONE);
            rightImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(btnInfo.img, rightImage);
            rightImage.setOnClickListener(listener);
        } else if (!TextUtils.isEmpty(btnInfo.title)) {
            rightImage.setVisibility(View.GONE);
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText(btnInfo.title);
            rightTitle.setTextColor(btnInfo.color);
            rightTitle.setOnClickListener(listener);
        }
    }

    /**
     * Searches the whole host activity, not only this fragment, so getActivity() must be non-null.
     * Empty text hides the view with INVISIBLE, which keeps its space in the layout.
     */
    public void setTextById(int id, String text) {
        TextView view = getActivity().findViewById(id);
        if (view == null) {
            return;
        }
        if (CollectionUtils.isEmptyText(text)) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    public void setBackImage(String backImage){
        ImageLoader.loadImage(backImage, backButton);
    }

    public void setBackImageResource(int resId) {
        if (backButton != null) {
            backButton.setImageResource(resId);
        }
    }

    /**
     * The title views serve as a check that the view was created; the divider gets the same colour
     * so it blends into the bar.
     */
    public void setBackgroundColor(int color) {
        if (titleText == null || titleImage == null) {
            return;
        }
        rootLayout.setBackgroundColor(color);
        if (divider != null) {
            divider.setBackgroundColor(color);
        }
    }

    /**
     * Inflates with a null parent, so the root's layout_ attributes take no effect until it is
     * added to a parent with its own params.
     */
    public static class InflateHelper {
        public static View inflate(LayoutInflater inflater, int resId) {
            return inflater.inflate(resId, null);
        }
    }

}
