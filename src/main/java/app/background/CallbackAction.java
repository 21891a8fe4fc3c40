/*
 * A no-argument callback that stops either the TimedFlow itself (mode 0) or its delegate (any
 * other mode), then returns Unit.
 */
package app.background;

import c2.Unit;
import o2.Function0;

public final class CallbackAction implements Function0 {
  public final int getMode;
  public final TimedFlow target;

  public CallbackAction(TimedFlow target, int mode) {
     this.getMode = mode;
    this.target = target;
  }

   @Override
   public Object invoke() {
      switch(this.getMode) {
         case 0:
            this.target.stop();
            break;
         default:
            this.target.delegate.stop();
      }
      return Unit.INSTANCE;
   }
}
