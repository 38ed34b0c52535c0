// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad ever loads, so no
// event is ever sent.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
