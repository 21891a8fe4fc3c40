/*
 * Re-invokes VideoPlayerScreen with the url, title, back callback, config, auto-advance and
 * play-next arguments captured earlier, plus the Composer passed in, and returns Unit.
 */
package app.player;

import androidx.compose.runtime.Composer;
import app.background.ProgressMeta;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ArgForwarder implements Function2 {
    public final String $title;
    public final String $url;
    public final int $$changed;
    public final Function0 $autoAdvanceNextId;
    public final ProgressMeta $config;
    public final Function0 $onBack;
    public final Function1 $onPlayNext;

    /**
     * Parameter order differs from field order: the first String is the url and the second the
     * title, so swapping them swaps what VideoPlayerScreen receives as url and title.
     */
    public ArgForwarder(String str, String str2, Function0 producer, ProgressMeta progressMeta, Function0 producer2, Function1 consumer, int i) {
        this.$url = str;
        this.$title = str2;
        this.$onBack = producer;
        this.$config = progressMeta;
        this.$autoAdvanceNextId = producer2;
        this.$onPlayNext = consumer;
        this.$$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        String str = this.$url;
        String str2 = this.$title;
        Function0 producer = this.$onBack;
        // $$changed is ORed with 1 before it goes through K.d_2.Y, so bit 0 is always set in the
        // value handed over; both 4 and 5 become 5.
        PlayerScreenKt.VideoPlayerScreen(str, str2, producer, this.$config, this.$autoAdvanceNextId, this.$onPlayNext, composer, K.d_2.Y(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
