package org.gardavan.gosooz;

import org.apache.spark.sql.SparkSession;

/**
 * One local Spark session on the loopback address for every test of the run.
 */
public abstract class LocalSpark {
	/**
	 * Synchronized so test classes cannot race to build two sessions; getOrCreate hands every
	 * later caller the same one.
	 */
	public static synchronized SparkSession session() {
		return SparkSession.builder().master("local[2]").appName("gosooz-test")
				.config("spark.driver.bindAddress", "127.0.0.1").config("spark.driver.host", "127.0.0.1")
				.config("spark.ui.enabled", "false").getOrCreate();
	}
}
