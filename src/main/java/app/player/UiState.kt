/*
 * The state of a load shown on screen: Loading while it runs, then ReadyState with its data or
 * ErrorState with the failure's message (EpisodesStateLoader, ResourceLoadJob).
 */
package app.player

sealed interface UiState

object Loading : UiState

data class ErrorState(val message: String) : UiState
