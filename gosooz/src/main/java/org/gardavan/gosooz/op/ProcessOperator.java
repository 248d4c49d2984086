/*
 * Defines a Spark batch container operator with no processing of its own that turns each output
 * port whose name starts with "result" into a result port. Data written to a result port is read
 * up to the engine's maximum result size, converted to pretty-printed JSON, zipped and passed to
 * the process running service under the task id and the port name. The service is looked up during
 * initialization, so writes only work after innerInitialize has run.
 */
package org.gardavan.gosooz.op;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.gardavan.configx.parameter.GroupParameter;
import org.gardavan.datax.sd.PlRowSet;
import org.gardavan.datax.sd.RowSet;
import org.gardavan.datax.util.sd.RowSetUtils;
import org.gardavan.flowx.annotation.Port;
import org.gardavan.flowx.metadata.FlowNodeMetadata;
import org.gardavan.flowx.metadata.FlowPortMetadata;
import org.gardavan.flowx.metadata.PortType;
import org.gardavan.flowx.node.FlowNode;
import org.gardavan.flowx.node.FlowPort;
import org.gardavan.flowx.node.InputPort;
import org.gardavan.flowx.node.OutputPort;
import org.gardavan.gosooz.GosoozDataPointer;
import org.gardavan.gosooz.engine.EngineContext;
import org.gardavan.gosooz.util.SparkRowSetUtils;
import org.gardavan.sengee.annotation.OpDefiner;
import org.gardavan.sengee.service.ProcessRunningService;
import org.gardavan.util.io.ZipUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@OpDefiner(name = "ProcessOperator", type = "Control", version = "1.0", inputPorts = {
        @Port(name = "inport1", flowDataType = "/", option = true, extendable = true) }, outputPorts = {
        @Port(name = "result1", flowDataType = "/", option = true, extendable = true),
        @Port(name = "outport1", flowDataType = "/", option = true, extendable = true) }, computionFramework = "sparkBatch")
public class ProcessOperator extends AbstractGosoozContainerOperator {
    private static Logger logger = LoggerFactory.getLogger(ProcessOperator.class);
    protected ProcessRunningService processRunningService;
    // Created lazily by createOutputPort on the first result port, so it stays null when the
    // operator has none.
    protected List<ResultPort> resultPorts;

    public ProcessOperator(FlowNodeMetadata operatorMetadata, FlowNode parent, EngineContext engineContext) {
        super(operatorMetadata, parent, engineContext);
    }

    protected void presetAttributes(GroupParameter groupParameter) {

    }

    @Override
    protected void innerInitialize() {
        super.innerInitialize();
        // Fetched after the parent initialization, which supplies the engine context;
        // ResultPort.write needs this service.
        processRunningService = getEngineContext().lookupService(ProcessRunningService.class);
    }

    protected FlowPort createOutputPort(FlowPortMetadata portMetadata) {
        // Internal ports are checked first, so an internal port becomes an input port even if its
        // name starts with "result".
        if (portMetadata.getType().equals(PortType.INTERNAL)) {
            return new InputPort(portMetadata, this);
        }
        if (portMetadata.getName().startsWith("result")) {
            if (resultPorts == null) {
                resultPorts = new LinkedList<ResultPort>();
            }
            ResultPort resultPort = new ResultPort(portMetadata, this);
            resultPorts.add(resultPort);
            return resultPort;
        } else {
            return new OutputPort(portMetadata, this);
        }
    }

    protected void operatorInitialize(Map<FlowPort, RowSet> resMap) {

    }

    protected void operatorExecute() {

    }

    protected class ResultPort extends OutputPort<GosoozDataPointer> {
        protected boolean reported = false;

        public ResultPort(FlowPortMetadata flowPortMetadata, FlowNode owner) {
            super(flowPortMetadata, owner);
        }

        /**
         * Copies rows in order until the count reaches rows; with 5 rows and rows = 2 it returns
         * the first two, rows = 0 gives an empty list, and a negative count never matches i, so
         * every row is copied.
         */
        protected List<Object[]> cutRows(PlRowSet rowSet, int rows) {
            List<Object[]> data = new LinkedList<Object[]>();
            int i = 0;
            for (Object[] row : rowSet.getRows()) {
                if (i == rows) {
                    break;
                }
                data.add(row);
                i++;
            }
            return data;
        }

        @Override
        public void write(GosoozDataPointer data) {
            int maxResultSize = getEngineContext().getMaxResultSize();
            // The engine's maximum result size caps how much of the pointed-to data is read.
            RowSet rowSet = SparkRowSetUtils.readData(data, maxResultSize);
            JsonObject jsonObject = RowSetUtils.toJson(rowSet, true);
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String json = gson.toJson(jsonObject);

            // The JSON bytes are zipped before being handed to the service.
            byte[] bytes = ZipUtils.zipObject(json.getBytes());
            // name is the port's own name, so the service can tell apart results from different
            // result ports of one task.
            processRunningService.notifyProcessResult(getEngineContext().getTaskId(), name, bytes);
        }
    }

}
