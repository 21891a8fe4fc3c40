/*
 * Holds one process-wide LazySodiumAndroid instance, created once when this class is first
 * initialized.
 */
package app.background;

import com.goterl.lazysodium.LazySodiumAndroid;
import com.goterl.lazysodium.SodiumAndroid;

public abstract class SodiumHolder {
   public static final LazySodiumAndroid sodium;

   static {
      sodium = new LazySodiumAndroid(new SodiumAndroid());
   }
}
