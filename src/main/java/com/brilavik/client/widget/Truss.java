/*
 * Open spans sit on a stack with their start offsets, so pushes and pops nest like brackets and
 * each pop closes the latest push. Calling popSpan with nothing pushed throws, because
 * ArrayDeque.pop throws on an empty deque.
 */
package com.brilavik.client.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds styled text: pushSpan marks where a span starts, popSpan applies the last pushed span
 * to everything appended since, build returns the result.
 */
public class Truss {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private final Deque<Span> stack = new ArrayDeque<>();

    public Truss append(String string) {
        builder.append(string);
        return this;
    }

    public Truss append(CharSequence charSequence) {
        builder.append(charSequence);
        return this;
    }

    public Truss append(char c) {
        builder.append(c);
        return this;
    }

    public Truss append(int number) {
        builder.append(String.valueOf(number));
        return this;
    }

    public Truss pushSpan(Object span) {
        // The start is the current length, so the span covers only text appended after this call.
        stack.push(new Span(builder.length(), span));
        return this;
    }

    public Truss popSpan() {
        Span span = stack.pop();
        // Inclusive-exclusive means text later inserted at the span's start joins it and text
        // inserted at its end does not. If nothing was appended since the push, the range is
        // empty.
        builder.setSpan(span.span, span.start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** Closes any spans still open, then returns the text. */
    public CharSequence build() {
        while (!stack.isEmpty()) {
            popSpan();
        }
        // Returns the builder itself, not a copy, so later appends through this Truss also show in
        // the returned text.
        return builder;
    }

    private static final class Span {
        final int start;
        final Object span;

        Span(int start, Object span) {
            this.start = start;
            this.span = span;
        }
    }
}
