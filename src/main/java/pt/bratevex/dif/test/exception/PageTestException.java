package pt.bratevex.dif.test.exception;

/**
 * Thrown when a page can't be tested: the server gave no answer, or an HTTP error status.
 * 
 */
public class PageTestException
extends Exception {

	private static final long serialVersionUID = 1L;

	public PageTestException(String message, Throwable cause) {
		
		super(message, cause);
	}
}
