/*
 * Declares access to a Spark ML Evaluator and to metrics returned as a DataFrame.
 */
package org.gardavan.gosooz.op;

import org.apache.spark.ml.evaluation.Evaluator;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public interface Evaluatable {
	Evaluator getEvalutor();

	Dataset<Row> getMetrics();
}
