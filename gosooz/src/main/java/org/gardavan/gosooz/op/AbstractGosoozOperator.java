/*
 * Base lifecycle for engine operators working on GosoozDataPointer values. The constructor strips
 * the tab parameter and sorts out resource inputs (data type starting "/res") and at most one pazo
 * output (starting "/pazo"). After ports are ready, it reads resources, publishes the operator
 * itself on the pazo port, lets the subclass initialize, and then executes unless the pazo port
 * feeds downstream nodes. Shared helpers read and merge input pointers, wrap output data, build
 * row sets and DataFrames, and report IO actions to the engine context.
 */
package org.gardavan.gosooz.op;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.types.StructType;
import org.gardavan.configx.parameter.GroupParameter;
import org.gardavan.datax.sd.ColumnSetMetadata;
import org.gardavan.datax.sd.GeneralColumnSetMetadata;
import org.gardavan.datax.sd.GeneralRowSet;
import org.gardavan.datax.sd.RowSet;
import org.gardavan.flowx.metadata.FlowNodeMetadata;
import org.gardavan.flowx.node.AbstractFlowNode;
import org.gardavan.flowx.node.FlowNode;
import org.gardavan.flowx.node.FlowPort;
import org.gardavan.flowx.node.OutputPort;
import org.gardavan.gosooz.GosoozDataPointer;
import org.gardavan.gosooz.engine.EngineContext;
import org.gardavan.gosooz.util.SparkOperatorHelper;
import org.gardavan.gosooz.util.SparkSchemaUtils;
import org.gardavan.sengee.exception.OperationRuntimeException;
import org.gardavan.sengee.io.GeneralIOAction;
import org.gardavan.sengee.io.GeneralIOEntity;
import org.gardavan.sengee.io.IOAction;
import org.gardavan.sengee.io.IOEntity;
import org.gardavan.sengee.io.IOType;
import org.gardavan.sengee.io.MediaType;
import org.gardavan.sengee.util.OpParameterHelper;
import org.gardavan.sengee.util.OperatorUtils;

