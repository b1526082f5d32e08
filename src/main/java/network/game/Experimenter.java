/*
 * Runs a grid of simulations and then summarises them. The command-line pairs give comma lists for
 * epsilon, alpha, gamma and steps. Every combination is run once per seed as a World in a pool of
 * ten threads. One Extractor per combination then writes into a shared ".data" file from a pool of
 * four. run blocks until every World has finished, so extract only starts after all runs are done.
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

public class Experimenter {
	/**
	 * This same array instance is returned for every missing key: the values 0 and 1.
	 */
	static final double[] dummy = { 0, 1 };

	public static void main(String[] args) throws Exception {
		Hashtable<String, String> params = Parse.parseProperties(args, ':', 0);
		String config = params.remove("configFile");
		int runs = 1;
		String temp = params.remove("runs");
		if (temp!=null)
			runs = Integer.parseInt(temp);
		
		String[] importantParams = {"epsilon", "alpha", "gamma", "agentClass","network","agents" };
		String[] removeParams = { "epsilon", "alpha", "gamma", "steps" };
		// The name uses the raw values with commas turned into dashes, so config "cfg" with
		// epsilon "0.1,0.2" gives "cfg_epsilon_0.1-0.2".
		String output = config;
		for (String p : importantParams)
			if (params.get(p) != null)
				output += "_" + p + "_" + params.get(p).replaceAll(",", "-");

		double[] eps   = getCounter(params, "epsilon"), 
				 alp   = getCounter(params, "alpha"), 
				 gam   = getCounter(params, "gamma"), 
				 steps = getCounter(params, "steps");
	
		// Removed so createFakeArgs does not repeat them among the pass-through parameters; steps
		// is used only by extract.
		for (String p : removeParams)
			params.remove(p);
		
		// launch the run Phase
		run(config,runs,eps,alp,gam,params);
		
		// now reduce
		extract(config, output, runs, eps, alp, gam, steps, params);
		// Threads from newFixedThreadPool are not daemons and the pools stay open, so exiting here
		// ends the program.
		System.exit(0);
	}
	
	private static void run(String config,int runs, double[] eps, double[] alp, double[] gam, Hashtable<String, String> params) throws Exception {
		ExecutorService taskExecutor = Executors.newFixedThreadPool(10);
		LinkedList<Callable<Object>> tasks = new LinkedList<>();
		// One task per seed and combination: runs 2 with two epsilons, and with alpha and gamma
		// missing (each defaulting to 0 and 1), gives 2*2*2*2 = 16 Worlds.
		for (int i = 0; i < runs; i++)
			for (double gamma : gam)
				for (double epsilon : eps)
					for (double alpha : alp) {
						String[] fakeArgs = createFakeArgs(config, i, gamma,
								epsilon, alpha, params);
						World w = new World();
						w.preinit(fakeArgs);
						tasks.add(Executors.callable(w));
					}
		System.out.println("Started running all threads");
		taskExecutor.invokeAll(tasks);
		System.out.println("Done running");
	}

	private static void extract(String config, String output, int runs,
			double[] eps, double[] alp, double[] gam, double[] steps, 
			Hashtable<String, String> params) throws IOException,
			InterruptedException {
		// now reduce
		ExecutorService taskExecutor = Executors.newFixedThreadPool(4);
		LinkedList<Callable<Object>> tasks = new LinkedList<>();
		BufferedWriter writer = new BufferedWriter(new FileWriter(output
				+ ".data"));
		writer.write("alpha\tepsilon\tgamma");
		// Two columns per step value; with steps missing these are avg0.0, std0.0, avg1.0, std1.0.
		for (int k=0; k<steps.length; k++)
			writer.write("\tavg" + steps[k] + "\tstd" + steps[k]);
		writer.newLine();
		for (double gamma : gam)
			for (double epsilon : eps)
				for (double alpha : alp) {
					Extractor ex = new Extractor(steps, runs, gamma, epsilon,
							alpha, config, writer, params);
					tasks.add(Executors.callable(ex));
				}
		System.out.println("Started Extracting, all threads");
		taskExecutor.invokeAll(tasks);
		System.out.println("Done Extracting");
		writer.close();
	}

	public static String[] createFakeArgs(String config, int seed,
			double gamma, double epsilon, double alpha,
			Hashtable<String, String> params) {
		// Five fixed slots hold the config, the three rates and "seed:i", followed by each
		// remaining parameter as "key:value" in the table's iteration order.
		String[] fakeArgs = new String[5 + params.size()];
		fakeArgs[0] = config;
		fakeArgs[1] = "epsilon:" + Logger.decimal(epsilon, 6);
		fakeArgs[2] = "alpha:" + Logger.decimal(alpha, 6);
		fakeArgs[3] = "gamma:" + Logger.decimal(gamma, 2);
		fakeArgs[4] = "seed:" + seed;
		int i = 5;
		for (Map.Entry<String, String> p : params.entrySet()) {
			fakeArgs[i] = p.getKey() + ':' + p.getValue();
			i++;
		}
		return fakeArgs;
	}

	private static double[] getCounter(Hashtable<String, String> params,
			String key) {
		double[] result = dummy;
		String val = params.get(key);
		// A list such as "0.1,0.2" becomes {0.1, 0.2}, while a missing key returns the shared
		// default array, which callers must not modify.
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
