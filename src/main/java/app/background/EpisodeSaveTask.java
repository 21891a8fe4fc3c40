/*
 * Writes episode progress rows for a show in two stages handled by this same class. Mode 0 runs
 * first. Only when the database already counts episodes for the show does it pass a mode 1 copy to
 * SourceRepository.database().m. Mode 1 then writes one row per episode with a positive number.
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
                  SourceRepository.database().m(new EpisodeSaveTask(items, showId, accountId, sourceId, title));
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
               if (episode.number > 0) {
                  WatchProgressDao dao = WatchProgressRepository.openDatabase();
                  // Each row is keyed by ep: plus the episode id; for example, id 42 gives ep:42.
                  String progressKey = "ep:" + episode.id;
                  x1.r_2 database = dao.database;
                  database.b();
                  x1.y_2 episodeStatement = dao.episodeProgressStatement;
                  D1.k_2 statement = episodeStatement.a();
                  // Parameters 1 to 7 are bound as account, season, number, source, title, show
                  // and progress key. This order must match episodeProgressStatement's
                  // placeholders.
                  statement.f(1, this.accountId);
                  statement.s(2, episode.season);
                  statement.s(3, episode.number);
                  statement.f(4, this.sourceId);
                  String episodeTitle = this.title;
                  // A null title goes through statement.i(5) rather than f.
                  if (episodeTitle == null) {
                     statement.i(5);
                  } else {
                     statement.f(5, episodeTitle);
                  }
                  statement.f(6, this.showId);
                  statement.f(7, progressKey);
                  try {
                     database.c();
                     try {
                        statement.b();
                        database.n();
                     } finally {
                        database.k();
                     }
                  } finally {
                     // The statement is handed back through episodeStatement.d after every
                     // episode, even when execution throws.
                     episodeStatement.d(statement);
                  }
               }
            }
            return;
      }
   }
}
