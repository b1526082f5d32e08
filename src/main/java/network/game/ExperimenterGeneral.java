/*
 * Runs one simulation World for every combination of values of the chosen experiment parameters,
 * and writes one CSV row per combination. main turns each parameter listed in experPars into a
 * list of value strings and hands these lists to run. run builds argument arrays for each
 * combination and runs the worlds in batches on a thread pool. It then walks the combinations
 * again in the same order to read each world's logger statistics into the output file. The worlds
 * vector links the two passes: entry i belongs to the i-th combination.
 */
package network.game;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import loggers.LoggerI;

import tools.Counter;
import tools.Parse;

public class ExperimenterGeneral {
	static final double[] dummy = new double[] { 0, 1, 1 };
	
	/**
	 * This is both the pool size and the batch size in run, so at most this many worlds go to
	 * invokeAll at once.
	 */
	private final static int THREAD_POOL = 10;
	
	public static void main(String[] args) throws Exception {
		Hashtable<String, String> params = Parse.parseProperties(args, ':', 0);
		String config = params.remove("configFile");
		String[] experParNames = params.remove("experPars").split(",");
		String[][] experPars = new String[experParNames.length][];
		for(int i = 0; i < experParNames.length; i++) {
			String name = experParNames[i];
			String value = params.remove(name.trim());
			// A value containing ';' is read as a range start;step;end, and anything else as a
			// comma-separated list; every listed name must have a value under its trimmed key.
			if (value.contains(";")) {
				System.out.println("Parsing range for param:" + name + " value:" + value);
				parseRange(experPars, i, value);
			}
			else parseValues(experPars, i ,value);
		}
		
		run(config, experParNames, experPars, params);
		
		// Needed to end the JVM, since the thread pool is never shut down.
		System.exit(0);
	}

	private static void parseRange(String[][] experPars, int i, String value) {
		String[] vals = value.split(";");			
		double[] range = new double[vals.length];
		for(int j = 0; j < vals.length; j ++) range[j] = Double.parseDouble(vals[j].trim());				
		// The count is ceil((end - start) / step) in decimal arithmetic. For example, "0;0.3;1"
		// gives ceil(3.33) = 4 values (0, 0.3, 0.6, 0.9), and "0;0.1;0.5" gives 5 values ending at
		// 0.4, so end is excluded. At least three parts are needed.
		experPars[i] = new String[BigDecimal.valueOf(range[2]).subtract(BigDecimal.valueOf(range[0])).divide(BigDecimal.valueOf(range[1]), 0, RoundingMode.CEILING).intValue()];
		int c = 0;
		for(BigDecimal v = BigDecimal.valueOf(range[0]); v.compareTo(BigDecimal.valueOf(range[2])) < 0 ; v = v.add(BigDecimal.valueOf(range[1]))) {
			experPars[i][c] = v.toString();
			c++;
		}
	}

	public static void parseValues(String[][] experPars, int i, String value) {
		String[] vals = value.split(",");					
		experPars[i] = new String[vals.length];				
		for(int j = 0; j < vals.length; j ++) experPars[i][j] = vals[j].trim();
	}

