/*
 * Checks that a stage call sent to a port with nothing listening ends in a PageTestException whose
 * message carries the connection error.
 */
package pt.bratevex.dif.test.impl;

import java.net.ServerSocket;

import junit.framework.TestCase;

import pt.bratevex.dif.test.exception.PageTestException;
import pt.bratevex.dif.test.objects.ServerInfo;
import pt.bratevex.dif.test.objects.StageCall;

/**
 * The error path that LoadTester's setStaticParameterValueTo rests on.
 * 
 */
public class PageTesterImplTest
extends TestCase {

	public void testPageGETOnAClosedPortThrowsPageTestException()
	throws Exception {
		
		// Port 0 lets the system pick a free port, and closing the socket leaves that number with
		// no listener.
		ServerSocket	socket		= new ServerSocket(0);
		final int		closedPort	= socket.getLocalPort();
		
		socket.close();
		
		// An anonymous subclass sets the protected port in an instance initializer, because
		// ServerInfo has no setter for it.
		ServerInfo serverInfo = new ServerInfo("load-test-app") {
			{
				port = closedPort;
			}
		};
		
		try {
			
			new PageTesterImpl().testPageGET(new StageCall(serverInfo, "parameterechostage", null, false));
			fail("No PageTestException");
		} catch (PageTestException exception) {
			
			// The check passes because PageTesterImpl puts the cause's text into its own message.
			assertTrue(exception.getMessage(), exception.getMessage().contains("Connection refused"));
		}
	}
}
