/*
 * Starts one thread per call, spacing the starts by the given delay, and then joins every thread
 * before it looks at any result. The threads put answers into a concurrent map and exceptions into
 * a synchronized list. The calling thread reads both only after all joins. The repeated-call
 * variant gives one call distinct numbered keys and goes through the map path.
 */
package pt.bratevex.dif.test.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import pt.bratevex.dif.test.IConcurrentAccessPageTester;
import pt.bratevex.dif.test.objects.ResponseData;
import pt.bratevex.dif.test.objects.URLCall;

/**
 * Sends each call from a thread of its own.
 * 
 */
public class ConcurrentAccessPageTesterImpl
implements IConcurrentAccessPageTester {

	public Map<String, ResponseData> doConcurrentAccessToPage(Map<String, URLCall> pages, long delay) {
		
		final Map<String, ResponseData>	responses	= new ConcurrentHashMap<String, ResponseData>();
		final List<Exception>			failures	= new Vector<Exception>();
		List<Thread>					threads		= new ArrayList<Thread>();
		
		try {
			
			for (final Map.Entry<String, URLCall> page : pages.entrySet()) {
				
				Thread thread = new Thread() {
					
					@Override
					public void run() {
						
						try {
							
							responses.put(page.getKey(), page.getValue().send());
						} catch (Exception exception) {
							
							failures.add(exception);
						}
					}
				};
				
				thread.start();
				threads.add(thread);
				// The sleep comes after each start, so the last call also waits one delay before
				// the joins. With a delay of 0, the threads start back to back.
				Thread.sleep(delay);
			}
			
			for (Thread thread : threads)
				thread.join();
		} catch (InterruptedException exception) {
			
			// An interrupt during a sleep or a join ends the access at once, without waiting for
			// threads already started.
			throw new RuntimeException(exception);
		}
		
		// The first failure added to the list becomes the cause, and any others are dropped.
		if (!failures.isEmpty())
			throw new RuntimeException(failures.get(0));
		
		return responses;
	}

	public Collection<ResponseData> doConcurrentAccessToPage(URLCall call, int accesses, long delay) {
		
		Map<String, URLCall> pages = new HashMap<String, URLCall>();
		
		// With accesses of 3, the keys are "0", "1" and "2", so the same call is sent three times
		// under distinct keys.
		for (int access = 0; access != accesses; access++)
			pages.put(String.valueOf(access), call);
		
		// The answers come in no particular order.
		return doConcurrentAccessToPage(pages, delay).values();
	}
}
