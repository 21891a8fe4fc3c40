/*
 * Builds an OptionGroup for one episode of a series and hands it to $onComplete. The label joins
 * the series title and episode title with " · ", so "Show" and "Pilot" give "Show · Pilot".
 * CursorColumns.episodeOptions is fed a ProgressMeta built from the saved list, series and episode,
 * plus a LazyFactory wrapping $repo, and its List becomes the group's contents.
 */
package app.player;

import app.background.ProgressMeta;
import app.background.SavedList;
import app.guide.cache.LazyFactory;
import app.iptv.Episode;
import app.iptv.SeriesItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import ui.CursorColumns;

import android.content.Context;

import java.util.List;

public final class MessageBuilder implements Function0 {
    public final SeriesItem $context;
    public final Episode $entry;
    public final Context $appContext;
    public final Function1 $onComplete;
    public final SavedList $profile;
    public final Function0 $repo;

    public MessageBuilder(Function1 consumer, SeriesItem seriesItem, Episode episode, Context context, SavedList savedList, Function0 producer) {
        this.$onComplete = consumer;
        this.$context = seriesItem;
        this.$entry = episode;
        this.$appContext = context;
        this.$profile = savedList;
        this.$repo = producer;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        SeriesItem seriesItem = this.$context;
        Episode episode = this.$entry;
        String str = seriesItem.getName() + " · " + episode.getTitle();
        ProgressMeta buildProgressMeta = CursorColumns.buildProgressMeta(this.$profile, seriesItem, episode);
        Function0 producer = this.$repo;
        // $repo is wrapped rather than called here, so calling it is left to the LazyFactory
        // passed into episodeOptions.
        LazyFactory lazyFactory = new LazyFactory(1, producer);
        List listByValue = CursorColumns.episodeOptions(this.$appContext, buildProgressMeta, lazyFactory);
        OptionGroup group = new OptionGroup(str, listByValue);
        // The callback runs synchronously on the invoking thread, only after episodeOptions has
        // returned.
        this.$onComplete.invoke(group);
        return Unit.INSTANCE;
    }
}
