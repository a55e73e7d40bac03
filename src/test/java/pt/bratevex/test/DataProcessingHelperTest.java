/*
 * Checks the maximum, minimum and average of response times, both directly and through the summary
 * printed for several rounds.
 */
package pt.bratevex.test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import junit.framework.TestCase;

import pt.bratevex.dif.test.objects.ResponseData;

/**
 * The figures the load test's summary gives.
 * 
 */
public class DataProcessingHelperTest
extends TestCase {

	/**
	 * Each number gets a ResponseData with a null response, so only the time is given.
	 */
	private static Collection<ResponseData> times(long... executionTimes) {
		
		Collection<ResponseData> dataSet = new ArrayList<ResponseData>();
		
		for (long executionTime : executionTimes)
			dataSet.add(new ResponseData(null, executionTime));
		
		return dataSet;
	}

	public void testProcessDataSummarisesAllRounds() {
		
		Vector<Collection<ResponseData>>	data	= new Vector<Collection<ResponseData>>();
		ByteArrayOutputStream				output	= new ByteArrayOutputStream();
		PrintStream							stdout	= System.out;
		
		data.add(times(30, 10, 20));
		data.add(times(50, 5));
		// The captured stream flushes automatically, so the summary is in the buffer before the
		// assertion. The finally restores the real output even if processData throws.
		System.setOut(new PrintStream(output, true));
		
		try {
			
			DataProcessingHelper.processData(data, false);
		} finally {
			
			System.setOut(stdout);
		}
		
		// The five times 30, 10, 20, 50 and 5 give a maximum of 50, a minimum of 5 and an average
		// of 115 / 5 = 23.
		assertEquals(" * Max time: 50ms.\n * Min time: 5ms.\n * Avg time: 23ms.\n", output.toString().replace(System.lineSeparator(), "\n"));
	}

	public void testTimeRules() {
		
		assertEquals(40, DataProcessingHelper.findMaxTime(times(7, 40, 3, 12)));
		assertEquals(3, DataProcessingHelper.findMinTime(times(7, 40, 3, 12)));
		// The times 10 and 11 average 10.5, so expecting 10 pins truncation rather than rounding
		// half up.
		assertEquals(10, DataProcessingHelper.findAverageTime(times(10, 11)));
	}
}
