// Stand-in for Play Games' client: the stand-in shows no popups, so their view is not kept.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    public void setViewForPopups(View view) {
    }
}
