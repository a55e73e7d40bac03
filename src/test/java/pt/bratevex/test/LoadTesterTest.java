package pt.bratevex.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Runs LoadTester under JUnit's runner against the stand-in application, started as the README
 * starts it.
 * 
 */
public class LoadTesterTest
extends TestCase {

	public void testAllPassesAgainstTheStandIn()
	throws Exception {
		
		String	java		= System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The relative path needs the project root as the working directory. Merging stderr means
		// a compile or start error becomes the line read.
		Process	standIn		= new ProcessBuilder(java, "stubs/LoadTestApp.java").redirectErrorStream(true).start();
		
		try {
			
			String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
			
			assertTrue("The stand-in did not start: " + line, line != null && line.contains("listening"));
			
			TestResult result = TestRunner.run(new TestSuite(LoadTester.class));
			
			assertEquals(1, result.runCount());
			assertTrue(result.wasSuccessful());
		} finally {
			
			// Waiting for exit after destroy keeps the next run from finding the port still taken.
			standIn.destroy();
			standIn.waitFor();
		}
	}
}
