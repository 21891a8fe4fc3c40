/*
 * Adapts one FragmentedMp4Extractor to two callback interfaces. As a Mapper, apply casts each
 * Track and returns the extractor's modifyTrack result. As an SEI consumer, it passes each
 * presentation time and buffer unchanged to the extractor's static a.
 */
package androidx.media3.extractor.mp4;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.container.ReorderingSeiMessageQueue;

import mapping.Mapper;

public final class a_2 implements Mapper, ReorderingSeiMessageQueue.SeiConsumer {
    public final FragmentedMp4Extractor a;

    public a_2(FragmentedMp4Extractor extractor) {
        this.a = extractor;
    }

    @Override
    public Object apply(Object track) {
        return this.a.modifyTrack((Track) track);
    }

    @Override
    public void consume(long presentationTimeUs, ParsableByteArray seiBuffer) {
        FragmentedMp4Extractor.a(this.a, presentationTimeUs, seiBuffer);
    }
}
