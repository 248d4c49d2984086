/*
 * Extends the Spark model contract for transformers: bind arrays of feature and output column
 * names, each returning a SparkTransformerModel.
 */
package org.gardavan.gosooz.model;

import org.gardavan.sengee.model.SengeeTransformerModel;

public interface SparkTransformerModel
		extends SengeeSparkModel, SengeeTransformerModel {
	SparkTransformerModel bindFeatureColumns(String[] featureColumns);

	SparkTransformerModel bindOutputColumns(String[] outputColumns);

}
