/*
 * Checks that EngineEnvironment keeps one static property map. addProps replaces an earlier
 * addProp value under the same key. remove returns the value and clears it, so getProp falls back
 * to its default, and a second remove gives null.
 */
package org.gardavan.gosooz.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;

import org.junit.jupiter.api.Test;

public class EngineEnvironmentTest {

	@Test
	public void propertiesAreSharedAndOverwritten() {
		EngineEnvironment.addProp("gosooz.test", "1");
		EngineEnvironment.addProps(Collections.singletonMap("gosooz.test", "2"));
		assertEquals("2", EngineEnvironment.getProp("gosooz.test", "0"));
		assertEquals("2", EngineEnvironment.remove("gosooz.test"));
		assertEquals("0", EngineEnvironment.getProp("gosooz.test", "0"));
		assertNull(EngineEnvironment.remove("gosooz.test"));
	}
}
