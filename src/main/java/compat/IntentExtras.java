/*
 * Reads the installer's confirmation intent with the typed call of API 33.
 */
package compat;

import android.content.Intent;

public final class IntentExtras {
   public static Intent getConfirmIntent(Intent intent) {
      return intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
   }
}
