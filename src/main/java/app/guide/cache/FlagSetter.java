/*
 * Zero-argument lambda that writes to one state holder, with the value chosen by rcRow: some cases
 * store false, some null, some true, and 22 and above flip the current Boolean. Instances differ
 * only in rcRow and the holder they target.
 */
package app.guide.cache;

import K.f0_2;

public final class FlagSetter implements o2.a_2 {

    public final int rcRow;
    public final f0_2 stateHolder;

    public FlagSetter(f0_2 stateHolder, int rcRow) {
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
                f0_2 valueHolder = this.stateHolder;
                valueHolder.setValue(Boolean.valueOf(!((Boolean) valueHolder.getValue()).booleanValue()));
                return c2.q_2.a;
            case 23:
                f0_2 valueHolder2 = this.stateHolder;
                valueHolder2.setValue(Boolean.valueOf(!((Boolean) valueHolder2.getValue()).booleanValue()));
                return c2.q_2.a;
            case 24:
                f0_2 valueHolder3 = this.stateHolder;
                valueHolder3.setValue(Boolean.valueOf(!((Boolean) valueHolder3.getValue()).booleanValue()));
                return c2.q_2.a;
            default:
                f0_2 valueHolder4 = this.stateHolder;
                valueHolder4.setValue(Boolean.valueOf(!((Boolean) valueHolder4.getValue()).booleanValue()));
                return c2.q_2.a;
        }
        // Single write shared by the fixed-value cases; the toggle cases return before reaching
        // it.
        this.stateHolder.setValue(value);
        return c2.q_2.a;
    }
}