	private static void run(String config, String names[], String experPars[][], Hashtable<String, String> params) throws Exception {		
		ExecutorService taskExecutor = Executors.newFixedThreadPool(THREAD_POOL);
	    LinkedList<Callable<Object>> tasks = new LinkedList<Callable<Object>>();
		
		double[][] counterRange = new double[experPars.length][];
		// Each parameter gets the range {0, 1, number of values}, so counter entries act as
		// indexes into that parameter's value list.
		for(int i = 0; i < experPars.length; i++) counterRange[i] = getCounter(experPars[i]);
		Counter count = new Counter(counterRange);
		Vector<WorldI> worlds = new Vector<WorldI>(count.getNumOfCombinations());
		
		count.reset();
		int i = 0;
		while(!count.isMaximum()) {				
			//Create fake arguments for this sub round
			String[] fakeArgs = createFakeArgs(config, count, names, experPars, params);				
			WorldI w = new World();
			w.preinit(fakeArgs);
			worlds.add(w);
			tasks.add(Executors.callable(w));						
			count.increment();
			i++;
			System.out.println("Now at " + 100. * i / count.getNumOfCombinations());	
			// invokeAll blocks until the whole batch finishes, so the next batch is built only
			// after the previous one ends.
			if (i % THREAD_POOL == 0) { 				
				taskExecutor.invokeAll(tasks);
				tasks.clear();
			}
		}
		// Runs the last partial batch when the number of combinations is not a multiple of
		// THREAD_POOL.
		if (!tasks.isEmpty()) { 				
			taskExecutor.invokeAll(tasks);
			tasks.clear();
		}					
		
		//make sure that unrelevant params wont make up the file name.
		remove(params, names);
		String[] exclude = { "maxTime", "loggers" };
		remove(params, exclude);
		// Only the remaining fixed parameters name the file. For example, {agentClass: a b} gives
		// config_agentClass_a_b.csv, and key order follows Hashtable iteration.
		String output = generateFileName(params);
		
		output = config + "_" + output + ".csv";
		PrintWriter writer = new PrintWriter(new FileWriter(output));
		count.reset();
		i = 0;
		while(!count.isMaximum()) {
			// The header is written once, before the first combination: the parameter names, then
			// the meta statistic names of the first world's loggers.
			if (count.isMinimum()) {
				writer.print(names[0]);
				for(int x = 1; x < names.length; x++) writer.print("," + names[x]);
				counterToString(names, experPars, count);
				for (LoggerI log : worlds.elementAt(0).getLoggers()) {
					String metaNames = log.getMetaStatisticsNames();
					if (metaNames != null) {
						writer.print(",");
						writer.print(metaNames);
					}
				}
				writer.println();
			}
			String counterString = counterToString(names, experPars, count);
			System.out.println("different values " + counterString);
			writer.print(counterString);
			// worlds.elementAt(i) matches this combination because both loops start from reset and
			// step the counter the same way.
			for (LoggerI log : worlds.elementAt(i).getLoggers()) {
				String metaVals = log.getMetaStatisticsValues();
				if (metaVals != null) {
					writer.print(",");
					writer.print(metaVals);
				}
			}
			writer.println();
			i++;
			count.increment();
		}			
		writer.close();
	}

	private static String counterToString(String names[], String experPars[][], Counter count) {
		// Uses each counter entry as an index into its value list: with value lists {0.1, 0.2} and
		// {a, b} and counter {1, 0}, the result is 0.2,a.
		String result = experPars[0][(int) count.getCounter()[0]];
		for(int x = 1; x < names.length; x++) result += "," + experPars[x][(int)count.getCounter()[x]];
		return result;
	}

	private static void remove(Hashtable<String, String> params, String[] names) {
		for (String name : names) {
			params.remove(name);
		}
	}

	private static String generateFileName(Hashtable<String, String> params) {
		String result = "";
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (!result.isEmpty()) result += "_";
			result += e.getKey() + "_" + e.getValue().replaceAll(":", "_").replaceAll(" ", "_");
		}
		return result;
	}
	
	private static String generateFileName(Hashtable<String, String> params, String[] excludedNames) {
		String[] excluded = excludedNames.clone();
		Arrays.sort(excluded);
		String result = "";
		for (Map.Entry<String, String> e : params.entrySet()) {
			int position = Arrays.binarySearch(excluded, e.getKey());
			if (position < 0 || position >= excluded.length) { //don't use excluded keys
				if (!result.isEmpty()) result += "_";
				result += e.getKey() + "_" + e.getValue();
			}
		}
		return result;
	}
	
	private static String[] createFakeArgs(String config, Counter count, String[] names, String[][] experPars, Hashtable<String, String> params) {
		// The array holds config, then name:value for each experiment parameter at the current
		// combination, then key:value for every remaining parameter, so World.preinit receives
		// them like command-line arguments.
		String[] fakeArgs = new String[1 + names.length + params.size()];
		fakeArgs[0] = config;
		int i = 1;
		for (String name : names) {						
			fakeArgs[i] = name + ':' + experPars[i - 1][(int) count.getCounter()[i - 1]];
			i++;
		}
		for (Map.Entry<String, String> p : params.entrySet()) {
			fakeArgs[i] = p.getKey() + ':' + p.getValue();
			i++;
		}
		return fakeArgs;
	}

	private static double[] getCounter(Object[] values) {
		double result[] = new double[3];
		result[0] = 0;
		result[1] = 1;
		result[2] = values.length;				
		return result;
	}
}
