/*
 * Re-invokes one of four CursorColumns composables with three stored arguments, the Composer
 * passed in, and the stored flags with bit 0 forced on. Variant 0 calls playbackControls, 1 calls
 * sectionHeader, 2 calls confirmationButtons and any other value calls notificationPanel. The
 * three Object fields are shared slots whose meaning depends on the variant, so each constructor
 * must put its arguments where the matching branch casts them.
 */
package app.player;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import ui.CursorColumns;

public final class ParamLambda implements Function2 {
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int changedFlags;

    /**
     * Generic constructor for variants 0 and 1, filling first, second and third in order. Variant
     * 0 needs three Function0 values. Variant 1 needs a String, a Function1 and a W.o_2, so the
     * value given as function must also be a Function1 or the cast fails.
     */
    public ParamLambda(Object obj, c2.c_2 function, Object obj3, int i, int i2) {
        this.variant = i2;
        this.first = obj;
        this.second = function;
        this.third = obj3;
        this.changedFlags = i;
    }

    /**
     * Fixes variant 3: the producer goes in first and the two strings in second and third, which
     * is where the default branch reads them for notificationPanel.
     */
    public ParamLambda(String str, String str2, Function0 producer, int i) {
        this.variant = 3;
        this.second = str;
        this.third = str2;
        this.first = producer;
        this.changedFlags = i;
    }

    /**
     * Fixes variant 2: the consumer is stored in third yet passed first to confirmationButtons,
     * followed by the producers in first and second.
     */
    public ParamLambda(Function1 consumer, Function0 producer, Function0 producer2, int i) {
        this.variant = 2;
        this.third = consumer;
        this.first = producer;
        this.second = producer2;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        Object obj3 = this.first;
        Object obj4 = this.second;
        Object obj5 = this.third;
        int i = this.changedFlags;
        // A slot holding the wrong type for its variant throws ClassCastException at the cast, for
        // example a String in first when variant is 0.
        switch (this.variant) {
            case 0:
                int updateChangedFlags = K.d_2.Y(i | 1);
                CursorColumns.playbackControls((Function0) obj3, (Function0) obj4, (Function0) obj5, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                int updateChangedFlags2 = K.d_2.Y(i | 1);
                CursorColumns.sectionHeader((String) obj3, (Function1) obj4, (W.o_2) obj5, composer, updateChangedFlags2);
                return Unit.INSTANCE;
            case 2:
                int updateChangedFlags3 = K.d_2.Y(i | 1);
                CursorColumns.confirmationButtons((Function1) obj5, (Function0) obj3, (Function0) obj4, composer, updateChangedFlags3);
                return Unit.INSTANCE;
            default:
                int updateChangedFlags4 = K.d_2.Y(i | 1);
                CursorColumns.notificationPanel((String) obj4, (String) obj5, (Function0) obj3, composer, updateChangedFlags4);
                return Unit.INSTANCE;
        }
    }
}
