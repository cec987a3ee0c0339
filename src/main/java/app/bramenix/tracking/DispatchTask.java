/*
 * Task run through invoke(), with mode choosing the work. Mode 0 sends a datagram through
 * CourierServer.send and ignores any failure. Any other mode derives an operating mode from the
 * handler's state and passes it, with that state and two maps taken from the handler, to
 * context.a.
 */
package app.bramenix.tracking;

import app.channel.l0_2;

import android.util.Log;

import g0.c2_2;
import g0.d2_2;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Map;

import l.c0_2;
import l.m0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DispatchTask implements Function0 {
   public final int mode;

   public final Object first, second, third;

   public DispatchTask(Object first, Object second, Object third, int mode) {
      this.mode = mode;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   @Override
   public Object invoke() {
      switch (this.mode) {
         case (0): {
            DatagramSocket socket = (DatagramSocket) this.first;
            byte[] buffer = (byte[]) this.second;
            InetSocketAddress origin = (InetSocketAddress) this.third;

            // Send errors are swallowed, so the caller always gets Unit.
            try {
               CourierServer.send(socket, buffer, origin);
            } catch (Exception ignored) {
            }

            return Unit.INSTANCE;
         }
         default: {
            m0_2 handler = (m0_2) this.first;
            q.j_2 context = (q.j_2) this.second;
            c0_2 cbconfig = (c0_2) this.third;

            boolean isDiscardingOutgoingQueue = false;
            int operatingMode;

            // The state is read only when the value of handler.e reports c() true; otherwise it is
            // null and the mode falls back to 0.
            d2_2 operatingState = ((c2_2) handler.e.getValue()).c() ? (d2_2) handler.f.getValue() : null;

            if (operatingState != null) {
               operatingMode = operatingState.h;
               // Values 0 and 1 pass through unchanged; any other value keeps the state's h.
               switch (operatingMode) {
                  case (0): {
                     operatingMode = 0;

                     break;
                  }
                  case (1): {
                     operatingMode = 1;

                     break;
                  }
                  default: {
                     if (operatingMode == 0 || operatingMode == 1) {
                        String err;
                        err = "Custom operating mode " + operatingMode
                              + " conflicts with standard modes";

                        Log.e("CXCP", err);

                        l0_2.d("kotlin.Unit");
                        return null;
                     }
                  }
               }
            } else {
               operatingMode = 0;
            }

            // isDiscardingOutgoingQueue is always false here; the fifth argument is null, and the
            // two maps come from handler.c and handler.d.
            return context.a(operatingMode, operatingState, isDiscardingOutgoingQueue,
                  cbconfig, null, (Map) handler.c.getValue(),
                  (Map) handler.d.getValue()
            );
         }
      }
   }
}
