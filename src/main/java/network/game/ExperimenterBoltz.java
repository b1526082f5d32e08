package network.game;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import loggers.Logger;

import tools.Parse;

/**
 * A variant of <code>Experimenter</code> for Boltzmann exploration:
 * it iterates over ranges of initial policies and constructs the initial Q values
 * that achieve each policy.
 */
public class ExperimenterBoltz {
	/**
	 * Read as {start, step, end}, this yields the single value 0.5, the uniform policy.
	 */
	static final double[] dummy = { 0.5, 1, 1 };

	public static void main(String[] args) throws Exception {
		Hashtable<String, String> params = Parse.parseProperties(args, ':', 0);
		String config = params.remove("configFile");
		
		// Q is required: parseDouble throws if it is absent.
		String[] importantParams = {"Q", "agentClass","game","game0","maxTime","alpha" };
		String[] removeParams = {"Q","policy1","policy2"};
		String output = config;
		for (String p : importantParams)
			if (params.get(p) != null)
				output += "_" + p + "_" + params.get(p).replaceAll(",", "-");

		// Each policy parameter is "start,step,end", with end exclusive.
		double[] policy1   = getCounter(params, "policy1"), 
				 policy2   = getCounter(params, "policy2");
		double Q = Double.parseDouble(params.remove("Q"));
		
		for (String p : removeParams)
			params.remove(p);
		
		// launch the run Phase
		run(config,Q,policy1,policy2,params);
		
		// now reduce
		extract(config, output, Q,policy1,policy2,  params);
		System.exit(0);
	}
	
	private static void run(String config,double q0, double[] policy1,double[] policy2,  Hashtable<String, String> params) throws Exception {
		ExecutorService taskExecutor = Executors.newFixedThreadPool(10);
		LinkedList<Callable<Object>> tasks = new LinkedList<>();
		// Points are produced by repeated addition of the step.
		for (double p1=policy1[0]; p1<policy1[2]; p1 += policy1[1])
			for (double p2=policy2[0]; p2<policy2[2]; p2 += policy2[1]) {
				String[] fakeArgs = createFakeArgs(config, q0, p1,p2,  params);
				World w = new World();
				System.out.println("for p1=" + p1 + " and p2=" + p2 + " args: " + Arrays.toString(fakeArgs));
				w.preinit(fakeArgs);
				tasks.add(Executors.callable(w));
			}
		System.out.println("Started running all threads");
		taskExecutor.invokeAll(tasks);
		System.out.println("Done running");
	}

	/**
	 * Creates the fake arguments for a Boltzmann run, choosing initial Q values
	 * that yield the given policies; "epsilon" is used as the temperature.
	 * @param config
	 * @param q0 
	 * @param p1
	 * @param p2  
	 * @param params
	 * @return the arguments for the run
	 */
	private static String[] createFakeArgs(String config, double q0, double p1, double p2, Hashtable<String, String> params){
		// epsilon is the temperature. It stays in params, so it is also forwarded to the run.
		double t = Double.parseDouble(params.get("epsilon"));
		int fakes=4;
		String[] fakeArgs = new String[fakes+params.size()];
		// Under a Boltzmann choice between Q0 and Q1, action 0 has probability
		// 1/(1+exp((Q1-Q0)/t)). Setting Q1 = Q0 + t*ln((1-p)/p) makes that probability exactly p,
		// which requires 0 < p < 1. For example, t=1 and p=0.25 give delta = ln 3, about 1.10.
		double delta1 = t * Math.log((1-p1)/p1);
		double delta2 = t * Math.log((1-p2)/p2);
		// Values are rounded to 2 decimals, so the resulting policy is approximate.
		String initialQ1 = ":0 " + Logger.decimal(q0, 2) + " :1 " + Logger.decimal(q0 + delta1, 2);
		String initialQ2 = ":0 " + Logger.decimal(q0, 2) + " :1 " + Logger.decimal(q0 + delta2, 2);
		fakeArgs[0] = config;
		fakeArgs[1] = "initialQ0:" + initialQ1;
		fakeArgs[2] = "initialQ1:" + initialQ2;
		fakeArgs[3] = "jointPolicy:" + Logger.decimal(p1, 2) + "," + Logger.decimal(p2, 2);
		int i=fakes;
		for (Map.Entry<String, String> p : params.entrySet()) {
			fakeArgs[i] = p.getKey() + ':' + p.getValue();
			i++;
		}
		return fakeArgs;
	}
	
