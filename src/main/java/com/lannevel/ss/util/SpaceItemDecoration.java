/*
 * Gives every RecyclerView item the same space on its left, right and bottom edges, leaving the
 * top at the superclass value; the position check sets left to the same value again, so the first
 * item is spaced like the rest.
 */
package com.lannevel.ss.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int space;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.left = space;
        }
    }

    public SpaceItemDecoration(int space) {
        this.space = space;
    }
}
