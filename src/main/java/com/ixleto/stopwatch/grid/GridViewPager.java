/*
 * A vertical layout that holds one GridLayout page, four columns by at most two rows, with a row
 * of page dots below it. setItemCount returns the Builder, whose setters store sizes, colours and
 * callbacks in this view's fields. Builder.show() computes the page count, syncs the dots and
 * calls refresh(), which rebuilds every cell on the current page from scratch. Choosing a dot or
 * clicking an item cell also calls refresh. Image, text and spacing sizes are stored in dp and
 * converted to pixels each time cells are built.
 */
package com.ixleto.stopwatch.grid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleto.stopwatch.grid.view.AndSelectCircleView;

import units.DpUtil;

/**
 * Pages of grid cells, one page shown at a time, with an AndSelectCircleView of dots to pick the
 * page. Cells 0..count-1 are filled by the ItemBinder; the cell after the last is the add cell.
 */
public class GridViewPager extends LinearLayout {

    public interface ItemBinder {
        void bind(ImageView image, TextView name, TextView detail, int index);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    private static final int COLUMNS = 4;
    private static final int ROWS = 2;
    /**
     * Eight cells per page; the page count and each page's first item index are based on this.
     */
    private static final int PAGE_SIZE = COLUMNS * ROWS;

    private final GridLayout page;
    private final AndSelectCircleView indicator;
    private final Builder builder = new Builder();

    private int itemCount;
    private int pageSpacing;
    private int imageWidth = 50;
    private int imageHeight = 50;
    private boolean imageRounded;
    private int imagePadding;
    private int textMarginTop;
    private int textColor = Color.BLACK;
    private int textSize = 14;
    private int columnSpacing;
    private int rowSpacing;
    private boolean indicatorVisible = true;
    /**
     * Opaque grey. These two colours serve both the dots and the cell image backgrounds, with the
     * selected colour marking clickedPos.
     */
    private int indicatorNormalColor = 0xFF9E9E9E;
    private int indicatorSelectedColor = Color.BLACK;
    private ItemBinder itemBinder;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    private int currentPage;
    /**
     * -1 means no cell is marked. The value is an item index across all pages, not a position on
     * the current page.
     */
    private int clickedPos = -1;

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        page = new GridLayout(context);
        page.setColumnCount(COLUMNS);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Choosing a dot changes only currentPage and rebuilds the cells; clickedPos is kept
        // across pages.
        indicator = new AndSelectCircleView(context, null);
        indicator.setOnSelectListener(index -> {
            currentPage = index;
            refresh();
        });
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The setters of the grid; show() lays it out with them. */
    public class Builder {
        public Builder setBackgroundColor(int color) {
            GridViewPager.this.setBackgroundColor(color);
            return this;
        }

        public Builder setPageSpacing(int dp) {
            pageSpacing = dp;
            return this;
        }

        public Builder setMarginTop(int dp) {
            // margins() casts this view's own LayoutParams, so the view must already have
            // margin-capable params from its parent. Unlike most setters, this one converts to
            // pixels immediately.
            margins().topMargin = px(dp);
            return this;
        }

        public Builder setMarginBottom(int dp) {
            margins().bottomMargin = px(dp);
            return this;
        }

        public Builder setImageWidth(int dp) {
            imageWidth = dp;
            return this;
        }

        public Builder setImageHeight(int dp) {
            imageHeight = dp;
            return this;
        }

        public Builder setImageRounded(boolean rounded) {
            imageRounded = rounded;
            return this;
        }

        public Builder setImagePadding(int dp) {
            imagePadding = dp;
            return this;
        }

        public Builder setTextMarginTop(int dp) {
            textMarginTop = dp;
            return this;
        }

        public Builder setTextColor(int color) {
            textColor = color;
            return this;
        }

        public Builder setTextSize(int sp) {
            textSize = sp;
            return this;
        }

        public Builder setColumnSpacing(int dp) {
            columnSpacing = dp;
            return this;
        }

        public Builder setRowSpacing(int dp) {
            rowSpacing = dp;
            return this;
        }

        public Builder setIndicatorVisible(boolean visible) {
            indicatorVisible = visible;
            return this;
        }

        /**
         * The indicator was added with LinearLayout.LayoutParams in the constructor, which is why
         * this cast holds.
         */
        public Builder setIndicatorMarginTop(int dp) {
            ((LayoutParams) indicator.getLayoutParams()).topMargin = px(dp);
            return this;
        }

        public Builder setIndicatorMarginBottom(int dp) {
            ((LayoutParams) indicator.getLayoutParams()).bottomMargin = px(dp);
            return this;
        }

        public Builder setIndicatorWidth(int dp) {
            indicator.setItemWidth(px(dp));
            return this;
        }

        public Builder setIndicatorHeight(int dp) {
            indicator.setItemHeight(px(dp));
            return this;
        }

