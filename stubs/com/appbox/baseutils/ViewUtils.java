// Stands for the app base library's (com.appbox) view measuring helper.
package com.appbox.baseutils;

import android.view.View;

public class ViewUtils {
    /** Measures the view at its wanted size, so getMeasuredWidth/Height hold it before it is shown. */
    public static void setupView(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
