/*
 * Declares a model that exposes its underlying Spark ML model and applies it to a DataFrame,
 * returning the transformed rows.
 */
package org.gardavan.gosooz.model;

import org.apache.spark.ml.Model;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.gardavan.sengee.model.SengeeModel;

public interface SengeeSparkModel extends SengeeModel {

	Model getSparkModel();

	Dataset<Row> transform(Dataset<Row> dataset);

}
