// Stands for an obfuscated step-by-step highlight guide (d.a.a.a_2): over an activity it dims the
// screen, cuts out the target views, shows a tip layout by each and calls back when a target is tapped.
package d.a.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final Activity activity;
    private final ViewGroup root;
    private final FrameLayout layer;
    private final List<RectF> targets = new ArrayList<>();
    private final List<d.a.a.c.b_2> shapes = new ArrayList<>();
    private boolean outsideCloses, showing;
    private d.a.a.a.a_2.a_3 clicked;

    public a_2(Activity activity) {
        this.activity = activity;
        root = (ViewGroup) activity.getWindow().getDecorView();
        layer = new FrameLayout(activity);
        layer.addView(new Dim(activity), new FrameLayout.LayoutParams(-1, -1));
        layer.setClickable(true);
        layer.setOnClickListener(v -> {
            if (outsideCloses) {
                f();
            }
        });
    }

    /** Whether a tap outside the targets closes the guide. */
    public a_2 a(boolean outsideCloses) {
        this.outsideCloses = outsideCloses;
        return this;
    }

    /** The listener runs once the activity's views are laid out. */
    public a_2 a(d.a.a.a.a_2.b_2 ready) {
        root.post(ready::a);
        return this;
    }

    public a_2 a(d.a.a.a.a_2.a_3 clicked) {
        this.clicked = clicked;
        return this;
    }

    /** Adds a step: the view viewId highlighted with shape, the layout tipLayout placed by position. */
    public a_2 a(int viewId, int tipLayout, d.a.a.b.c_2 position, d.a.a.c.b_2 shape) {
        View target = activity.findViewById(viewId);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        RectF rect = new RectF(at[0], at[1], at[0] + target.getWidth(), at[1] + target.getHeight());
        c_2 tip = new c_2();
        position.a(root.getWidth() - rect.right, root.getHeight() - rect.bottom, rect, tip);
        targets.add(rect);
        shapes.add(shape);

        View hot = new View(activity);
        hot.setOnClickListener(v -> {
            if (clicked != null) {
                clicked.a();
            }
        });
        FrameLayout.LayoutParams hp = new FrameLayout.LayoutParams((int) rect.width(), (int) rect.height());
        hp.leftMargin = (int) rect.left;
        hp.topMargin = (int) rect.top;
        layer.addView(hot, hp);

        View tipView = LayoutInflater.from(activity).inflate(tipLayout, layer, false);
        FrameLayout.LayoutParams tp = new FrameLayout.LayoutParams(-2, -2);
        tp.gravity = (Float.isNaN(tip.c) || !Float.isNaN(tip.b) ? Gravity.LEFT : Gravity.RIGHT)
                | (Float.isNaN(tip.d) || !Float.isNaN(tip.a) ? Gravity.TOP : Gravity.BOTTOM);
        tp.topMargin = margin(tip.a);
        tp.leftMargin = margin(tip.b);
        tp.rightMargin = margin(tip.c);
        tp.bottomMargin = margin(tip.d);
        layer.addView(tipView, tp);
        return this;
    }

    private static int margin(float value) {
        return Float.isNaN(value) ? 0 : (int) value;
    }

    /** Shows the steps added so far. */
    public void e() {
        if (!showing) {
            root.addView(layer, new FrameLayout.LayoutParams(-1, -1));
            showing = true;
        }
        layer.invalidate();
    }

    /** Removes the guide. */
    public void f() {
        if (showing) {
            root.removeView(layer);
            showing = false;
        }
    }

    /** Whether the guide is shown. */
    public boolean c() {
        return showing;
    }

    /** The tip's margins from the screen's top, left, right and bottom edges (unset: NaN). */
    public static class c_2 {
        public float a = Float.NaN, b = Float.NaN, c = Float.NaN, d = Float.NaN;
    }

    private class Dim extends View {
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        Dim(Context context) {
            super(context);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xB0000000);
            for (int i = 0; i < targets.size(); i++) {
                shapes.get(i).a(canvas, targets.get(i), clear);
            }
        }
    }
}
