/*
 * Static helpers for the service tests; fragment returns the first fragment of the given type in
 * an activity's support fragment manager, and fails the test when none is added.
 */
package com.brilavik.client.service;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/** Small shared steps for the service tests. */
final class Svc {
    private Svc() {
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }
}
