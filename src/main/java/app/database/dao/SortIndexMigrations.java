/*
 * Holds the ordered SQL that gives the live_channel, vod_item and series_item tables an integer
 * sortIdx column and seeds it from each row's rowid. It then swaps the listId/categoryId indices
 * for ones that end in sortIdx, adds listId/added indices on vod_item and series_item, and
 * rebuilds the three full-text tables.
 */
package app.database.dao;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Adds a persistent sortIdx column to the content tables.
 *
 * Steps:
 * 1. Add sortIdx column (INTEGER NOT NULL DEFAULT 0) to all content tables
 * 2. Initialize sortIdx = rowid * 1024 for all existing rows
 * 3. Drop the listId/categoryId indices
 * 4. Create the sortIdx and added indices
 * 5. Rebuild FTS tables
 */
public abstract class SortIndexMigrations {

    /**
     * Order matters: each ADD COLUMN must run before the UPDATE that fills it, and the FTS
     * rebuilds come last. Multiplying by 1024 leaves gaps between neighbouring rows: rowid 3
     * becomes 3072 and rowid 4 becomes 4096, with 1023 unused values between them. The DROP and
     * CREATE lines use IF EXISTS and IF NOT EXISTS, so repeating them does not fail.
     */
    public static final List MIGRATIONS = CollectionsKt.listOf(new String[]{
        "ALTER TABLE `live_channel` ADD COLUMN `sortIdx` INTEGER NOT NULL DEFAULT 0",
        "ALTER TABLE `vod_item` ADD COLUMN `sortIdx` INTEGER NOT NULL DEFAULT 0",
        "ALTER TABLE `series_item` ADD COLUMN `sortIdx` INTEGER NOT NULL DEFAULT 0",
        "UPDATE `live_channel` SET `sortIdx` = `rowid` * 1024",
        "UPDATE `vod_item` SET `sortIdx` = `rowid` * 1024",
        "UPDATE `series_item` SET `sortIdx` = `rowid` * 1024",
        "DROP INDEX IF EXISTS `index_live_channel_listId_categoryId`",
        "DROP INDEX IF EXISTS `index_vod_item_listId_categoryId`",
        "DROP INDEX IF EXISTS `index_series_item_listId_categoryId`",
        "CREATE INDEX IF NOT EXISTS `index_live_channel_listId_sortIdx` ON `live_channel` (`listId`, `sortIdx`)",
        "CREATE INDEX IF NOT EXISTS `index_live_channel_listId_categoryId_sortIdx` ON `live_channel` (`listId`, `categoryId`, `sortIdx`)",
        "CREATE INDEX IF NOT EXISTS `index_vod_item_listId_sortIdx` ON `vod_item` (`listId`, `sortIdx`)",
        "CREATE INDEX IF NOT EXISTS `index_vod_item_listId_categoryId_sortIdx` ON `vod_item` (`listId`, `categoryId`, `sortIdx`)",
        "CREATE INDEX IF NOT EXISTS `index_vod_item_listId_added` ON `vod_item` (`listId`, `added`)",
        "CREATE INDEX IF NOT EXISTS `index_series_item_listId_sortIdx` ON `series_item` (`listId`, `sortIdx`)",
        "CREATE INDEX IF NOT EXISTS `index_series_item_listId_categoryId_sortIdx` ON `series_item` (`listId`, `categoryId`, `sortIdx`)",
        "CREATE INDEX IF NOT EXISTS `index_series_item_listId_added` ON `series_item` (`listId`, `added`)",
        "INSERT INTO `live_fts`(`live_fts`) VALUES('rebuild')",
        "INSERT INTO `vod_fts`(`vod_fts`) VALUES('rebuild')",
        "INSERT INTO `series_fts`(`series_fts`) VALUES('rebuild')"
    });
}
