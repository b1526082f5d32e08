/*
 * Sweeps epsilon, alpha, speed and deviation over comma-separated value lists, runs a World for
 * each combination and seed, then summarises their payoff logs into one tab-separated .data file.
 * main reads the five lists and removes them from params, so the rest pass through unchanged. main
 * calls run before extract, because extract reads the logs that run wrote. createFakeArgs is
 * shared with ExtractorMoving, so both build identical arguments and therefore the same log names.
 */
package network.game;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import loggers.Logger;

import tools.Parse;

public class ExperimenterMoving {
	static final double[] dummy = new double[] { 0, 1 };

	public static void main(String[] args) throws Exception {
		Hashtable<String, String> params = Parse.parseProperties(args, ':', 0);
		String config = params.remove("configFile");
		
		int runs = 1;
		String temp = params.remove("runs");
		if (temp != null) runs = Integer.parseInt(temp);
		
		String[] importantParams = { "agentClass" };
		String[] removeParams = { "epsilon", "alpha", "speed", "deviation", "steps" };
		String output = config;
		for (String p : importantParams) {
			// agentClass must be present; its commas become dashes in the output name.
			output += "_" + p + "_" + params.get(p).replaceAll(",", "-");
		}
		double[] eps = getValues(params, "epsilon");
		double[] alp = getValues(params, "alpha");
		double[] spd = getValues(params, "speed");
		double[] dev = getValues(params, "deviation");
		double[] steps = getValues(params, "steps");
		
		for (String p : removeParams) {
			params.remove(p);
		}	
		run(config, runs, eps, alp, spd, dev, params);
		extract(config, output, runs, eps, alp, spd, dev, steps, params);
		
		System.exit(0);
	}

	private static void run(String config, int runs, double[] eps, double[] alp, double[] spd, double[] dev, Hashtable<String, String> params) throws Exception {		
		ExecutorService taskExecutor = Executors.newFixedThreadPool(10);
				
		LinkedList<Callable<Object>> tasks = new LinkedList<Callable<Object>>();
		for(int i = 0; i < runs; i++) {
			for(double s : spd) {	
				for (double d : dev) {					
					for(double e : eps) {
						for(double a : alp) {
							//Create fake arguments for this sub round
							String[] fakeArgs = createFakeArgs(config, i, e, a, s, d, params);
							World w = new World();
							w.preinit(fakeArgs);
							tasks.add(Executors.callable(w));
						}
					}
				}
			}
		}
		System.out.println("Started running all threads");
		taskExecutor.invokeAll(tasks);
		System.out.println("Done running");
	}

	private static void extract(String config, String output, int runs, double[] eps, double[] alp, double[] spd, double[] dev, double[] steps, Hashtable<String, String> params) throws IOException, InterruptedException {
		ExecutorService taskExecutor = Executors.newFixedThreadPool(4);	    
	    LinkedList<Callable<Object>> tasks = new LinkedList<Callable<Object>>();
		BufferedWriter writer = new BufferedWriter(new FileWriter(output + ".data"));
		writer.write("alpha\tepsilon\tspeed\tdeviation");
		for(int k = 0; k < steps.length;k++) {
			// When steps is missing, the dummy {0,1} gives the columns avg0.0 std0.0 avg1.0
			// std1.0.
			writer.write("\tavg" + steps[k] + "\tstd" + steps[k]);
		}
		writer.newLine();
		for(double s : spd) {	
			for (double d: dev) {
				for(double e : eps) {
					for(double a : alp) {
						// One extractor per combination covers all of its runs; all extractors
						// share the writer, so row order follows whichever task finishes first.
						ExtractorMoving ex = new ExtractorMoving(steps, runs, e, a, s, d, config, writer, params);
						tasks.add(Executors.callable(ex));
					}
				}	
			}
		}
		System.out.println("Started Extracting, all threads");
		taskExecutor.invokeAll(tasks);
		System.out.println("Done Extracting");
		// Closed only after invokeAll has waited for every extractor to write its row.
		writer.close();		
	}

	public static String[] createFakeArgs(String config, int r, double e, double a, double s, double d, Hashtable<String, String> params) {
		String[] fakeArgs = new String[6 + params.size()];
		fakeArgs[0] = config;
		// Running and extracting format the values through the same Logger.decimal call, because
		// World.generateName derives the log name from these arguments.
		fakeArgs[1] = "epsilon:" + Logger.decimal(e, 7);
		fakeArgs[2] = "alpha:" + Logger.decimal(a, 7);
		fakeArgs[3] = "speed:" + Logger.decimal(s, 7);
		fakeArgs[4] = "deviation:" + Logger.decimal(d, 7);
		fakeArgs[5] = "seed:" + r;
		int i = 6;
		for (Map.Entry<String, String> p : params.entrySet()) {
			fakeArgs[i] = p.getKey() + ':' + p.getValue();
			i++;
		}
		return fakeArgs;
	}
	
	/**
	 * A missing key yields the shared dummy {0,1}, that is, the two values 0 and 1.
	 */
	private static double[] getValues(Hashtable<String, String> params, String key) {
		double result[] = dummy;
		String val = params.get(key);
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
