/*
 * Starts a Spark context on a local master, named ModelTrans, as soon as the service is built, and
 * keeps it until close. Model conversion goes to the inherited implementation; any failure is
 * printed and then rethrown unchanged. close can be called more than once because it clears the
 * field after closing.
 */
package org.gardavan.gosooz.engine;

import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaSparkContext;
import org.gardavan.sengee.model.ModelDescriptor;
import org.gardavan.sengee.model.SengeeModel;
import org.gardavan.sengee.service.EngineModelServiceImpl;

public class GosoozEngineModelService extends EngineModelServiceImpl {
    protected JavaSparkContext sc;

    public GosoozEngineModelService() {
        SparkConf conf = new SparkConf();
        conf.setMaster("local");
        conf.setAppName("ModelTrans");
        sc = new JavaSparkContext(conf);
    }

    @Override
    public SengeeModel toStandardModel(ModelDescriptor modelDescriptor) {
        try {
            return super.toStandardModel(modelDescriptor);
        } catch (Throwable t) {
            t.printStackTrace();
            throw t;
        }
    }

    public void close() {
        if (sc != null) {
            sc.close();
            sc = null;
        }
    }
}
