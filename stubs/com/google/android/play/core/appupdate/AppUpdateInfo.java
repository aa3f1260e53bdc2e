/* Stand-in for Play Core's AppUpdateInfo (not the real library): the availability the store reported;
   any update type is allowed only for an available or running update. */
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    private final int availability;
    AppUpdateInfo(int availability) { this.availability = availability; }
    public int updateAvailability() { return availability; }
    public boolean isUpdateTypeAllowed(int type) {
        return availability == UpdateAvailability.UPDATE_AVAILABLE || availability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS;
    }
}
