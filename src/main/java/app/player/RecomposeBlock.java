/*
 * Replays a CursorColumns.renderRecompose call from the values captured at construction plus the
 * Composer passed in, and returns Unit. All three variant branches make the same call with the
 * same fields, so variant only decides which branch runs. The flag values come from $$changed and
 * $$default rather than from the second invoke argument.
 */
package app.player;

import androidx.compose.runtime.Composer;
import app.background.SavedList;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import ui.CursorColumns;

import java.util.ArrayList;
import java.util.Set;

public final class RecomposeBlock implements Function2 {
    public final String $accentHex;
    public final Set $buffering;
    public final Function1 $button;
    public final PlayerState $caption;
    public final SavedList $context;
    public final Function1 $detail;
    public final Function1 $discriminator;
    public final boolean $enabled;
    public final boolean $isEditable;
    public final o2.h_2 $loading;
    public final Function1 $onItem;
    public final ArrayList $onSelect;
    public final Function0 $onShow;
    public final String $persisted;
    public final Function1 $transient;
    /**
     * Before the call, this is ORed with 1 and then passed through K.d_2.Y, so its bit 0 is always
     * set on the way in; for example, 6 becomes 7.
     */
    public final int $$changed;
    /**
     * Passed through K.d_2.Y as is, without the OR applied to $$changed.
     */
    public final int $$default;
    public final int variant;

    /**
     * The parameters come in the order renderRecompose takes them, minus the Composer and the flag
     * values. The three trailing ints are $$changed, $$default and then variant, so reordering
     * them would mix the flags with the branch choice.
     */
    public RecomposeBlock(SavedList savedList, String str, Set set, boolean z, Function1 consumer, ArrayList arrayList, PlayerState playerState, Function1 consumer2, Function1 consumer3, Function1 consumer4, Function1 consumer5, Function0 producer, boolean z2, String str2, o2.h_2 itemCallback, int i, int i2, int i3) {
        this.variant = i3;
        this.$context = savedList;
        this.$accentHex = str;
        this.$buffering = set;
        this.$enabled = z;
        this.$button = consumer;
        this.$onSelect = arrayList;
        this.$caption = playerState;
        this.$discriminator = consumer2;
        this.$transient = consumer3;
        this.$detail = consumer4;
        this.$onItem = consumer5;
        this.$onShow = producer;
        this.$isEditable = z2;
        this.$persisted = str2;
        this.$loading = itemCallback;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Any variant other than 0 and 1, negatives included, falls to the default branch, which
        // behaves like the other two.
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int i = this.$$changed;
                int updateChangedFlags = K.d_2.Y(i | 1);
                int i2 = this.$$default;
                SavedList savedList = this.$context;
                ArrayList arrayList = this.$onSelect;
                PlayerState playerState = this.$caption;
                String str = this.$persisted;
                // The argument order is the contract with renderRecompose. It starts with the
                // saved list, accent string, buffering set and enabled flag. The callbacks and
                // list follow in constructor order. It ends with isEditable, the persisted string,
                // the o2.h_2 value, the composer and the two flag values.
                CursorColumns.renderRecompose(savedList, this.$accentHex, this.$buffering, this.$enabled, this.$button, arrayList, playerState, this.$discriminator, this.$transient, this.$detail, this.$onItem, this.$onShow, this.$isEditable, str, this.$loading, composer, updateChangedFlags, K.d_2.Y(i2));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int i3 = this.$$changed;
                int updateChangedFlags2 = K.d_2.Y(i3 | 1);
                int i4 = this.$$default;
                SavedList savedList2 = this.$context;
                ArrayList arrayList2 = this.$onSelect;
                PlayerState playerState2 = this.$caption;
                String str2 = this.$persisted;
                CursorColumns.renderRecompose(savedList2, this.$accentHex, this.$buffering, this.$enabled, this.$button, arrayList2, playerState2, this.$discriminator, this.$transient, this.$detail, this.$onItem, this.$onShow, this.$isEditable, str2, this.$loading, composer2, updateChangedFlags2, K.d_2.Y(i4));
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                int i5 = this.$$changed;
                int updateChangedFlags3 = K.d_2.Y(i5 | 1);
                int i6 = this.$$default;
                SavedList savedList3 = this.$context;
                ArrayList arrayList3 = this.$onSelect;
                PlayerState playerState3 = this.$caption;
                String str3 = this.$persisted;
                CursorColumns.renderRecompose(savedList3, this.$accentHex, this.$buffering, this.$enabled, this.$button, arrayList3, playerState3, this.$discriminator, this.$transient, this.$detail, this.$onItem, this.$onShow, this.$isEditable, str3, this.$loading, composer3, updateChangedFlags3, K.d_2.Y(i6));
                return Unit.INSTANCE;
        }
    }
}
