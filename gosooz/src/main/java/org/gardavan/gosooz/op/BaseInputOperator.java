/*
 * Base for operators that only produce data. Its constructor checks the port layout built by the
 * superclass and keeps the single output port, typed for GosoozDataPointer, for subclasses to
 * write to. A graph node that has an input port, or any number of output ports other than one,
 * fails when it is constructed.
 */
package org.gardavan.gosooz.op;

import org.gardavan.flowx.metadata.FlowNodeMetadata;
import org.gardavan.flowx.node.FlowNode;
import org.gardavan.flowx.node.OutputPort;
import org.gardavan.gosooz.GosoozDataPointer;
import org.gardavan.gosooz.engine.EngineContext;

/**
 * Source operator with no input port and exactly one output port.
 */
public abstract class BaseInputOperator extends AbstractGosoozOperator {
	protected OutputPort<GosoozDataPointer> outputPort;

	public BaseInputOperator(FlowNodeMetadata operatorMetadata, FlowNode parent,
			EngineContext engineContext) {
		super(operatorMetadata, parent, engineContext);
		// Runs inside the constructor, so an override in a subclass runs before that subclass's
		// own field initializers.
		checkPorts();
	}

	protected void checkPorts() {
		if (inputPorts.size() != 0) {
			throw new IllegalArgumentException(
					String.format("Operator '%s' should has no input port!", alias));
		}

		if (outputPorts.size() != 1) {
			throw new IllegalArgumentException(
					String.format("Operator '%s' should has only 1 output port!", alias));
		}
		// Unchecked cast; subclasses such as OperatorTest's QueueInput write GosoozDataPointer
		// values through this port.
		outputPort = (OutputPort<GosoozDataPointer>) outputPorts.iterator().next();
	}
}
