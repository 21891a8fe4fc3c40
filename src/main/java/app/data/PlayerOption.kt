/*
 * One entry of an options menu: its label and the action it runs (the menus build them as pairs).
 */
package app.data

typealias PlayerOption = Pair<String, () -> Any?>
