/*
 * Checks that GosoozEngineModelService.toStandardModel instantiates the class a ModelDescriptor
 * names when it implements SengeeModel. It must throw IllegalArgumentException for a class that
 * does not, or that cannot be found. close must stop the service's own Spark context and set its
 * sc field to null.
 */
package org.gardavan.gosooz.engine;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;
import org.gardavan.sengee.model.ModelDescriptor;
import org.gardavan.sengee.model.SengeeModel;
import org.junit.jupiter.api.Test;

public class GosoozEngineModelServiceTest {

	@Test
	public void convertsDescriptorAndClosesContext() {
		// The service starts a context of its own, and a JVM holds one at a time.
		if (SparkSession.getDefaultSession().isDefined()) {
			SparkSession.getDefaultSession().get().stop();
		}
		GosoozEngineModelService service = new GosoozEngineModelService();
		// Kept so that the context itself can be checked after close, which clears sc.
		JavaSparkContext context = service.sc;
		try {
			assertTrue(service.toStandardModel(new ModelDescriptor(PlainModel.class.getName())) instanceof PlainModel);
			assertThrows(IllegalArgumentException.class,
					() -> service.toStandardModel(new ModelDescriptor(String.class.getName())));
			assertThrows(IllegalArgumentException.class,
					() -> service.toStandardModel(new ModelDescriptor("no.such.Model")));
		} finally {
			service.close();
		}
		assertTrue(context.sc().isStopped());
		assertNull(service.sc);
	}

	/**
	 * Public and static with an implicit no-argument constructor, so the service can create it
	 * from its class name.
	 */
	public static class PlainModel implements SengeeModel {
	}
}
