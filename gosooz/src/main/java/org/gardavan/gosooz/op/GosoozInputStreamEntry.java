/*
 * Input stream entry with two extra fields used when reporting reads: the id of the operator the
 * entry came from and the original path.
 */
package org.gardavan.gosooz.op;

import org.gardavan.sengee.opa.InputStreamEntry;
import org.gardavan.sengee.opa.StreamEntry;

public class GosoozInputStreamEntry extends InputStreamEntry {
	/**
	 * Both fields stay null until set; BaseStreamReaderOperator passes them directly into the
	 * reported IO action as source id and location.
	 */
	protected String fromOpId;
	protected String originalPath;

	public GosoozInputStreamEntry(String streamName) {
		super(streamName);
	}

	public GosoozInputStreamEntry(StreamEntry streamEntry) {
		super(streamEntry);
	}

	public String getFromOpId() {
		return fromOpId;
	}

	public void setFromOpId(String fromOpId) {
		this.fromOpId = fromOpId;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

}
