package com.telsadex.hexinlvxing.ui.express;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsadex.hexinlvxing.R;

import java.util.List;

/**
 * Shows tags as small labels (layout tag) placed left to right and wrapped onto new lines,
 * spaced by the dimens tag_horizontal_spacing and tag_vertical_spacing. Each label takes the
 * tag's title, background, left and right drawables, and is selected when the tag is checked.
 */
public class TagListView extends ViewGroup {

    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHorizontalSpacing = getResources().getDimensionPixelSize(R.dimen.tag_horizontal_spacing);
        mVerticalSpacing = getResources().getDimensionPixelSize(R.dimen.tag_vertical_spacing);
    }

    /** Replaces the labels with one per tag, in list order. */
    public void setTags(List<Tag> tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Tag tag : tags) {
            TextView label = (TextView) inflater.inflate(R.layout.tag, this, false);
            label.setText(tag.getTitle());
            if (tag.getBackgroundResId() != 0) {
                label.setBackgroundResource(tag.getBackgroundResId());
            }
            if (tag.getLeftDrawableResId() != 0 || tag.getRightDrawableResId() != 0) {
                label.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0,
                        tag.getRightDrawableResId(), 0);
            }
            label.setSelected(tag.isChecked());
            label.setTag(tag);
            addView(label);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        boolean firstLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (lineWidth > 0 && lineWidth + mHorizontalSpacing + childWidth > maxLineWidth) {
                // Wraps to a new line.
                height += lineHeight + (firstLine ? 0 : mVerticalSpacing);
                firstLine = false;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mHorizontalSpacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        if (lineWidth > 0) {
            height += lineHeight + (firstLine ? 0 : mVerticalSpacing);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + mHorizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
