package com.ixleto.stopwatch.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The container of a timer row's ring and its buttons. */
public class CircleButtonsLayout extends FrameLayout {

    public CircleButtonsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
