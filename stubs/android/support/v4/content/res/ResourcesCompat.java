/*
 * Stand-in for the Android support library's ResourcesCompat, which Maven Central does not serve:
 * only the member this app calls, handing on to the platform's Resources.getDrawable(id, theme).
 */
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourcesCompat {

    private ResourcesCompat() {
    }

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) throws Resources.NotFoundException {
        return res.getDrawable(id, theme);
    }
}
