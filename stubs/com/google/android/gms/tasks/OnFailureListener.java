// Stand-in for Google Play services' listener of a failed task (see Task).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
