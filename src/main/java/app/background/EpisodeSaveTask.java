/*
 * Writes episode progress rows for a show in two stages handled by this same class. Mode 0 runs
 * first. Only when the database already counts episodes for the show does it pass a mode 1 copy to
 * SourceRepository.database().runInTransaction. Mode 1 then writes one row per episode with a positive number.
 */
package app.background;

import android.util.LruCache;

import app.database.dao.WatchProgressDao;
import app.iptv.Episode;
import app.iptv.SourceRepository;

import java.util.List;

public final class EpisodeSaveTask implements Runnable {
  public final int getMode;
  public final List items;
  public final String accountId;
  public final String sourceId;
  public final String title;
  public final String showId;

  /**
   * The two constructors differ only in the order of their first two parameters. That order is
   * what selects mode 0 or mode 1.
   */
  public EpisodeSaveTask(String showId, List items, String accountId, String sourceId, String title) {
     this.getMode = 0;
    this.showId = showId;
    this.items = items;
    this.accountId = accountId;
    this.sourceId = sourceId;
    this.title = title;
  }

   public EpisodeSaveTask(List items, String showId, String accountId, String sourceId, String title) {
      this.getMode = 1;
      this.items = items;
      this.showId = showId;
      this.accountId = accountId;
      this.sourceId = sourceId;
      this.title = title;
   }

   @Override
   public void run() {
      switch(this.getMode) {
         case 0:
            String showId = this.showId;
            List items = this.items;
            String accountId = this.accountId;
            String sourceId = this.sourceId;
            String title = this.title;
            try {
               int episodeCount = WatchProgressRepository.openDatabase().countEpisodes(showId);
               // A count of zero ends the task without scheduling any writes. Exceptions while
               // counting are swallowed.
               if (episodeCount != 0) {
                  LruCache cache = SourceRepository.listCache;
                  SourceRepository.database().runInTransaction(new EpisodeSaveTask(items, showId, accountId, sourceId, title));
               }
               return;
            } catch (Exception ignored) {
               return;
            }

         default:
            // The default branch has no catch, so a non-Episode element or a failing write throws
            // out of run. Episodes written before the failure stay written.
            for (Episode episode : (List<Episode>) this.items) {
               // Episodes numbered zero or below are skipped.
               if (episode.getNumber() > 0) {
                  WatchProgressDao dao = WatchProgressRepository.openDatabase();
                  // Each row is keyed by ep: plus the episode id; for example, id 42 gives ep:42.
                  String progressKey = "ep:" + episode.getId();
                  androidx.room.RoomDatabase database = dao.database;
                  database.assertNotSuspendingTransaction();
                  androidx.room.SharedSQLiteStatement episodeStatement = dao.progressUpdater;
                  androidx.sqlite.db.SupportSQLiteStatement statement = episodeStatement.acquire();
                  // Parameters 1 to 7 are bound as account, season, number, source, title, show
                  // and progress key. This order must match episodeProgressStatement's
                  // placeholders.
                  statement.bindString(1, this.accountId);
                  statement.bindLong(2, episode.getSeason());
                  statement.bindLong(3, episode.getNumber());
                  statement.bindString(4, this.sourceId);
                  String episodeTitle = this.title;
                  // A null title goes through statement.bindNull(5) rather than bindString.
                  if (episodeTitle == null) {
                     statement.bindNull(5);
                  } else {
                     statement.bindString(5, episodeTitle);
                  }
                  statement.bindString(6, this.showId);
                  statement.bindString(7, progressKey);
                  try {
                     database.beginTransaction();
                     try {
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                     } finally {
                        database.endTransaction();
                     }
                  } finally {
                     // The statement is handed back through episodeStatement.release after every
                     // episode, even when execution throws.
                     episodeStatement.release(statement);
                  }
               }
            }
            return;
      }
   }
}
