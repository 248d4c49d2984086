/*
 * Describes what a running job can reach through the engine: the task, job, process graph, job
 * type and owner identifiers, the Spark session with its batch and streaming contexts, and the row
 * batch and result size limits. It also extends the flow context and remote service lookup, and is
 * Serializable.
 */
package org.gardavan.gosooz.engine;

import java.io.Serializable;

import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.streaming.api.java.JavaStreamingContext;
import org.gardavan.flowx.node.FlowContext;
import org.gardavan.sengee.io.IOAction;
import org.gardavan.sengee.op.Operator;
import org.gardavan.sengee.service.RemoteServiceFinder;

public interface EngineContext
		extends FlowContext, RemoteServiceFinder, Serializable {
	/**
	 * @return the resourceSpace
	 */
	String getResourceSpace();

	/**
	 * @return the runningMode
	 */
	RunningMode getRunningMode();

	String getTaskId();

	String getJobId();

	String getProcessGraphId();

	String getJobType();

	String getOwner();

	SparkSession getContext();

	JavaSparkContext getBatchContext();

	JavaStreamingContext getStreamingContext();

	/**
	 * Lets an operator hand the engine an IOAction it has carried out.
	 */
	void reportIOAction(Operator operator, IOAction ioAction);

	/**
	 * @return the rowBatchSize
	 */
	int getRowBatchSize();

	/**
	 * @return the maxResultSize
	 */
	int getMaxResultSize();

}
