/*
 * Extends the Spark model contract for estimators: bind one feature-column string and a prediction
 * column, each returning a SparkEstimatorModel.
 */
package org.gardavan.gosooz.model;

import org.gardavan.sengee.model.SengeeEstimatorModel;

public interface SparkEstimatorModel
		extends SengeeSparkModel, SengeeEstimatorModel {
	SparkEstimatorModel bindFeatureColumns(String featureColumns);

	SparkEstimatorModel setPredictionColumn(String predictionColumn);

}
