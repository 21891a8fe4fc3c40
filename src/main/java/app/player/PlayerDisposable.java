/*
 * Tears down a player setup when dispose is called. It detaches the lifecycle observer, cancels
 * pending work on three Handlers, detaches the frame metadata listener, removes two player
 * listeners, saves progress and finally releases the ExoPlayer. All pieces are captured at
 * construction, and retry.frame is the only state this method resets.
 */
package app.player;

import android.os.Handler;
import androidx.media3.exoplayer.ExoPlayer;
import app.background.ProgressMeta;

public final class PlayerDisposable implements K.I_2 {
    public final androidx.lifecycle.p_2 observer;
    public final LifecycleHandler handler;
    public final Handler player;
    public final RetryController listener;
    public final ExoPlayer playerHolder;
    public final PlayerEventListener playbackState;
    public final ProgressMeta lifecycleOwner;

    public PlayerDisposable(androidx.lifecycle.p_2 observer, LifecycleHandler handler, Handler player, RetryController listener, ExoPlayer playerHolder, PlayerEventListener playbackState, ProgressMeta lifecycleOwner) {
        this.observer = observer;
        this.handler = handler;
        this.player = player;
        this.listener = listener;
        this.playerHolder = playerHolder;
        this.playbackState = playbackState;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public final void dispose() {
        androidx.lifecycle.p_2 lifecycle = this.observer;
        // observer may be null; in that case no lifecycle observer is removed and teardown
        // continues.
        if (lifecycle != null) {
            lifecycle.removeObserver(this.handler);
        }

        // Passing null removes every pending callback and message on the Handler, not just one
        // token's.
        this.player.removeCallbacksAndMessages(null);
        RetryController retry = this.listener;
        retry.retryHandler.removeCallbacksAndMessages(null);
        retry.handle.removeCallbacksAndMessages(null);

        FrameRenderListener frame = retry.frame;
        if (frame != null) {
            try {
                retry.player.clearVideoFrameMetadataListener(frame);
            } catch (Throwable ignored) {
                // failures while detaching the frame listener are ignored
            }
        }
        // Cleared even when clearing the listener threw, so later code reading frame sees null.
        retry.frame = null;

        ExoPlayer exoPlayer = this.playerHolder;
        exoPlayer.removeListener(retry.listener);
        exoPlayer.removeListener(this.playbackState);
        // Progress is saved after the listeners are gone but before release, so saveProgress still
        // receives an unreleased player.
        PlayerScreenKt.saveProgress(this.lifecycleOwner, exoPlayer);
        exoPlayer.release();
    }
}
