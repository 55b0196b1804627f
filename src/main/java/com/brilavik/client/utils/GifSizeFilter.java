/*
 * Matisse filter that checks only GIFs. It reads the image bounds without decoding pixels and
 * refuses the item when a side is below the minimum or the byte size exceeds the maximum.
 */
package com.brilavik.client.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

/**
 * Refuses GIFs smaller than minWidth x minHeight pixels or larger than maxSize bytes.
 */
public class GifSizeFilter extends Filter {
    private final int mMinWidth;
    private final int mMinHeight;
    private final int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    public Set<MimeType> constraintTypes() {
        return Collections.singleton(MimeType.GIF);
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // needFiltering compares the item's type with constraintTypes, so every non-GIF returns
        // null here, which means accepted.
        if (!needFiltering(context, item)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(item.getContentUri())) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return new IncapableCause("无法读取该图片");
        }
        // A stream that decodes to no bounds leaves outWidth and outHeight at -1, so it is refused
        // here as too small.
        if (options.outWidth < mMinWidth || options.outHeight < mMinHeight || item.size > mMaxSize) {
            // Integer division: 5,242,880 bytes shows as 5M, but 1,500,000 bytes shows as 1M.
            return new IncapableCause(IncapableCause.DIALOG, "GIF图片需至少" + mMinWidth + "x" + mMinHeight + "像素且不超过"
                    + (mMaxSize / 1024 / 1024) + "M");
        }
        return null;
    }
}
