/*
 * Extends estimator stages with a grid of Spark ParamMaps and with extraction of chosen
 * hyperparameter values from a fitted stage as pairs.
 */
package org.gardavan.gosooz.op;

import java.util.List;

import org.apache.spark.ml.PipelineStage;
import org.apache.spark.ml.param.ParamMap;
import org.gardavan.base.lang.Pair;
import org.gardavan.sengee.opd.HyperParam;

public interface EstimatorPipelinable extends Estimatorable {
	ParamMap[] getParamMaps();

	List<Pair<HyperParam, Object>> getBestParams(PipelineStage model);

}
