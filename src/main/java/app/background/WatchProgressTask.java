/*
 * Runs one watch-progress database change on the calling thread, chosen by mode. Mode 0 marks the
 * item as fully watched, and mode 1 hides its stored row. Any other mode deletes its progress and,
 * for episodes, the matching episode progress. Every branch swallows exceptions, so a failure
 * silently ends the task without telling the caller.
 */
package app.background;

import app.database.dao.WatchProgressDao;
import com.qualario.tv.db.WatchProgressEntity;

public final class WatchProgressTask implements Runnable {
  public final int mode;
  public final ProgressMeta source;

  public WatchProgressTask(ProgressMeta source, int mode) {
     this.mode = mode;
  this.source = source;
  }

   @Override
   public void run() {
      switch(this.mode) {
         case 0:
            ProgressMeta meta = source;

            try {
               WatchProgressEntity entity = WatchProgressRepository.findByContentKey(meta);
               long durationMs;
               if(entity != null) {
                  durationMs = entity.durationMs;
               } else {
                  durationMs = 0L;
               }
               // mark as fully watched: position jumps to the known duration
               WatchProgressRepository.openDatabase().save(WatchProgressRepository.buildEntity(meta, durationMs > 0L ? durationMs : (entity != null ? entity.positionMs : 0L), durationMs, true, System.currentTimeMillis()));
               return;
            } catch (Exception ignored) {
               return;
            }

         case 1:
            ProgressMeta hiddenMeta = source;

            try {
               WatchProgressEntity entity = WatchProgressRepository.findByContentKey(hiddenMeta);
               // There is nothing to hide when no row exists for this content key.
               if (entity == null) {
                  return;
               }

               WatchProgressDao dao = WatchProgressRepository.openDatabase();
               // The entity's stored content key, not meta's, is bound as parameter 1. Both
               // finally blocks run even when execution throws, so database.k and hideStatement.d
               // are always called.
               String contentKey = entity.contentKey;
               x1.r_2 database = dao.database;
               database.b();
               x1.y_2 hideStatement = dao.hideStatement;
               D1.k_2 statement = hideStatement.a();
               statement.f(1, contentKey);
               try {
                  database.c();
                  try {
                     statement.b();
                     database.n();
                  } finally {
                     database.k();
                  }
               } finally {
                  hideStatement.d(statement);
               }
               return;
            } catch (Exception ignored) {
               return;
            }
         default:
            ProgressMeta removedMeta = this.source;

            try {
               WatchProgressDao dao = WatchProgressRepository.openDatabase();
               dao.deleteByContentKey(removedMeta.contentKey);
               // Episode progress is also cleared, but only for episodes that have a series id and
               // a positive episode number. The season may be any value.
               if (removedMeta.isEpisode) {
                  String seriesId = removedMeta.seriesId;
                  if (seriesId != null) {
                     int episode = removedMeta.episode;
                     if (episode > 0) {
                        WatchProgressDao episodeDao = WatchProgressRepository.openDatabase();
                        String listId = removedMeta.listId;
                        episodeDao.deleteEpisodeProgress(removedMeta.season, episode, listId, seriesId);
                     }
                  }
               }
            } catch (Exception ignored) {
            }
      }
   }
}
