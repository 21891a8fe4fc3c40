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
                  durationMs = entity.getDurationMs();
               } else {
                  durationMs = 0L;
               }
               // mark as fully watched: position jumps to the known duration
               WatchProgressRepository.openDatabase().save(WatchProgressRepository.buildEntity(meta, durationMs > 0L ? durationMs : (entity != null ? entity.getPositionMs() : 0L), durationMs, true, System.currentTimeMillis()));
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
               // finally blocks run even when execution throws, so endTransaction and release
               // are always called.
               String contentKey = entity.getContentKey();
               androidx.room.RoomDatabase database = dao.database;
               database.assertNotSuspendingTransaction();
               androidx.room.SharedSQLiteStatement hideStatement = dao.hiddenUpdater;
               androidx.sqlite.db.SupportSQLiteStatement statement = hideStatement.acquire();
               statement.bindString(1, contentKey);
               try {
                  database.beginTransaction();
                  try {
                     statement.executeUpdateDelete();
                     database.setTransactionSuccessful();
                  } finally {
                     database.endTransaction();
                  }
               } finally {
                  hideStatement.release(statement);
               }
               return;
            } catch (Exception ignored) {
               return;
            }
         default:
            ProgressMeta removedMeta = this.source;

            try {
               WatchProgressDao dao = WatchProgressRepository.openDatabase();
               dao.deleteByContentKey(removedMeta.getContentKey());
               // Episode progress is also cleared, but only for episodes that have a series id and
               // a positive episode number. The season may be any value.
               if (removedMeta.isEpisode()) {
                  String seriesId = removedMeta.getSeriesId();
                  if (seriesId != null) {
                     int episode = removedMeta.getEpisode();
                     if (episode > 0) {
                        WatchProgressDao episodeDao = WatchProgressRepository.openDatabase();
                        String listId = removedMeta.getListId();
                        episodeDao.deleteEpisodeProgress(removedMeta.getSeason(), episode, listId, seriesId);
                     }
                  }
               }
            } catch (Exception ignored) {
            }
      }
   }
}
