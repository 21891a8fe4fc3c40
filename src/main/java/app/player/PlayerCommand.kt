/*
 * Runs one of three deferred player actions chosen by kind. Kind 0 turns an unreleased controller
 * that is still buffering into an error state. Kind 1 restarts playback, first jumping a live
 * stream to its default position. Any other kind just prepares and plays.
 */
package app.player

class PlayerCommand(private val controller: PlayerController, private val kind: Int) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        val player = controller

        if (!player.released && player.state() == BufferingState) {
          player.updateState(ErrorState(0, null))
        }
      }

      1 -> {
        val player = controller
        val live = player.isLive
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
