/*
 * Two running modes, batch and stream, with no extra data.
 */
package org.gardavan.gosooz.engine;

public enum RunningMode {
    BATCH, STREAM;
}
