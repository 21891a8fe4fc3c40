/*
 * What a shelf row holds: a film (VodItem) or a series (SeriesItem) (SectionItemContent,
 * ShelfRowContent2, StateUpdateAction).
 */
package app.player

interface RowItem
