/*
 * Base for operators that hold a sub-graph of child operators and take input through pipe-style
 * ports. Initialization walks back from each end node so that upstream nodes are initialized
 * before the nodes that read from them. Destruction goes through the queued node order instead.
 */
package org.gardavan.gosooz.op;

import java.util.List;

import org.gardavan.flowx.metadata.FlowNodeMetadata;
import org.gardavan.flowx.metadata.FlowPortMetadata;
import org.gardavan.flowx.node.FlowNode;
import org.gardavan.flowx.node.FlowPort;
import org.gardavan.flowx.node.InputPipePort;
import org.gardavan.flowx.util.FlowxUtils;
import org.gardavan.gosooz.engine.EngineContext;

public abstract class AbstractGosoozContainerOperator
		extends AbstractGosoozOperator {
	protected List<GosoozOperator> endOperators;
	protected List<GosoozOperator> queuedOperators;

	public AbstractGosoozContainerOperator(FlowNodeMetadata operatorMetadata,
			FlowNode parent, EngineContext engineContext) {
		super(operatorMetadata, parent, engineContext);
	}

	@Override
	protected FlowPort createInputPort(FlowPortMetadata portMetadata) {
		return new InputPipePort(portMetadata, this);
	}

	@Override
	protected void initializeChildren() {
		// Both lists are filled here, so initializeChildren must run before destroyChildren can
		// use queuedOperators.
		endOperators = (List) FlowxUtils.findEndNodes(this);
		queuedOperators = (List) FlowxUtils.queueFlowNodes(this);

		for (GosoozOperator operator : endOperators) {
			initializeOperator(operator);
		}
	}

	/**
	 * Recurses depth-first over getFrom so a node's sources are initialized first; a node reached
	 * by several paths gets initialize called once per path.
	 */
	protected void initializeOperator(FlowNode gosoozOperator) {
		for (FlowNode fromNode : gosoozOperator.getFrom()) {
			initializeOperator(fromNode);
		}
		gosoozOperator.initialize();
	}

	@Override
	protected void destroyChildren() {
		for (GosoozOperator operator : queuedOperators) {
			operator.destroy();
		}
	}
}
