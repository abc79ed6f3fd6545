/*
 * A public-field pair of a ringtone's display title and its content Uri, as RingManager builds
 * them.
 */
package com.oblanex.entity;

import android.net.Uri;

/**
 * One ringtone of the device: its title and its uri.
 */
public class Ring {
    public String strRingName;
    public Uri mUri;

    public Ring(String strRingName, Uri mUri) {
        this.strRingName = strRingName;
        this.mUri = mUri;
    }
}
