// Stands for an obfuscated highlight guide's tip placement (d.a.a.b.c_2): given the target's
// distance to the right and bottom edges and its rectangle, sets the tip's margins.
package d.a.a.b;

import android.graphics.RectF;

public interface c_2 {
    void a(float rightMargin, float bottomMargin, RectF target, d.a.a.a_2.c_2 tip);
}
