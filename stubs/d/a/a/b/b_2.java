// Stands for an obfuscated highlight guide's ready-made placement (d.a.a.b.b_2): the tip below
// the target, offset by the given amount, aligned with its left edge.
package d.a.a.b;

import android.graphics.RectF;

public class b_2 implements c_2 {
    private final float offset;

    public b_2(float offset) {
        this.offset = offset;
    }

    @Override
    public void a(float rightMargin, float bottomMargin, RectF target, d.a.a.a_2.c_2 tip) {
        tip.a = target.bottom + offset;
        tip.b = target.left;
    }
}
