// Stands for Matisse's shared selection: picks remembered across picker sessions (rememberChecked(true)).
package com.zhihu.matisse.internal.utils;

import android.net.Uri;

import java.util.LinkedHashSet;
import java.util.Set;

public class SelectedCollection {
    private static final SelectedCollection INSTANCE = new SelectedCollection();
    public final Set<Uri> s = new LinkedHashSet<>();

    public static SelectedCollection getInstance() {
        return INSTANCE;
    }
}