public abstract class AbstractGosoozOperator
		extends AbstractFlowNode<GosoozDataPointer> implements GosoozOperator {
	/**
	 * The single output port whose data type starts with "/pazo"; stays null when the operator has
	 * none.
	 */
	protected OutputPort pazOut;
	/**
	 * Input ports whose data type starts with "/res", in port order; only these are read by
	 * readResources.
	 */
	protected List<FlowPort> resourcePorts = new LinkedList<FlowPort>();

	public AbstractGosoozOperator(FlowNodeMetadata flowNodeMetadata,
			FlowNode parent, EngineContext engineContext) {
		super(flowNodeMetadata, parent, engineContext);
		// Parameters may be absent, so the tab parameter is stripped only when a group exists.
		if (parameters != null) {
			OpParameterHelper.stripOffTabParameter(parameters);
		}
		// Both extractions iterate inputPorts and outputPorts, so they rely on the superclass
		// constructor having built those collections.
		extractResourcePorts();
		extractPazOutPort();
	}

	protected void extractResourcePorts() {
		for (FlowPort flowPort : inputPorts) {
			if (flowPort.getFlowDataType().startsWith("/res")) {
				resourcePorts.add(flowPort);
			}
		}
	}

	protected void extractPazOutPort() {
		for (FlowPort flowPort : outputPorts) {
			if (flowPort.getFlowDataType().startsWith("/pazo")) {
				// A second /pazo port is rejected instead of replacing the first.
				if (pazOut != null) {
					throw new IllegalArgumentException(String.format(
							"Operator '%s' has more than 1 pazOut port!",
							alias));
				}
				pazOut = (OutputPort) flowPort;
			}
		}
	}

	protected EngineContext getEngineContext() {
		return (EngineContext) flowContext;
	}

	@Override
	protected void innerInitialize() {
		presetAttributes(parameters);
	}

	@Override
	protected void afterPortsInitialized() {
		// Resources are read first so operatorInitialize receives them, and the pazo row is
		// written before initialization and execution.
		Map<FlowPort, RowSet> resMap = readResources();

		writeOutPazo();

		operatorInitialize(resMap);

		// When the pazo port has downstream connections, the operator object itself is the output
		// and operatorExecute is skipped.
		if (asPazoOut()) {
			return;
		}

		operatorExecute();
	}

	/**
	 * Drains the port until it is no longer ready, drops null reads, and merges all pointers into
	 * one through SparkOperatorHelper.union.
	 */
	protected GosoozDataPointer readData(FlowPort flowPort) {
		List<GosoozDataPointer> gosoozDataPointers = new LinkedList<GosoozDataPointer>();
		while (flowPort.isReady()) {
			GosoozDataPointer gosoozDataPointer = (GosoozDataPointer) flowPort
					.read();
			if (gosoozDataPointer != null) {
				gosoozDataPointers.add(gosoozDataPointer);
			}
		}

		return SparkOperatorHelper.union(gosoozDataPointers);
	}

	protected Map<FlowPort, RowSet> readResources() {
		Map<FlowPort, RowSet> resMap = new HashMap<FlowPort, RowSet>();
		for (FlowPort flowPort : resourcePorts) {
			// Unconnected resource ports are left out of the map; a connected port with no data
			// throws, because readFrom is called with option false.
			if (flowPort.hasFromConnections()) {
				GosoozDataPointer gosoozDataPointer = readFrom(flowPort, false);
				resMap.put(flowPort, gosoozDataPointer.getRowSet());
			}
		}
		return resMap;
	}

	protected abstract void operatorExecute();

	@Override
	public Object operate() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void innerDestroy() {
		operatorDestroy();
	}

	protected abstract void presetAttributes(GroupParameter parameters);

	protected abstract void operatorInitialize(Map<FlowPort, RowSet> resMap);

	/**
	 * Called from innerDestroy; the default does nothing, and subclasses override it to release
	 * their own state.
	 */
	protected void operatorDestroy() {

	}

	/**
	 * Reads a single pointer. With option true, a port that is not ready yields null; with false,
	 * an OperationRuntimeException naming the port is thrown.
	 */
	protected GosoozDataPointer readFrom(FlowPort inputPort, boolean option) {
		if (inputPort.isReady()) {
			return (GosoozDataPointer) inputPort.read();
		} else {
			if (option) {
				return null;
			} else {
				throw new OperationRuntimeException(
						String.format("The port %s has no data!",
								inputPort.getName()));
			}

		}

	}

	protected void writeTo(FlowPort outputPort,
			final ColumnSetMetadata columnSetMetadata, Object data) {
		GosoozDataPointer dataPointer = new GosoozDataPointer(
				columnSetMetadata, data);
		outputPort.write(dataPointer);
	}

	/**
	 * Writes a one-row, one-column row set whose only cell is this operator, described by the pazo
	 * metadata; does nothing without a pazo port.
	 */
	protected void writeOutPazo() {
		if (pazOut == null) {
			return;
		}

		ColumnSetMetadata columnSetMetadata = OperatorUtils
				.createPazoMetadata();
		RowSet rowSet = createRowSet(pazOut, columnSetMetadata);
		Serializable[] row = new Serializable[1];
		((Object[]) row)[0] = this;
		rowSet.addRow(row);
		pazOut.write(new GosoozDataPointer(columnSetMetadata, rowSet));
	}

	protected boolean asPazoOut() {
		if (pazOut == null) {
			return false;
		}
		return pazOut.hasToConnections();
	}

	protected RowSet createRowSet(OutputPort outputPort,
			final ColumnSetMetadata columnSetMetadata) {
		// The row set is named alias.portAlias, e.g. operator alias kmeans and port alias out give
		// kmeans.out.
		String rowSetName = String.format("%s.%s", alias,
				outputPort.getAlias());
		return new GeneralRowSet(rowSetName, columnSetMetadata);
	}

	protected Dataset<Row> createDataFrame(OutputPort outputPort,
			ColumnSetMetadata columnSetMetadata, List<Row> rows) {
		// Converts the column metadata to a Spark schema and builds the DataFrame from the rows
		// through the engine context's session.
		StructType structType = SparkSchemaUtils.toStructType(columnSetMetadata);
		return getEngineContext().getContext().createDataFrame(rows,
				structType);
	}

	protected void reportIOAction(String fromOpId, IOType ioType,
			MediaType mediaType, String entityType, String location,
			ColumnSetMetadata columnSetMetadata, int count, long size) {
		IOEntity ioEntity = createIOEntity(mediaType, entityType, location,
				columnSetMetadata);
		IOAction ioAction = createIOAction(fromOpId, ioType, ioEntity, count,
				size);
		// Builds the entity, wraps it in an action stamped with this operator's ids, and hands it
		// to the engine context with this operator as source.
		getEngineContext().reportIOAction(this, ioAction);
	}

	protected IOEntity createIOEntity(MediaType mediaType, String entityType,
			String location, ColumnSetMetadata columnSetMetadata) {
		GeneralIOEntity ioEntity = new GeneralIOEntity();
		ioEntity.setMediaType(mediaType);
		ioEntity.setEntityType(entityType);
		ioEntity.setLocation(location);
		// Metadata is copied into a new GeneralColumnSetMetadata only when given; null leaves the
		// entity without column metadata.
		if (columnSetMetadata != null) {
			ioEntity.setColumnSetMetadata(
					new GeneralColumnSetMetadata(columnSetMetadata));
		}
		return ioEntity;
	}

	protected IOAction createIOAction(String fromOpId, IOType ioType,
			IOEntity ioEntity, int count, long size) {
		// Besides the caller's values, the action carries this operator's id and name and the
		// graph, job and task ids from the engine context.
		GeneralIOAction ioAction = new GeneralIOAction(ioType, ioEntity);
		ioAction.setOperatorId(id);
		ioAction.setOperatorName(name);
		ioAction.setFromOperatorId(fromOpId);
		ioAction.setProcessGraphId(getEngineContext().getProcessGraphId());
		ioAction.setProcessJobId(getEngineContext().getJobId());
		ioAction.setProcessTaskId(getEngineContext().getTaskId());
		ioAction.setSize(size);
		ioAction.setCount(count);
		return ioAction;
	}

}
