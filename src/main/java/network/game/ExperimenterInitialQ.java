/*
 * Runs a World for every seed from 0 to runs - 1 and for every combination of initial values, each
 * passed to the world as one initialQ string. Every remaining parameter key holds a
 * comma-separated pair, and its value is a comma-separated range read by getCounter. Keys are
 * sorted so the pairs always appear in the same order in initialQ. All worlds are queued first,
 * then run together through one invokeAll.
 */
package network.game;

import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tools.Counter;
import tools.Parse;

public class ExperimenterInitialQ {
	static final double[] dummy = new double[] { 0, 1, 1 };

	public static void main(String[] args) throws Exception {
		Hashtable<String, String> params = Parse.parseProperties(args, ':', 0);
		String config = params.remove("configFile");
		
		int runs = 1;
		String temp = params.remove("runs");
		if (temp != null) runs = Integer.parseInt(temp);			
		LinkedList<String> keys = new LinkedList<String>(params.keySet());
		Collections.sort(keys);
		double[][] counter = new double[params.size()][];
		String[] sA = new String[params.size()];
		int i = 0;
		for (String key : keys) {
			sA[i] = key; 
			counter[i] = getCounter(params.get(key));
			i++;
		}			
		run(config, runs, sA, counter);
		// The pool's threads would otherwise keep the JVM alive.
		System.exit(0);
	}

	private static void run(String config, int runs, String[] sA, double[][] counterRange) throws Exception {		
		ExecutorService taskExecutor = Executors.newFixedThreadPool(10);				
	    LinkedList<Callable<Object>> tasks = new LinkedList<Callable<Object>>();
		
		Counter counter = new Counter(counterRange);
		for(int i = 0; i < runs; i++) {
			// Reset for each run so that every seed sweeps all combinations.
			counter.reset();
			while(!counter.isMaximum()) {
				String initialQ = constructInitialQ(sA, counter.getCounter());
				//Create fake arguments for this sub round
				String[] fakeArgs = createFakeArgs(config, i, initialQ);
				World w = new World();
				w.preinit(fakeArgs);
				tasks.add(Executors.callable(w));
				counter.increment();	
			}
		}
		System.out.println("Started running all threads");
		taskExecutor.invokeAll(tasks);
		System.out.println("Done running");
	}

	private static String constructInitialQ(String[] sA, double[] counter) {
		String result = "";
		for(int i = 0; i < sA.length; i++) {
			String[] pair = sA[i].split(",");
			// Each key adds " first:second value"; for example, key 0,1 with counter value 0.5
			// gives " 0:1 0.5". The value prints as a double, so 1 becomes 1.0.
			result += ' ' + pair[0] + ':' + pair[1] + ' ' + counter[i]; 
		}
		return result;
	}

	private static String[] createFakeArgs(String config, int s, String initialQ) {
		String[] fakeArgs = new String[3];
		fakeArgs[0] = config;
		fakeArgs[1] = "initialQ:" + initialQ;
		fakeArgs[2] = "seed:" + s;
		return fakeArgs;
	}
	
	public static double[] getCounter(String val) {
		// A null value yields the shared dummy array itself, not a copy, so callers must not
		// change it.
		double result[] = dummy;
		if (val != null) {
			String[] vals = val.split(",");
			result = new double[vals.length];
			for (int i = 0; i < vals.length; i++)
				result[i] = Double.parseDouble(vals[i]);				
			return result;
		}
		return result;
	}

}
