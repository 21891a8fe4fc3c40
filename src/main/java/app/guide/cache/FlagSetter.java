/*
 * Zero-argument lambda that writes to one state holder, with the value chosen by rcRow: some cases
 * store false, some null, some true, and 22 and above flip the current Boolean. Instances differ
 * only in rcRow and the holder they target.
 */
package app.guide.cache;

import androidx.compose.runtime.MutableState;

public final class FlagSetter implements kotlin.jvm.functions.Function0 {

    public final int rcRow;
    public final MutableState stateHolder;

    public FlagSetter(MutableState stateHolder, int rcRow) {
        this.rcRow = rcRow;
        this.stateHolder = stateHolder;
    }

    @Override
    public final Object invoke() {
        // Starts as true; cases 6, 7, 16 and 21 keep it, so they store true.
        Boolean value = true;
        switch (this.rcRow) {
            // Cases 0 to 4, 8, 17 and 20 store false.
            case 0:
                value = false;
                break;
            case 1:
                value = false;
                break;
            case 2:
                value = false;
                break;
            case 3:
                value = false;
                break;
            case 4:
                value = false;
                break;
            // Cases 5, 9 to 15, 18 and 19 store null rather than a Boolean, so the holder must
            // accept null.
            case 5:
                value = null;
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                value = false;
                break;
            case 9:
                value = null;
                break;
            case 10:
                value = null;
                break;
            case 11:
                value = null;
                break;
            case 12:
                value = null;
                break;
            case 13:
                value = null;
                break;
            case 14:
                value = null;
                break;
            case 15:
                value = null;
                break;
            case 16:
                break;
            case 17:
                value = false;
                break;
            case 18:
                value = null;
                break;
            case 19:
                value = null;
                break;
            case 20:
                value = false;
                break;
            case 21:
                break;
            // Cases 22, 23 and 24 and every value not listed, including negative ones, toggle the
            // flag: the holder must contain a non-null Boolean or unboxing throws; true becomes
            // false and false becomes true.
            case 22:
                MutableState valueHolder = this.stateHolder;
                valueHolder.setValue(Boolean.valueOf(!((Boolean) valueHolder.getValue()).booleanValue()));
                return kotlin.Unit.INSTANCE;
            case 23:
                MutableState valueHolder2 = this.stateHolder;
                valueHolder2.setValue(Boolean.valueOf(!((Boolean) valueHolder2.getValue()).booleanValue()));
                return kotlin.Unit.INSTANCE;
            case 24:
                MutableState valueHolder3 = this.stateHolder;
                valueHolder3.setValue(Boolean.valueOf(!((Boolean) valueHolder3.getValue()).booleanValue()));
                return kotlin.Unit.INSTANCE;
            default:
                MutableState valueHolder4 = this.stateHolder;
                valueHolder4.setValue(Boolean.valueOf(!((Boolean) valueHolder4.getValue()).booleanValue()));
                return kotlin.Unit.INSTANCE;
        }
        // Single write shared by the fixed-value cases; the toggle cases return before reaching
        // it.
        this.stateHolder.setValue(value);
        return kotlin.Unit.INSTANCE;
    }
}
