/*
 * Creates daemon threads named perf-log, so work running on them never keeps the process alive.
 */
package app.background;

import java.util.concurrent.ThreadFactory;

public final class PerfLogThreadFactory implements ThreadFactory {
  @Override
  public Thread newThread(Runnable runnable) {
     Thread thread = new Thread(runnable, "perf-log");
     thread.setDaemon(true);
     return thread;
  }
}
