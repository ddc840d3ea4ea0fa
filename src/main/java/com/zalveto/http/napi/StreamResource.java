/*
 * Closeable body source with consumed flag, MIME type, size and a stream opener.
 */
package com.zalveto.http.napi;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface StreamResource extends Closeable {

    boolean consumed();

    String getMimeType();

    long size();

    InputStream openStream() throws IOException;
}
