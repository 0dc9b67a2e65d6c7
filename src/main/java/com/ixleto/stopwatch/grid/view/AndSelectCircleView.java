/*
 * Builds a centered horizontal row of radio buttons that show only a background dot, which swaps
 * between a checked and an unchecked look. Sizes, spacing, colors and bitmap mode come from XML
 * attributes in the constructor and can be changed through the chained setters. Those values are
 * read only when populate rebuilds every button. populate checks the first button, uses each
 * button's position as its id and forwards the group's check changes to the registered
 * OnSelectListener. setSelectPosition moves the selection by index.
 */
package com.ixleto.stopwatch.grid.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.ixleto.stopwatch.R;

import units.DpUtil;

/** A horizontal row of RadioButtons drawn as dots, one of which is selected. */
@SuppressLint("Recycle")
public class AndSelectCircleView extends RadioGroup {
    /**
     * Pixel sizes of each dot and the left margin between neighbouring dots; populate reads all
     * three.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;
    private int itemSpacing = 0;
    private int uncheckedColor = Color.GRAY;
    private int checkedColor = Color.RED;
    private Drawable uncheckedDrawable = null;
    private Drawable checkedDrawable = null;
    /**
     * True gives circular bitmap dots of side min(itemWidth, itemHeight); false gives plain
     * colored rectangles of itemWidth by itemHeight.
     */
    private boolean useBitmap = true;

    /**
     * Read at each check change, so it may be set before or after populate.
     */
    private OnSelectListener selectListener;

    public interface OnSelectListener {
        void onSelect(int checkedId);
    }

    public AndSelectCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AndSelectCircleView);
        // Each size falls back to 8dp.
        this.itemWidth = array.getDimensionPixelSize(R.styleable.AndSelectCircleView_ascv_itemWidth, (int) DpUtil.dpToPx(8, context.getResources().getDisplayMetrics()));
        this.itemHeight = array.getDimensionPixelSize(R.styleable.AndSelectCircleView_ascv_itemHeight, (int) DpUtil.dpToPx(8, context.getResources().getDisplayMetrics()));
        this.itemSpacing = array.getDimensionPixelSize(R.styleable.AndSelectCircleView_ascv_itemSpacing, (int) DpUtil.dpToPx(8, context.getResources().getDisplayMetrics()));
        // Without these attributes the view uses bitmap dots that are gray when unchecked and red
        // when checked.
        this.useBitmap = array.getBoolean(R.styleable.AndSelectCircleView_ascv_useBitmap, true);
        this.uncheckedColor = array.getColor(R.styleable.AndSelectCircleView_ascv_uncheckedColor, Color.GRAY);
        this.checkedColor = array.getColor(R.styleable.AndSelectCircleView_ascv_checkedColor, Color.RED);
        array.recycle();
    }

    /**
     * Returns a size-by-size bitmap filled with one of the two colors; RGB_565 stores no alpha
     * channel.
     */
    private Bitmap createBitmap(boolean unselected, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(unselected ? uncheckedColor : checkedColor);
        return bitmap;
    }

    /**
     * Example: a width of 12px and a height of 8px give an 8px square bitmap that setCircular
     * rounds into a circle, while the ColorDrawable path uses a 12 by 8 box.
     */
    private Drawable drawable(boolean unselected) {
        if (useBitmap) {
            int size = Math.min(itemHeight, itemWidth);
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), createBitmap(unselected, size));
            drawable.setCircular(true);
            return drawable;
        } else {
            Drawable drawable = new ColorDrawable(unselected ? uncheckedColor : checkedColor);
            drawable.setBounds(0, 0, itemWidth, itemHeight);
            return drawable;
        }
    }

    /**
     * Rebuilds the row from scratch, and a count below 1 leaves it empty. The checked and
     * unchecked drawables are created once and shared by every button's StateListDrawable.
     */
    public void populate(int count) {
        clearButtons();
        if (count < 1) {
            return;
        }
        uncheckedDrawable = drawable(true);
        checkedDrawable = drawable(false);
        for (int i = 0; i < count; ++i) {
            RadioButton rb = new RadioButton(getContext());
            // Ids equal positions 0 to count-1, so the id passed to the listener is also the index
            // that setSelectPosition takes.
            rb.setId(i);
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
            // The empty state set matches any state, so it must come after the checked entry; the
            // first matching entry wins.
            drawable.addState(new int[]{}, uncheckedDrawable);
            // A transparent button drawable hides the stock radio circle, so only the background
            // dot shows.
            rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            rb.setBackgroundDrawable(drawable);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(itemWidth, itemHeight);
            // The first dot starts checked with no left margin, and each later dot is offset by
            // itemSpacing. So n dots span n*itemWidth + (n-1)*itemSpacing: three 8px dots with 8px
            // spacing take 40px.
            if (i == 0) {
                rb.setChecked(true);
                layoutParams.leftMargin = 0;
            } else {
                rb.setChecked(false);
                layoutParams.leftMargin = itemSpacing;
            }
            this.addView(rb, i, layoutParams);
        }
        // Replaced on each populate call; it forwards the id, which equals the index, of the newly
        // checked button to selectListener when one is set.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                if (selectListener != null) {
                    selectListener.onSelect(checkId);
                }
            }
        });
    }

    /**
     * Only removes the child views; the check-change listener set by populate stays attached.
     */
    public void clearButtons() {
        this.removeAllViews();
    }


    public AndSelectCircleView setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
        return this;
    }

    /**
     * The size, spacing, bitmap and color setters only store the value, so call populate
     * afterwards to rebuild the dots with it.
     */
    public AndSelectCircleView setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        return this;
    }

    public AndSelectCircleView setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
        return this;
    }

    public AndSelectCircleView setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        return this;
    }

    public AndSelectCircleView setUseBitmap(boolean useBitmap) {
        this.useBitmap = useBitmap;
        return this;
    }

    public AndSelectCircleView setUncheckedColor(int uncheckedColor) {
        this.uncheckedColor = uncheckedColor;
        return this;
    }

    public AndSelectCircleView setCheckedColor(int checkedColor) {
        this.checkedColor = checkedColor;
        return this;
    }

    /**
     * Indices outside 0 to childCount-1 are ignored. Checking a button inside the group unchecks
     * the previous one, and the group's change listener reports the new index.
     */
    public void setSelectPosition(int index) {
        if( index < getChildCount() && index >= 0) {
            ((RadioButton) getChildAt(index)).setChecked(true);
        }
    }
}
