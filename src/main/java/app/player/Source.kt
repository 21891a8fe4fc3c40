/*
 * Six section objects under a sealed class, so a when over Source can cover every case.
 */
package app.player

/** The settings section TabPane shows. */
sealed class Source {
    data object Details : Source()
    data object Notes : Source()
    data object Options : Source()
    data object ParentalLock : Source()
    data object Help : Source()
    data object About : Source()
}
