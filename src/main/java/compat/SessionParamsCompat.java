/*
 * Lets an update install without the user's confirmation where the platform allows it (API 31).
 */
package compat;

import android.content.pm.PackageInstaller;

public final class SessionParamsCompat {
   public static void setUserActionNotRequired(PackageInstaller.SessionParams params) {
      params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
   }
}
