/*
 * Wraps an upstream FlowAdapter so that each collection passes through a new WatchProgressMapper,
 * whose variant number comes from the mode: 0 gives 0, 1 gives 2, and any other value gives 4. The
 * actual collecting is delegated to upstream.
 */
package app.background;

import c2.Unit;
import g2.Continuation;
import h2.CoroutineSingletons;
import t1.FlowAdapter;
import y2.Flow;
import y2.FlowCollector;

public final class ModeFlow implements Flow {
  public final FlowAdapter upstream;
  public final int getMode;

  public ModeFlow(FlowAdapter upstream, int mode) {
     this.getMode = mode;
    this.upstream = upstream;
  }

  @Override
  public Object collect(FlowCollector collector, Continuation continuation) {
     Object result;
     switch(this.getMode) {
     case 0:
         WatchProgressMapper mapper = new WatchProgressMapper(collector, 0);
         result = this.upstream.collect(mapper, continuation);
         // COROUTINE_SUSPENDED is passed back unchanged so the caller suspends too. Any other
         // upstream result is replaced by Unit.
         return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
      case 1:
        WatchProgressMapper secondMapper = new WatchProgressMapper(collector, 2);
        result = this.upstream.collect(secondMapper, continuation);
        return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
     default:
        WatchProgressMapper otherMapper = new WatchProgressMapper(collector, 4);
        result = this.upstream.collect(otherMapper, continuation);
        return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
     }
  }
}
