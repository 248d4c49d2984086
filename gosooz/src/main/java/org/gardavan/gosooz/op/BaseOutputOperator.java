/*
 * Base for sink operators: one data input, optionally paired with exactly one resource input, and
 * no outputs, all checked at construction. At execution, every pointer queued on the data input is
 * merged into one and passed to outputData.
 */
package org.gardavan.gosooz.op;

import org.gardavan.datax.sd.PlRowSet;
import org.gardavan.flowx.metadata.FlowNodeMetadata;
import org.gardavan.flowx.node.FlowNode;
import org.gardavan.flowx.node.FlowPort;
import org.gardavan.flowx.node.InputPort;
import org.gardavan.gosooz.GosoozDataPointer;
import org.gardavan.gosooz.engine.EngineContext;

public abstract class BaseOutputOperator extends AbstractGosoozOperator {
	protected InputPort<PlRowSet> resPort;
	protected InputPort<GosoozDataPointer> inputPort;

	public BaseOutputOperator(FlowNodeMetadata operatorMetadata, FlowNode parent,
			EngineContext engineContext) {
		super(operatorMetadata, parent, engineContext);
		checkPorts();
	}

	/**
	 * With one input it is the data port; with two, the "/res" one becomes resPort and the other
	 * inputPort, and two or zero "/res" ports fail the count check.
	 */
	protected void checkPorts() {
		if (inputPorts.size() != 1) {
			if (inputPorts.size() != 2) {
				throw new IllegalArgumentException(String.format(
						"Operator '%s' should has only 1 or 2 input port! And one port should be res port!",
						alias));
			} else {
				int resPortCount = 0;
				for (FlowPort flowPort : inputPorts) {
					if (flowPort.getFlowDataType().startsWith("/res")) {
						resPortCount++;
						resPort = (InputPort<PlRowSet>) flowPort;
					} else {
						inputPort = (InputPort<GosoozDataPointer>) flowPort;
					}
				}
				if (resPortCount != 1) {
					throw new IllegalArgumentException(String.format(
							"Operator '%s' should has only 1 or 2 input port! And one port should be res port!",
							alias));
				}
			}
		} else {
			inputPort = (InputPort<GosoozDataPointer>) inputPorts.iterator().next();
		}

		// Output ports are checked only after the inputs, so an input-count error is reported
		// first.
		if (outputPorts.size() != 0) {
			throw new IllegalArgumentException(
					String.format("Operator '%s' should has no output port!", alias));
		}
	}

	@Override
	protected void operatorExecute() {
		GosoozDataPointer gosoozDataPointer = readData(inputPort);
		outputData(gosoozDataPointer);
	}

	protected abstract void outputData(GosoozDataPointer gosoozDataPointer);
}
