/*
 * Lets an update install without the user's confirmation where the platform allows it (API 31).
 */
package f1;

import android.content.pm.PackageInstaller;

public final class d_2 {
   public static void s(PackageInstaller.SessionParams params) {
      params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
   }
}
