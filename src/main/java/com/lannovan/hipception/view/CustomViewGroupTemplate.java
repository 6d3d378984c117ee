/*
 * Skeleton for a compound view: each constructor inflates sample_layout into this FrameLayout,
 * then runs empty steps for looking up children and reading XML attributes. The steps run in that
 * order so attribute handling can set values on child views that already exist.
 */
package com.lannovan.hipception.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lannovan.hipception.R;

public class CustomViewGroupTemplate extends FrameLayout {

    public CustomViewGroupTemplate(Context context) {
        super(context);
        initInflate();
        initInstances();
    }

    public CustomViewGroupTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflate();
        initInstances();
        initWithAttrs(attrs);
    }

    public CustomViewGroupTemplate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInflate();
        initInstances();
        initWithAttrs(attrs);
    }

    private void initInflate() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root and no third argument, inflate attaches the layout's views to this
        // view.
        inflater.inflate(R.layout.sample_layout, this);
    }

    private void initInstances() {
        // findViewById here
    }

    private void initWithAttrs(AttributeSet attrs) {
        // TypedArray under here
    }

}
