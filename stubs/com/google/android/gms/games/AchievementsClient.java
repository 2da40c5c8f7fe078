// Stand-in for Play Games' achievements client: no server keeps the achievements, so an update
// succeeds for any non-empty achievement id and fails for an empty one.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class AchievementsClient {
    public Task<Intent> getAchievementsIntent() {
        return Task.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }

    public Task<Void> revealImmediate(String achievementId) {
        return update(achievementId);
    }

    public Task<Void> unlockImmediate(String achievementId) {
        return update(achievementId);
    }

    /**
     * numSteps is ignored here, while Play Games adds the steps to the achievement.
     */
    public Task<Void> incrementImmediate(String achievementId, int numSteps) {
        return update(achievementId);
    }

    public Task<Void> setStepsImmediate(String achievementId, int numSteps) {
        return update(achievementId);
    }

    private static Task<Void> update(String achievementId) {
        if (achievementId == null || achievementId.isEmpty())
            return Task.forException(new IllegalArgumentException("No achievement id"));
        return Task.forResult(null);
    }
}
