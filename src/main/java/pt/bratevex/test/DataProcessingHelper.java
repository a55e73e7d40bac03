/*
 * Computes and prints the maximum, minimum and average execution time of batches of ResponseData
 * results. processData walks each batch and takes its extremes and average from
 * processExecutionTimes, which copies the times into an array. It tracks the extremes across all
 * batches and merges every batch into one collection for the overall average. Each batch must be
 * non-empty, because the average divides by the size and max and min index into the array.
 */
package pt.bratevex.test;

import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

import pt.bratevex.dif.test.objects.ResponseData;

/**
 * Helper for processing test results.
 * 
 */
public class DataProcessingHelper {

	static long findAverageTime(Collection<ResponseData> dataSet) {
		// Integer division truncates: times 10 and 11 sum to 21, and 21 / 2 gives 10.
		return sum(processExecutionTimes(dataSet, false)) / dataSet.size();
	}

	static long findMaxTime(Collection<ResponseData> dataSet) {
		// The array is sorted in ascending order, so its last element is the largest time and its
		// first is the smallest.
		return processExecutionTimes(dataSet, true)[dataSet.size() - 1];
	}

	static long findMinTime(Collection<ResponseData> dataSet) {
		return processExecutionTimes(dataSet, true)[0];
	}

	static void printResults(long minVal, long maxVal, long avg) {
		System.out.println(" * Max time: " + maxVal + "ms.");
		System.out.println(" * Min time: " + minVal + "ms.");
		System.out.println(" * Avg time: " + avg + "ms.");
	}

	static void processData(Vector<Collection<ResponseData>> data, boolean showIntermdiateResults) {
		// Starting at the opposite extremes means the first batch's values always replace these.
		long totalMaxTime = Long.MIN_VALUE;
		long totalMinTime = Long.MAX_VALUE;
		long maxTime = 0;
		long minTime = 0;
		long avgTime = 0;
		Collection<ResponseData> allData = new Vector<ResponseData>();
		for (Collection<ResponseData> list : data) {
			maxTime = findMaxTime(list);
			if (maxTime > totalMaxTime)
				totalMaxTime = maxTime;
			minTime = findMinTime(list);
			if (minTime < totalMinTime)
				totalMinTime = minTime;
			avgTime = findAverageTime(list);
			// The overall average is taken over every merged response, so a batch of 1 and a batch
			// of 3 weigh as 4 equal samples, not as two equal averages.
			allData.addAll(list);

			if (showIntermdiateResults)
				printResults(minTime, maxTime, avgTime);
		}

		printResults(totalMinTime, totalMaxTime, findAverageTime(allData));
	}

	/**
	 * Times are copied in the collection's iteration order; with sort set, they come back in
	 * ascending order.
	 */
	static long[] processExecutionTimes(Collection<ResponseData> dataSet, boolean sort) {
		long executionTimes[] = new long[dataSet.size()];
		int i = 0;
		for (ResponseData responseData : dataSet) {
			executionTimes[i++] = responseData.getExecutionTime();
		}
		if (sort) {
			Arrays.sort(executionTimes);
		}
		return executionTimes;
	}

	static long sum(long data[]) {
		long result = 0;
		for (int i = 0; i < data.length; i++)
			result += data[i];
		return result;
	}

}
