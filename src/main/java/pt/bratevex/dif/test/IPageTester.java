package pt.bratevex.dif.test;

import pt.bratevex.dif.test.exception.PageTestException;
import pt.bratevex.dif.test.objects.StageCall;

/**
 * Tests single pages of the application.
 * 
 */
public interface IPageTester {

	/**
	 * Sends the call by GET.
	 * 
	 * @param stageCall - the call
	 * 
	 * @throws PageTestException when no answer, or an HTTP error status, comes back
	 */
	void testPageGET(StageCall stageCall)
	throws PageTestException;
}
