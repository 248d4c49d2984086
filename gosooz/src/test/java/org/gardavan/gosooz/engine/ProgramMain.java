package org.gardavan.gosooz.engine;

import org.apache.spark.sql.SparkSession;

/**
 * A user's own Spark program, which GosoozEngineIT packs into a jar for GosoozProgramEngine.
 */
public class ProgramMain {
	public static void main(String[] args) {
		SparkSession spark = SparkSession.builder().getOrCreate();
		// Sums 0 to n-1 on Spark; an argument of 5 prints program sum=10.
		System.out.println("program sum=" + spark.range(Long.parseLong(args[0])).groupBy().sum().first().get(0));
		spark.stop();
	}
}
