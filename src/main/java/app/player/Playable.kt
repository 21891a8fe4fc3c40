/*
 * What the player is asked to play: one stream with its queue (PlaybackItem) or a live channel
 * list with its starting channel (LiveState).
 */
package app.player

sealed interface Playable
