/*
 * Formats two integers into a string resource of the activity. rcRow 0 returns resource 2131492921
 * formatted with both numbers; any other value formats that same string first and then passes it
 * as the single argument of resource 2131493107.
 */
package app.guide.cache;

import com.qualario.tv.MainActivity;

public final class StringResolver implements kotlin.jvm.functions.Function2 {

    public final int rcRow;
    public final MainActivity activity;

    public StringResolver(MainActivity activity, int rcRow) {
        this.rcRow = rcRow;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // intValue is called on both arguments, so a null argument throws before any formatting
        // happens.
        Integer first = (Integer) obj;
        first.intValue();
        Integer second = (Integer) obj2;
        second.intValue();
        switch (this.rcRow) {
            case 0:
                return this.activity.getString(2131492921, first, second);
            default:
                return this.activity.getString(2131493107, this.activity.getString(2131492921, first, second));
        }
    }
}
