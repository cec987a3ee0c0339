/* Stand-in for Google's task OnCompleteListener. */
package com.google.android.gms.tasks;

public interface OnCompleteListener {
    void onComplete(Task task);
}
