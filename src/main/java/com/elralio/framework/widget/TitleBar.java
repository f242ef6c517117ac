/*
 * Builds in code a vertical layout of a 48dp white bar above a hint strip that starts hidden. The
 * bar is a frame holding a left group (back image and label), a centred title and a right group
 * (image, text and an overlaid red dot), and all three send clicks to the one listener. setMode
 * decides from the TitleMode name which parts show, while the setters only change content, so a
 * part set while hidden stays hidden until a mode shows it. Tests in the document find the bar as
 * child 0, the hint as child 1 and the bar's parts as its children 0 to 2.
 */
package com.elralio.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elralio.waigou.R;

/**
 * Title bar: left (image, text or both), centre text, right (image or text) with a red dot, and a
 * no-network hint below the bar.
 */
public class TitleBar extends LinearLayout implements View.OnClickListener {

    /** Content of left_centre_right; BLEND shows the image and the text. */
    public enum TitleMode {
        /**
         * Each name reads left_centre_right; setMode splits it on the underscores, so new
         * constants must keep three parts made of IMG, TEXT, BLEND or NULL.
         */
        IMG_TEXT_NULL, IMG_TEXT_IMG, IMG_TEXT_TEXT, NULL_TEXT_TEXT, NULL_NULL_NULL, BLEND_TEXT_NULL
    }

    public interface OnTitleActionListener {
        void onTitleLeftClick();

        void onTitleCenterClick();

        void onTitleRightClick();
    }

    private LinearLayout left;
    private ImageView leftImg;
    private TextView leftText;
    private TextView centerText;
    private FrameLayout right;
    private ImageView rightImg;
    private TextView rightText;
    private View rightDot;
    private TextView hint;
    private OnTitleActionListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        FrameLayout bar = new FrameLayout(context);
        bar.setBackgroundColor(Color.WHITE);
        // This is child 0 of this layout; the hint added below becomes child 1.
        addView(bar, LayoutParams.MATCH_PARENT, dp(48));

        left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        left.setPadding(dp(12), 0, dp(12), 0);
        leftImg = new ImageView(context);
        leftImg.setImageResource(R.drawable.back3);
        left.addView(leftImg, dp(24), dp(24));
        leftText = text(context, 15);
        // Only left parts of TEXT or BLEND show this label; the default mode hides it.
        leftText.setText("返回");
        left.addView(leftText);
        // Left is added first, centre second and right third, which gives the bar's child indices
        // 0, 1 and 2 that the tests read.
        bar.addView(left, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT));

        centerText = text(context, 18);
        bar.addView(centerText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        right = new FrameLayout(context);
        right.setPadding(dp(12), 0, dp(12), 0);
        rightImg = new ImageView(context);
        // The image and the text are both centred in the right group; setMode shows at most one of
        // them.
        right.addView(rightImg, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.CENTER));
        rightText = text(context, 15);
        right.addView(rightText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        rightDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        rightDot.setBackgroundDrawable(dot);
        // Puts the dot at the right group's top right, inside its 12dp padding and 10dp down from
        // the top of the bar.
        FrameLayout.LayoutParams dotLp = new FrameLayout.LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.RIGHT);
        dotLp.topMargin = dp(10);
        rightDot.setVisibility(GONE);
        right.addView(rightDot, dotLp);
        bar.addView(right, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT));

        hint = text(context, 13);
        hint.setText("网络不可用，请检查网络设置");
        hint.setBackgroundColor(0xFFFFE0B2);
        hint.setPadding(0, dp(6), 0, dp(6));
        hint.setVisibility(GONE);
        // Shown by showHint; while GONE it adds no height below the bar.
        addView(hint, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        left.setOnClickListener(this);
        centerText.setOnClickListener(this);
        right.setOnClickListener(this);
        // Default: back image on the left, the title, and nothing on the right.
        setMode(TitleMode.IMG_TEXT_NULL);
    }

    private TextView text(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(0xFF333333);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine();
        return tv;
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setActionListener(OnTitleActionListener listener) {
        this.listener = listener;
    }

    public void setMode(TitleMode mode) {
        // Example: IMG_TEXT_TEXT gives the parts IMG, TEXT and TEXT, so the back image, the title
        // and the right text show, while the back label and the right image hide. BLEND_TEXT_NULL
        // shows both left views and hides the whole right group.
        String[] parts = mode.name().split("_");
        leftImg.setVisibility(parts[0].equals("IMG") || parts[0].equals("BLEND") ? VISIBLE : GONE);
        leftText.setVisibility(parts[0].equals("TEXT") || parts[0].equals("BLEND") ? VISIBLE : GONE);
        // Hiding the group, not just its children, also removes its padding and its click area.
        left.setVisibility(parts[0].equals("NULL") ? GONE : VISIBLE);
        centerText.setVisibility(parts[1].equals("NULL") ? GONE : VISIBLE);
        rightImg.setVisibility(parts[2].equals("IMG") ? VISIBLE : GONE);
        rightText.setVisibility(parts[2].equals("TEXT") ? VISIBLE : GONE);
        right.setVisibility(parts[2].equals("NULL") ? GONE : VISIBLE);
    }

    public void setLeftShow(int drawableRes) {
        leftImg.setImageResource(drawableRes);
    }

    public void setCenterShow(String text) {
        centerText.setText(text);
    }

    public void setRightShow(String text) {
        rightText.setText(text);
    }

    public void setRightShow(int drawableRes) {
        rightImg.setImageResource(drawableRes);
    }

    public void showHint() {
        hint.setVisibility(VISIBLE);
    }

    public void hideHint() {
        hint.setVisibility(GONE);
    }

    public void showRightHint() {
        rightDot.setVisibility(VISIBLE);
    }

    public void hideRightHint() {
        rightDot.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while no listener is set.
        if (listener == null) {
            return;
        }
        if (v == left) {
            listener.onTitleLeftClick();
        } else if (v == centerText) {
            listener.onTitleCenterClick();
        } else {
            listener.onTitleRightClick();
        }
    }
}
