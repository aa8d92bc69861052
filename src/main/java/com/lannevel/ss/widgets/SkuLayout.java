/*
 * setLabels builds one TextView label per data item, keeping the item at the same index in
 * labelData and the index as the label's tag, so a click can report the item back. With SINGLE, a
 * click selects one label and clears the others, or clears itself if it is already selected, and
 * setLabelSelected notifies the listener. onMeasure and onLayout place labels left to right with a
 * fixed gap and wrap to a new row at the right padding.
 */
package com.lannevel.ss.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevel.ss.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapping rows of selectable labels, one per value of a specification. A label that is not
 * selectable (see setUnableSelects) is disabled and cannot be picked.
 */
public class SkuLayout extends ViewGroup implements View.OnClickListener {

    /**
     * This is the only value; while selectType is null, the default, every click is ignored.
     */
    public enum SelectType {
        SINGLE
    }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelected, int position);
    }

    /**
     * Runs parallel to the children: index i holds the data of the label whose tag is i, and
     * setLabels rebuilds both together.
     */
    private final List<Object> labelData = new ArrayList<>();
    private SelectType selectType;
    private OnLabelSelectChangeListener listener;
    /**
     * 10dp in pixels, used as the gap between labels and rows and also as label padding.
     */
    private final int spacing;

    public SkuLayout(Context context) {
        this(context, null);
    }

    public SkuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
    }

    public void setSelectType(SelectType type) {
        selectType = type;
        // Changing the type clears every selection without notifying the listener.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        // Old labels and data are dropped first, so a null list leaves the layout empty rather
        // than stale.
        removeAllViews();
        labelData.clear();
        if (labels == null) {
            return;
        }
        int padH = spacing;
        int padV = spacing / 2;
        for (int i = 0; i < labels.size(); i++) {
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setPadding(padH, padV, padH, padV);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            label.setTextColor(getResources().getColorStateList(R.color.core_sku_label_text));
            label.setBackgroundResource(R.drawable.core_sku_label_bg);
            // The provider also receives the new label, so it can style the label as well as
            // return its text.
            label.setText(provider.getLabelText(label, i, labels.get(i)));
            label.setTag(i);
            label.setOnClickListener(this);
            labelData.add(labels.get(i));
            addView(label);
        }
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener l) {
        listener = l;
    }

    /** Takes the selection off the label at index, telling the listener. */
    public void setUnSelects(int index) {
        // Out-of-range indexes and labels that are not selected are ignored, so the listener hears
        // only about a real change.
        if (index >= 0 && index < getChildCount() && getChildAt(index).isSelected()) {
            setLabelSelected((TextView) getChildAt(index), false);
        }
    }

    /** Of all labels only those at the given indexes stay selectable. */
    public void setUnableSelects(List<Integer> selectable) {
        for (int i = 0; i < getChildCount(); i++) {
            // A null list disables every label. Disabled views receive no clicks, so only the
            // listed indexes can be picked. The selection is left as it is, so a selected label
            // that is now disabled stays selected.
            getChildAt(i).setEnabled(selectable != null && selectable.contains(i));
        }
    }

    /** Every label selectable again; the selection stays. */
    public void resetLabelStates() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(true);
        }
    }

    /** Every label selectable again and drawn anew from the current selection. */
    public void refreshLabelStates() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setEnabled(true);
            child.refreshDrawableState();
        }
    }

    @Override
    public void onClick(View v) {
        if (selectType != SelectType.SINGLE) {
            return;
        }
        TextView label = (TextView) v;
        // A click on the selected label clears it, so SINGLE still allows an empty selection.
        if (label.isSelected()) {
            setLabelSelected(label, false);
            return;
        }
        // The others are cleared with setSelected directly, so the listener hears only about the
        // newly selected label and not about the one it replaced.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
        setLabelSelected(label, true);
    }

    private void setLabelSelected(TextView label, boolean selected) {
        label.setSelected(selected);
        int position = (Integer) label.getTag();
        if (listener != null) {
            listener.onLabelSelectChange(label, labelData.get(position), selected, position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width nothing wraps, and the view becomes as wide as its single row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        // Each label is measured at its natural size. Because x already includes the gap after the
        // previous label, a row wraps when gap plus width overflows: with maxWidth 300, spacing 30
        // and labels 120 wide, x goes 0, 150, 300, and the third label (300 + 120 > 300) starts a
        // new row. The x > 0 test keeps an oversized label alone on a row instead of leaving an
        // empty one.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (bounded && x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row adds no trailing gap; each earlier row added its height plus spacing.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        int width = bounded ? MeasureSpec.getSize(widthMeasureSpec) : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            // This is the same wrap test as in onMeasure, shifted by the left padding, so rows
            // break at the same labels the height was measured for.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
