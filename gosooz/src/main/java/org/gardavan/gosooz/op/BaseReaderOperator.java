/*
 * Base for reader operators with exactly one input and one output port, both checked and stored at
 * construction. Execution merges whatever the input holds, passes it to readIn, and writes the
 * result unless readIn returns null.
 */
package org.gardavan.gosooz.op;

import org.gardavan.flowx.metadata.FlowNodeMetadata;
import org.gardavan.flowx.node.FlowNode;
import org.gardavan.flowx.node.InputPort;
import org.gardavan.flowx.node.OutputPort;
import org.gardavan.gosooz.GosoozDataPointer;
import org.gardavan.gosooz.engine.EngineContext;

public abstract class BaseReaderOperator extends AbstractGosoozOperator {
	protected InputPort<GosoozDataPointer> inputPort;
	protected OutputPort<GosoozDataPointer> outputPort;
	/**
	 * Starts at -1 and is exposed through getReadInterval; subclasses may assign another value.
	 */
	protected long readInterval = -1;

	public BaseReaderOperator(FlowNodeMetadata operatorMetadata, FlowNode parent,
			EngineContext engineContext) {
		super(operatorMetadata, parent, engineContext);
		checkPorts();
	}

	/**
	 * Any input count other than one, or output count other than one, throws
	 * IllegalArgumentException.
	 */
	protected void checkPorts() {
		if (inputPorts.size() != 1) {
			throw new IllegalArgumentException(
					String.format("Operator '%s' should has no input port!", alias));
		}
		inputPort = (InputPort<GosoozDataPointer>) inputPorts.iterator().next();

		if (outputPorts.size() != 1) {
			throw new IllegalArgumentException(
					String.format("Operator '%s' should has only 1 output port!", alias));
		}
		outputPort = (OutputPort<GosoozDataPointer>) outputPorts.iterator().next();
	}

	@Override
	protected void operatorExecute() {
		GosoozDataPointer gosoozDataPointer = readData(inputPort);
		gosoozDataPointer = readIn(gosoozDataPointer);
		if (gosoozDataPointer != null) {
			outputPort.write(gosoozDataPointer);
		}
	}

	protected abstract GosoozDataPointer readIn(final GosoozDataPointer gosoozDataPointer);

	public long getReadInterval() {
		return readInterval;
	}

}
