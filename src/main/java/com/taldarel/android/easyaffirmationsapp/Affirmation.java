/*
 * Holds two integer ids set once by the constructor; the getters only read them, so an instance
 * never changes after construction.
 */
package com.taldarel.android.easyaffirmationsapp;

public class Affirmation {
    private int mAffirmationId;
    private int mAffirmationCountId;

    public Affirmation(int AffirmationId, int AffirmationCountId) {
        mAffirmationId = AffirmationId;
        mAffirmationCountId = AffirmationCountId;
    }

    public int getAffirmationId() {
        return mAffirmationId;
    }

    public int getAffirmationCountId() {
        return mAffirmationCountId;
    }
}
