package com.lannorel.configurator.model;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class allows to estimate size of model loaded to the memory. It is not
 * reliable for exact amount of bytes allocated in the memory and should be
 * used as an estimate only.
 * 
 */
public class ModelSizeCalculator {

	protected final Log logger = LogFactory.getLog(getClass());

	private static final Runtime s_runtime = Runtime.getRuntime();

	private static boolean isOn = false;

	private long heapBefore = 0;

	private long heapAfter = 0;

	public static boolean isOn() {
		return isOn;
	}

	public static void turnOn() {
		isOn = true;
	}

	/**
	 * Marks start point of measuring used heap of memory
	 * 
	 * @return used heap at start point
	 */
	public long startMesuring() {
		try {
			runGC();
		} catch (Exception e) {
			logger.error(e);
		}
		heapBefore = usedMemory();
		return heapBefore;
	}

	/**
	 * Marks end point of measuring used heap of memory
	 * 
	 * @return heap growth since start point
	 */
	public long getMemoryUsage() {
		try {
			runGC();
		} catch (Exception e) {
			logger.error(e);
		}
		heapAfter = usedMemory();
		return (heapAfter - heapBefore);
	}

	// Runs garbage collection several times to get a more stable
	// heap reading
	private static void runGC() throws Exception {
		for (int r = 0; r < 4; r++)
			_runGC();
	}

	private static void _runGC() throws Exception {
		long usedMem1 = usedMemory(), usedMem2 = Long.MAX_VALUE;
		for (int i = 0; (usedMem1 < usedMem2) && (i < 500); ++i) {
			s_runtime.runFinalization();
			s_runtime.gc();
			Thread.yield();

			usedMem2 = usedMem1;
			usedMem1 = usedMemory();
		}
	}

	private static long usedMemory() {
		return s_runtime.totalMemory() - s_runtime.freeMemory();
	}
}
