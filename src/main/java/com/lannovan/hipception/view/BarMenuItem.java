/*
 * A clickable menu entry that inflates an icon-plus-label layout into itself and fills both from
 * the barIcon and barText XML attributes. Every constructor inflates first and looks up the child
 * views next, because the setters called while reading attributes write into those views. The
 * one-argument constructor skips attributes, so the icon and text stay empty until set in code.
 */
package com.lannovan.hipception.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannovan.hipception.R;

public class BarMenuItem extends FrameLayout {

    ImageView ivIcon;
    TextView tvText;

    public BarMenuItem(Context context) {
        super(context);
        initInflates();
        initInstances();
    }

    public BarMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflates();
        initInstances();
        // Zeros pass no default style, leaving only the tag's own attributes and the theme to
        // supply values.
        initWithAttrs(attrs, 0, 0);
    }

    public BarMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInflates();
        initInstances();
        initWithAttrs(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BarMenuItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initInflates();
        initInstances();
        initWithAttrs(attrs, defStyleAttr, defStyleRes);
    }

    private void initInflates() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the layout's views under this FrameLayout, which is what lets
        // findViewById below find them.
        inflater.inflate(R.layout.bar_menu_item, this, true);
    }

    private void initInstances() {
        // The item itself takes clicks, not only its children.
        setClickable(true);
        // findViewById here
        ivIcon = findViewById(R.id.ivIcon);
        tvText = findViewById(R.id.tvText);
    }

    private void initWithAttrs(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.BarMenuItem,
                defStyleAttr, defStyleRes);

        try {
            // An attribute left out returns null, which leaves the icon and text empty.
            setIconDrawable(a.getDrawable(R.styleable.BarMenuItem_barIcon));
            setText(a.getString(R.styleable.BarMenuItem_barText));
        } finally {
            // Recycling in finally releases the TypedArray even if a setter throws.
            a.recycle();
        }
    }

    public String getText() {
        return tvText.getText().toString();
    }

    public void setIconBitmap(Bitmap bitmap) {
        ivIcon.setImageBitmap(bitmap);
    }

    public void setIconDrawable(Drawable drawable) {
        ivIcon.setImageDrawable(drawable);
    }

    public void setIconResourceId(int resId) {
        Drawable drawable;
        // From Lollipop on, the drawable is loaded with the current theme so theme attributes
        // inside it resolve; older releases only offer the call without a theme.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getContext().getResources().getDrawable(resId, getContext().getTheme());
        } else {
            drawable = getContext().getResources().getDrawable(resId);
        }

        setIconDrawable(drawable);
    }

    public void setText(String text) {
        tvText.setText(text);
    }

}
