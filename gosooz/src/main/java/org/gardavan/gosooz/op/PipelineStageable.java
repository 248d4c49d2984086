/*
 * Declares the Spark ML pipeline stages an operator contributes and the lookup of a named Param on
 * one of those stages.
 */
package org.gardavan.gosooz.op;

import java.util.List;

import org.apache.spark.ml.PipelineStage;
import org.apache.spark.ml.param.Param;

public interface PipelineStageable {
	List<PipelineStage> getPipelineStages();

	Param getParam(PipelineStage pipelineStage, String name);

}
