/*
 * Runs one of three deferred player actions chosen by kind. Kind 0 turns an unreleased controller
 * that is still buffering into an error state. Kind 1 restarts playback, first jumping a live
 * stream to its default position. Any other kind just prepares and plays.
 */
package app.player

internal class PlayerCommand(private val controller: RetryController, private val kind: Int) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        val player = controller

        if (!player.player.isReleased && player.getState() == Playing) {
          player.setState(Retrying(0, null))
        }
      }

      1 -> {
        val player = controller
        val live = player.preferSoftware
        val nativePlayer = player.player

        if (live) {
          nativePlayer.seekToDefaultPosition()
        }

        nativePlayer.prepare()
        nativePlayer.play()
      }

      else -> {
        val player = controller

        player.player.prepare()
        player.player.play()
      }
    }
  }
}
