// Stand-in for the Google Mobile Ads SDK, not served here: a load answers with an ad (README).
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
