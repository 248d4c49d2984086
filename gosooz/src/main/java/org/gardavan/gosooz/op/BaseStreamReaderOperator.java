/*
 * Base for readers that turn stream entries into one data pointer. When the input port has
 * upstream connections, each row of the merged input row set becomes one entry through
 * trans2InputStreamEntry. Otherwise a single entry comes from getInputStreamEntry. The entries go
 * to read, the result is written to the output, and each entry is then reported as a file input
 * action.
 */
package org.gardavan.gosooz.op;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.gardavan.datax.sd.RowSet;
import org.gardavan.flowx.metadata.FlowNodeMetadata;
import org.gardavan.flowx.node.FlowNode;
import org.gardavan.gosooz.GosoozDataPointer;
import org.gardavan.gosooz.engine.EngineContext;
import org.gardavan.sengee.io.IOType;
import org.gardavan.sengee.io.MediaType;

public abstract class BaseStreamReaderOperator extends BaseReaderOperator {

	public BaseStreamReaderOperator(FlowNodeMetadata operatorMetadata, FlowNode parent,
			EngineContext engineContext) {
		super(operatorMetadata, parent, engineContext);
	}

	protected abstract GosoozInputStreamEntry getInputStreamEntry();

	protected List<GosoozInputStreamEntry> trans2InputStreams(
			final RowSet rowSet, Map<String, Object> dataContext) {
		List<GosoozInputStreamEntry> inputStreamEntries = new LinkedList<GosoozInputStreamEntry>();
		// One entry per row, in row order; an empty row set gives an empty list, so read receives
		// no entries.
		for (int i = 0; i < rowSet.getRowsCount(); i++) {
			inputStreamEntries.add(trans2InputStreamEntry(rowSet.getRow(i), dataContext));
		}
		return inputStreamEntries;
	}

	protected abstract GosoozInputStreamEntry trans2InputStreamEntry(Object[] row,
			Map<String, Object> dataContext);

	protected abstract GosoozDataPointer read(
			final List<GosoozInputStreamEntry> inputStreamEntries);

	@Override
	protected void operatorExecute() {
		GosoozDataPointer gosoozDataPointer = null;
		List<GosoozInputStreamEntry> inputStreamEntries = null;
		// Upstream connections decide the source: connected ports feed rows to convert,
		// unconnected ones fall back to the operator's own entry.
		if (inputPort.getFromConnections().size() > 0) {
			gosoozDataPointer = readData(inputPort);
			inputStreamEntries = trans2InputStreams(gosoozDataPointer.getRowSet(),
					gosoozDataPointer.getDataContext());
			gosoozDataPointer = read(inputStreamEntries);
		} else {
			GosoozInputStreamEntry inputStreamEntry = getInputStreamEntry();
			inputStreamEntries = new LinkedList<GosoozInputStreamEntry>();
			inputStreamEntries.add(inputStreamEntry);
			gosoozDataPointer = read(inputStreamEntries);
		}

		outputPort.write(gosoozDataPointer);

		// Reporting runs after the write, and its failures are only printed, so a reporting error
		// never blocks the data output.
		try {
			reportIOActions(inputStreamEntries);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	protected GosoozDataPointer readIn(GosoozDataPointer gosoozDataPointer) {
		return null;
	}

	protected void reportIOActions(List<GosoozInputStreamEntry> inputStreamEntries) {
		for (GosoozInputStreamEntry inputStreamEntry : inputStreamEntries) {
			reportIOAction(inputStreamEntry.getFromOpId(), getEntityType(), inputStreamEntry);
		}
	}

	protected abstract String getEntityType();

	protected void reportIOAction(String fromOpId, String entityType,
			GosoozInputStreamEntry streamEntry) {
		// Entries without a stream name are not reported; reported ones use the original path as
		// location, no column metadata, and -1 for count and size.
		if (streamEntry.getStreamName() == null) {
			return;
		}
		super.reportIOAction(fromOpId, IOType.INPUT, MediaType.FILE, entityType,
				streamEntry.getOriginalPath(), null, -1, -1);
	}

}
