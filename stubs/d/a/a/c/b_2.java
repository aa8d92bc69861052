// Stands for an obfuscated highlight guide's rectangle shape (d.a.a.c.b_2).
package d.a.a.c;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class b_2 {
    /** Draws the highlight over the target's rectangle. */
    public void a(Canvas canvas, RectF target, Paint paint) {
        canvas.drawRect(target, paint);
    }
}
