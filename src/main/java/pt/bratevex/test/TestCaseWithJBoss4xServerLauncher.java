/*
 * JUnit base class that can start an installed JBoss 4.x server through Cargo before each test and
 * stop it after. When useExternalServer is true, the default, setUp and tearDown do nothing and
 * container stays null. Subclasses can change the protected serverHome and useExternalServer
 * fields before setUp runs.
 */
package pt.bratevex.test;

import junit.framework.TestCase;

import org.codehaus.cargo.container.ContainerType;
import org.codehaus.cargo.container.configuration.ConfigurationType;
import org.codehaus.cargo.container.configuration.LocalConfiguration;
import org.codehaus.cargo.container.jboss.JBoss4xInstalledLocalContainer;
import org.codehaus.cargo.generic.DefaultContainerFactory;
import org.codehaus.cargo.generic.configuration.DefaultConfigurationFactory;

/**
 * Base class for launching a JBoss4X server.
 *
 */
public class TestCaseWithJBoss4xServerLauncher extends TestCase {

	protected JBoss4xInstalledLocalContainer container;
	protected String serverHome = "C:/Users/tester/Programas/JBoss_4_0_5_GA";
	protected boolean useExternalServer = true;

	@Override
	protected void setUp() {
		if (!useExternalServer) {
			System.err.println("Starting JBoss4X server...");

			// Both factories use the same "jboss4x" id, and the casts rely on Cargo returning the
			// JBoss 4.x installed local types for it.
			LocalConfiguration configuration = (LocalConfiguration) new DefaultConfigurationFactory().createConfiguration("jboss4x",
					ContainerType.INSTALLED, ConfigurationType.STANDALONE);
			container = (JBoss4xInstalledLocalContainer) new DefaultContainerFactory().createContainer(
					"jboss4x", ContainerType.INSTALLED, configuration);
			container.setHome(serverHome);
			container.start();

			System.err.println("JBoss4X server started!");
		}
	}

	@Override
	protected void tearDown() {
		if (!useExternalServer) {
			System.err.println("Stoping JBoss...");
			// This uses the container that setUp started, so useExternalServer must hold the same
			// value in both methods.
			container.stop();
		}
	}

}
