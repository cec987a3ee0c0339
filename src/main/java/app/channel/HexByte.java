/*
 * Byte transform with kind choosing the format. Kind 2 writes one byte as two lower-case hex
 * digits.
 */
package app.channel;

import kotlin.jvm.functions.Function1;

public final class HexByte implements Function1<Byte, CharSequence> {
   public final int kind;

   public HexByte(int kind) {
      this.kind = kind;
   }

   @Override
   public CharSequence invoke(Byte value) {
      return String.format("%02x", value & 0xff);
   }
}
