/*
 * Loads the placeholder responses for blocked content from the app's raw resources. Each call
 * reads the resource afresh, with no caching.
 */
package com.jallalor.logic.filters;

import com.jallalor.ApplicationEx;
import com.jallalor.R;
import com.jallalor.logic.utils.Charsets;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.apache.commons.io.IOUtils;

/** The placeholders that stand for blocked content: a page template, a video and a spacer image. */
public final class BlockPages {
    public static byte[] getBlockedVideo() {
        return read(R.raw.blocked_video);
    }

    public static byte[] getSpacerImage() {
        return read(R.raw.spacer);
    }

    public static String getBlockPageTemplate() {
        // Decoded with Charsets.DEFAULT, the same charset ContentScript encodes with.
        return new String(read(R.raw.block_page), Charsets.DEFAULT);
    }

    /**
     * Any read failure becomes an UncheckedIOException, so callers need no throws clause. The
     * stream is closed either way.
     */
    private static byte[] read(int id) {
        try (InputStream in = ApplicationEx.getAppContext().getResources().openRawResource(id)) {
            return IOUtils.toByteArray(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
