package pt.bratevex.dif.test;

import java.util.Collection;
import java.util.Map;

import pt.bratevex.dif.test.objects.ResponseData;
import pt.bratevex.dif.test.objects.URLCall;

/**
 * Sends calls at the same time, each from its own thread, and waits for all of them. A call that
 * fails makes the whole access throw an unchecked exception with its cause, once every thread has
 * ended.
 * 
 */
public interface IConcurrentAccessPageTester {

	/**
	 * @param pages - the calls, by key
	 * @param delay - the milliseconds between starting one call and the next
	 * 
	 * @return each answer under the key of its call
	 */
	Map<String, ResponseData> doConcurrentAccessToPage(Map<String, URLCall> pages, long delay);

	/**
	 * @param call - the call sent
	 * @param accesses - how many times it is sent
	 * @param delay - the milliseconds between starting one call and the next
	 * 
	 * @return the answers
	 */
	Collection<ResponseData> doConcurrentAccessToPage(URLCall call, int accesses, long delay);
}
