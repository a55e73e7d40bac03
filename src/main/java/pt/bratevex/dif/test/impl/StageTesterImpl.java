package pt.bratevex.dif.test.impl;

import pt.bratevex.dif.test.exception.PageTestException;
import pt.bratevex.dif.test.objects.StageCall;

/**
 * Runs stages on the server.
 * 
 */
public class StageTesterImpl {

	/**
	 * @throws PageTestException when the stage does not answer OK
	 */
	public void testStageOnServer(StageCall stageCall)
	throws PageTestException {
		
		new PageTesterImpl().testPageGET(stageCall);
	}
}