        public Builder setIndicatorSpacing(int dp) {
            indicator.setItemSpacing(px(dp));
            return this;
        }

        public Builder setIndicatorRound(boolean round) {
            indicator.setUseBitmap(round);
            return this;
        }

        public Builder setIndicatorNormalColor(int color) {
            // Kept in the field as well as on the dots, because cell() colours the image
            // backgrounds with it.
            indicatorNormalColor = color;
            indicator.setUncheckedColor(color);
            return this;
        }

        public Builder setIndicatorSelectedColor(int color) {
            indicatorSelectedColor = color;
            indicator.setCheckedColor(color);
            return this;
        }

        public Builder setItemBinder(ItemBinder binder) {
            itemBinder = binder;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            clickListener = listener;
            return this;
        }

        public Builder setOnItemLongClickListener(OnItemLongClickListener listener) {
            longClickListener = listener;
            return this;
        }

        public void show() {
            GridViewPager.this.show();
        }
    }

    /**
     * Returns the one shared Builder, so a chain started here always configures this view and ends
     * with show().
     */
    public Builder setItemCount(int count) {
        itemCount = count;
        return builder;
    }

    public int getClickedPos() {
        return clickedPos;
    }

    /** -1 for none; the clicked cell is marked. */
    public void setClickedPos(int position) {
        clickedPos = position;
    }

    private void show() {
        // This is one page more than the number of whole pages of items, which leaves room for the
        // add cell. For example, 7 items give 7 / 8 + 1 = 1 page holding cells 0 to 7. 8 items
        // give 2 pages, and the second holds only the add cell at index 8.
        int pages = itemCount / PAGE_SIZE + 1;
        // Keeps the current page in range when the count shrinks, e.g. page 2 falls back to page 0
        // when only one page remains.
        currentPage = Math.min(currentPage, pages - 1);
        indicator.populate(pages);
        indicator.setSelectPosition(currentPage);
        indicator.setVisibility(indicatorVisible ? VISIBLE : GONE);
        refresh();
    }

    /** Lays out the cells of the current page again. */
    public void refresh() {
        page.removeAllViews();
        // Page spacing is applied as left and right padding on the grid, not as space between
        // pages.
        page.setPadding(px(pageSpacing), 0, px(pageSpacing), 0);
        int first = currentPage * PAGE_SIZE;
        // Covers item indexes first to first + 7 and stops after itemCount, which is the add cell.
        // The add cell therefore appears only on the page that contains index itemCount.
        for (int index = first; index <= itemCount && index < first + PAGE_SIZE; index++) {
            page.addView(cell(index));
        }
    }

    private LinearLayout cell(int index) {
        Context context = getContext();
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        // A column spec with weight 1 and a width of 0 splits each row's width equally among the
        // four columns.
        GridLayout.LayoutParams cellParams = new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        cellParams.width = 0;
        cellParams.setMargins(px(columnSpacing), px(rowSpacing), px(columnSpacing), px(rowSpacing));
        cell.setLayoutParams(cellParams);

        ImageView image = new ImageView(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(imageRounded ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        // The image background doubles as the selection mark: the clicked item gets the selected
        // colour and every other cell gets the normal colour.
        shape.setColor(index == clickedPos ? indicatorSelectedColor : indicatorNormalColor);
        image.setBackground(shape);
        image.setPadding(px(imagePadding), px(imagePadding), px(imagePadding), px(imagePadding));
        cell.addView(image, new LayoutParams(px(imageWidth), px(imageHeight)));

        TextView name = text(context);
        ((LayoutParams) name.getLayoutParams()).topMargin = px(textMarginTop);
        cell.addView(name);
        // The add cell shows "+" and has no detail line. It is not passed to the binder, and it
        // reports index itemCount to the click listener without changing clickedPos.
        if (index == itemCount) {
            name.setText("+");
            cell.setOnClickListener(v -> clickListener.onItemClick(index));
            return cell;
        }
        TextView detail = text(context);
        cell.addView(detail);
        // The binder runs after the default background and padding are set, so it can override the
        // image, the texts or the background.
        itemBinder.bind(image, name, detail, index);
        // The cell is marked and the page redrawn before the listener runs, so the listener reads
        // the new index from getClickedPos().
        cell.setOnClickListener(v -> {
            clickedPos = index;
            refresh();
            clickListener.onItemClick(index);
        });
        cell.setOnLongClickListener(v -> {
            longClickListener.onItemLongClick(index);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
        return cell;
    }

    private TextView text(Context context) {
        TextView text = new TextView(context);
        text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        text.setTextColor(textColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    private MarginLayoutParams margins() {
        return (MarginLayoutParams) getLayoutParams();
    }

    private int px(int dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) DpUtil.dpToPx(dp, metrics);
    }
}
