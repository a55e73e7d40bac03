package pt.bratevex.dif.test.objects;

import com.meterware.httpunit.WebResponse;

/**
 * The answer to one request and the time it took.
 * 
 */
public class ResponseData {

	private final long			executionTime;
	private final WebResponse	response;

	/**
	 * @param response - the page answered
	 * @param executionTime - the milliseconds the request took
	 */
	public ResponseData(WebResponse response, long executionTime) {
		
		this.response		= response;
		this.executionTime	= executionTime;
	}

	public long getExecutionTime() {
		
		return executionTime;
	}

	public WebResponse getResponse() {
		
		return response;
	}
}
