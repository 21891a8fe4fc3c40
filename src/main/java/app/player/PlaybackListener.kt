/*
 * Turns player events into RetryController decisions. Buffering before the first frame re-arms a
 * delayed check, and the first frame or real playback clears the retry state. Each error is
 * classified into a FailureKind and answered with a software-decode switch, a scheduled retry, or
 * failure. All scheduling goes through the controller's mainHandler, which each error clears
 * first.
 */
package app.player

import android.os.SystemClock
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.HttpDataSource
import app.background.AppLogger
import app.background.PerfMonitor
import app.common.helpers.FailureKind
import app.common.helpers.RecoveryAction
import app.common.helpers.RetryPolicy

internal class PlaybackListener(private val controller: RetryController) : Player.Listener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        // em buffering sem o 1o frame renderizado → reagenda a verificacao pendente
        if (playbackState == Player.STATE_BUFFERING && !controller.rendered &&
            controller.getState() == Playing
        ) {
            // Removing before posting keeps a single pending check, so repeated buffering pushes
            // it 700 ms later instead of stacking copies.
            controller.mainHandler.removeCallbacks(controller.pendingCheck)
            controller.mainHandler.postDelayed(controller.pendingCheck, 700L)
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // playback comecou de verdade -> limpa o estado de retentativa.
        if (isPlaying) RetryController.resetState(controller)
    }

    override fun onRenderedFirstFrame() {
        controller.rendered = true
        controller.lastFrameTime = SystemClock.elapsedRealtime()

        // atualiza a posição atual
        controller.updatePosition()

        // Only the software fallback sets this, so onConfirmSoftware runs once, on the first frame
        // after switching.
        if (controller.awaitingFrame) {
            controller.awaitingFrame = false
            controller.onConfirmSoftware()
        }

        // primeiro frame com sucesso → zera o contador e limpa o retentativo.
        RetryController.resetState(controller)
    }

    override fun onPlayerError(error: PlaybackException) {
        controller.mainHandler.removeCallbacksAndMessages(null)

        // Atras da janela ao vivo: volta para a posicao padrao e prepara de novo, sem contar como erro.
        if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            controller.player.seekToDefaultPosition()
            controller.player.prepare()
            return
        }
        val kind = classifyPlaybackError(error)
        AppLogger.log(
            "leitor",
            "recuperar: ${error.errorCodeName} · $kind · tentativa ${controller.retryCount + 1}"
        )
        // Erro de decode: tenta uma vez com decodificacao por software; se ja tentou, falha.
        val action = when {
            // DECODE is tested before the terminal set, so the first decode error always gets the
            // software fallback. In software mode other non-terminal kinds retry without limit;
            // otherwise only counts 0 and 1 retry, giving two retries at most.
            kind == FailureKind.DECODE ->
                if (!controller.softwareTried) RecoveryAction.RETRY_SOFTWARE else RecoveryAction.FAIL
            RetryPolicy.terminalKinds.contains(kind) -> RecoveryAction.FAIL
            controller.preferSoftware -> RecoveryAction.RETRY
            controller.retryCount < 2 -> RecoveryAction.RETRY
            else -> RecoveryAction.FAIL
        }
        when (action) {
            RecoveryAction.RETRY_SOFTWARE -> {
                controller.softwareTried = true
                controller.awaitingFrame = true
                controller.onPreferSoftware()
                // Zeroing the count gives the software attempt a fresh retry budget, and
                // Retrying(0) marks a fallback rather than a counted retry.
                controller.retryCount = 0
                controller.rendered = false
                controller.setState(Retrying(0, kind))
                // Returns without the normal backoff; the follow-up command runs 400 ms later.
                controller.mainHandler.postDelayed(PlayerCommand(controller, 2), 400L)
                return
            }
            RecoveryAction.RETRY -> {
                // Respeita o Retry-After do servidor (ate 600 s). Sem ele → backoff padrao.
                val retryAfterMs = generateSequence<Throwable>(error) { it.cause }.take(8)
                    .filterIsInstance<HttpDataSource.InvalidResponseCodeException>()
                    .firstOrNull()
                    ?.let { it.headerFields?.get("Retry-After")?.firstOrNull() ?: it.headerFields?.get("retry-after")?.firstOrNull() }
                    ?.trim()?.toLongOrNull()?.takeIf { it in 0..600 }?.let { it * 1000L }
                // For example, Retry-After: 120 gives 120000 ms. An HTTP-date, a value over 600 or
                // a missing header gives null, and scheduleRetry then uses its own delays.
                controller.scheduleRetry(kind, retryAfterMs)
            }
            RecoveryAction.FAIL -> {
                controller.setState(Failed(kind))
                // Recovery stops here and is recorded as unsuccessful.
                PerfMonitor.recordRecover(false)
            }
            else -> Unit // the database's actions; the decision above never gives them
        }
    }

    // Classifica pelo status HTTP (se houver na cadeia de causas) ou pelo codigo de erro do player.
    private fun classifyPlaybackError(error: PlaybackException): FailureKind {
        // take(8) bounds the walk to the error plus seven causes, so a cyclic cause chain cannot
        // loop forever; the first InvalidResponseCodeException found wins.
        val responseCode = generateSequence<Throwable>(error) { it.cause }.take(8)
            .filterIsInstance<HttpDataSource.InvalidResponseCodeException>()
            .firstOrNull()
            ?.responseCode
        // An HTTP status outranks the player's error code. 401, 403 and 407 map to DENIED; 404 and
        // 410 to MISSING; 429, 458 and 509 to LIMIT; any other status to SERVER.
        if (responseCode != null) {
            return when (responseCode) {
                401, 407 -> FailureKind.DENIED
                410 -> FailureKind.MISSING
                429, 458, 509 -> FailureKind.LIMIT
                403 -> FailureKind.DENIED
                404 -> FailureKind.MISSING
                else -> FailureKind.SERVER
            }
        }
        // Codes missing from this table become OTHER, which is retried unless
        // RetryPolicy.terminalKinds contains it.
        return when (error.errorCode) {
            1003 -> FailureKind.NETWORK
            4001 -> FailureKind.DECODE
            2001, 2002 -> FailureKind.NETWORK
            2004 -> FailureKind.SERVER
            2005 -> FailureKind.MISSING
            3003, 3004 -> FailureKind.FORMAT
            4003, 4004, 4005 -> FailureKind.DECODE
            else -> FailureKind.OTHER
        }
    }
}
