/*
 * Marks stage providers that can wrap a fitted Spark Model as a SparkEstimatorModel.
 */
package org.gardavan.gosooz.op;

import org.apache.spark.ml.Model;
import org.gardavan.gosooz.model.SparkEstimatorModel;

public interface Estimatorable extends PipelineStageable {
	SparkEstimatorModel toEstimatorModel(Model model);

}
