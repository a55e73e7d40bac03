package pt.bratevex.dif.test.impl;

import pt.bratevex.dif.test.IPageTester;
import pt.bratevex.dif.test.exception.PageTestException;
import pt.bratevex.dif.test.objects.StageCall;

/**
 * Tests single pages with httpunit, which throws on an HTTP error status.
 * 
 */
public class PageTesterImpl
implements IPageTester {

	public void testPageGET(StageCall stageCall)
	throws PageTestException {
		
		try {
			
			stageCall.send();
		} catch (Exception exception) {
			
			throw new PageTestException("Page test failed: " + exception, exception);
		}
	}
}