	private static void extract(String config, String output, double q0,
			double[] policy1,double[] policy2,  
			Hashtable<String, String> params) throws IOException {
		// now reduce
		System.out.println("Started Extracting, all threads");
		// One reader per grid point, at most this many.
		BufferedReader reader[] = new BufferedReader[((int) ((policy1[2] - policy1[0]) / policy1[1]) + 1) * ((int) ((policy2[2] - policy2[0]) / policy2[1]) + 1)];
		BufferedWriter writer = new BufferedWriter(new FileWriter(output	+ ".data"));
		int count=0;
		// Uses the same loop order as run and the reading loop below, so reader[count] always
		// belongs to the same grid point.
		for (double p1=policy1[0]; p1<policy1[2]; p1 += policy1[1])
				for (double p2=policy2[0]; p2<policy2[2]; p2 += policy2[1])	{
					initReader(config, q0, params, reader, writer, count, p1, p2);
					count++;
				}
		writer.newLine();
		int line = 0;
		// Rows are matched by line number across files. Reading stops when the first file has
		// nothing ready.
		while (reader[0].ready()){
			line++;
			count=0;
			for (double p1=policy1[0]; p1<policy1[2]; p1 += policy1[1])
					for (double p2=policy2[0]; p2<policy2[2]; p2 += policy2[1])	{
						extract(writer, count, reader[count]);
						count++;
					}
			writer.newLine();
		}
		System.out.println("Done Extracting");
		writer.close();
		for (int i = 0; i < count; i++)
			reader[i].close();
	}

	private static void initReader(String config, double q0, 	Hashtable<String, String> params, BufferedReader[] reader, BufferedWriter writer, 
			int count, double p1, double p2) throws IOException, FileNotFoundException {
		String head = "\t" + Logger.decimal(p1, 2) + "_" + Logger.decimal(p2, 2) + "_";
		// Two columns per grid point, named <p1>_<p2>_1 and <p1>_<p2>_2.
		writer.write(head + 1 + head + 2);
		String[] fakeArgs = createFakeArgs(config, q0, p1,p2, params);
		// The arguments are rebuilt exactly as in run, so the log name derives from the same input
		// as that run.
		Hashtable<String, String> properties = Parse.readProperties(fakeArgs, config, ':');
		String basename = World.generateName(fakeArgs,config, properties);
		String filename = basename + "-policy-simple.log";
		reader[count] = new BufferedReader(new FileReader(filename));
	}

	private static void extract(BufferedWriter writer, int column, BufferedReader reader) throws IOException{
		String line = reader.readLine();
		String[] row = line.split("\\s+");
		// column 0 is the time stamp, 1 is agent1's probability of action 0 and 3 is agent2's
		double pol1 = Double.parseDouble(row[1]);
		writer.write("\t" + pol1);
		double pol2 = Double.parseDouble(row[3]);
		writer.write("\t" + pol2);
	}
	
	private static double[] getCounter(Hashtable<String, String> params,
			String key) {
		double[] result = dummy;
		String val = params.get(key);
		if (val != null) {
			String[] vals = val.split(",");
			result = new double[vals.length];
			for (int i = 0; i < vals.length; i++)
				result[i] = Double.parseDouble(vals[i]);
			// The end is exclusive, also for a sum of steps that floating error leaves just below it.
			result[2] -= 1e-9;
			return result;
		}
		return result;
	}
}
