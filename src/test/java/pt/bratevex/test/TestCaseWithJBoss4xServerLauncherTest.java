/*
 * Checks that the launcher, set not to use an external server, builds a JBoss 4 installed
 * container at the given home, and that starting it from a missing directory fails.
 */
package pt.bratevex.test;

import java.io.File;

import junit.framework.TestCase;

import org.codehaus.cargo.container.ContainerException;
import org.codehaus.cargo.container.jboss.JBoss4xInstalledLocalContainer;

/**
 * The launcher's Cargo wiring. JBoss 4 is not installed here, so setUp can go as far as starting it.
 * 
 */
public class TestCaseWithJBoss4xServerLauncherTest
extends TestCase {

	public void testSetUpStartsAJBoss4xInstalledContainerAtServerHome() {
		
		TestCaseWithJBoss4xServerLauncher	launcher	= new TestCaseWithJBoss4xServerLauncher();
		// The path under target is expected not to exist, so the start must fail.
		String								serverHome	= new File("target/no-jboss-home").getAbsolutePath();
		
		launcher.useExternalServer	= false;
		launcher.serverHome			= serverHome;
		
		try {
			
			launcher.setUp();
			fail("JBoss started from a missing installation");
		} catch (ContainerException exception) {
			
			// The container's error names the home it tried.
			assertTrue(exception.getMessage(), exception.getMessage().contains(serverHome));
		}
		
		// The container field is already set when the start fails, so the wiring can still be
		// checked after the exception.
		assertTrue(launcher.container instanceof JBoss4xInstalledLocalContainer);
		assertEquals(serverHome, launcher.container.getHome());
	}
}
