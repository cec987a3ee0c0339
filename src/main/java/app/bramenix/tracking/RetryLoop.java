/*
 * Keeps CourierServer listening until its stopped flag is set: it calls listen in a loop, waits 5 s
 * after a failure, and returns Unit once stopped.
 */
package app.bramenix.tracking;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RetryLoop implements Function0 {
   public final int port;
   
   public final MethodChannel listener;
   
   public RetryLoop(int port, MethodChannel listener) {
      this.port = port;
      this.listener = listener;
   }
   
   @Override
   public Object invoke() {
      try {
         // The flag is checked before each attempt; if listen returns normally, the next attempt
         // starts at once.
         while (!CourierServer.stopped) {
            try {
               CourierServer.listen(port, listener);
            } catch (Exception e) {
               // No sleep once stopping has begun, so shutdown is not delayed by 5 s.
               if (!CourierServer.stopped) {
                  // Sleep for 5 seconds before retrying
                  Thread.sleep(5000);
               }
            }
         }
         
         return Unit.INSTANCE;
      } catch (Throwable undeclared) {
         // Lets InterruptedException from sleep escape even though invoke() declares no checked
         // exceptions.
         throw rethrow(undeclared);
      }
   }
   
   // Rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
