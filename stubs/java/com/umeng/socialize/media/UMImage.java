// Stands for Umeng's share image (from a path/URL or a drawable resource).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final Object source;

    public UMImage(Context context, String pathOrUrl) {
        source = pathOrUrl;
    }

    public UMImage(Context context, int resId) {
        source = resId;
    }
}
