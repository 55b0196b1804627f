// Stands for Matisse, the in-app media picker: here the pick goes to the system picker (ACTION_GET_CONTENT),
// and obtainResult reads the chosen Uris back from its result, applying the filters and the selection cap.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.Toast;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.SelectedCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** The last launched pick's settings, read when its result comes back. */
    static Context context;
    static List<Filter> filters = new ArrayList<>();
    static int maxSelectable = Integer.MAX_VALUE;
    static boolean rememberChecked;

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        // This stub ignores mediaTypeExclusive, which in Matisse stops images and videos from
        // being chosen together in one pick.
        return new SelectionCreator(activity, mimeTypes);
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> picked = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                picked.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }
        List<Uri> result = new ArrayList<>();
        for (Uri uri : picked) {
            if (result.size() >= maxSelectable) {
                break;
            }
            IncapableCause cause = check(uri);
            if (cause == null) {
                result.add(uri);
            } else if (cause.getForm() != IncapableCause.NONE) {
                Toast.makeText(context, cause.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        if (rememberChecked) {
            SelectedCollection.getInstance().s.addAll(result);
        }
        return result;
    }

    private static IncapableCause check(Uri uri) {
        if (filters.isEmpty() || context == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        long size = 0;
        try (Cursor c = resolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                size = c.getLong(0);
            }
        }
        Item item = new Item(uri, resolver.getType(uri), size);
        for (Filter filter : filters) {
            IncapableCause cause = filter.filter(context, item);
            if (cause != null) {
                return cause;
            }
        }
        return null;
    }
}
