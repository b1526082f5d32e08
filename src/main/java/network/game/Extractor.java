/*
 * Averages the payoff logs of several seeded runs for one parameter setting and appends one record
 * to a shared writer. run calls summarizeRun for each seed, which adds each bucket's mean payoff
 * and its square into data and data2. writeRecord then turns those sums into a mean and standard
 * deviation per bucket. A run whose log cannot be read is skipped and not counted.
 */
package network.game;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

import tools.Parse;

public class Extractor implements Runnable {
	private double steps[];
	private int runs;
	private double g;
	private double e;
	private double a;
	private String config;	
	BufferedWriter writer;
	private Hashtable<String, String> params;
	
	public Extractor(double[] steps, int runs, double g, double e, double a, String config, BufferedWriter writer, Hashtable<String, String> params) {
		super();
		this.steps = steps;
		this.runs = runs;
		this.g = g;
		this.e = e;
		this.a = a;
		this.config = config;	
		this.writer = writer;
		this.params = params;
	}

	public void run() {
		double data[] = new double[steps.length];
		double data2[] = new double[steps.length];	
		// Only the runs whose log was read count in the statistics.
		int read = 0;
		for(int i = 0; i < runs; i++) {
			try {
				summarizeRun(data, data2, i);					
				read++;
			} catch (IOException e1) {					
				e1.printStackTrace();
			}
		}
		try {
			writeRecord(data, data2, read);					
		} catch (IOException e1) {					
			e1.printStackTrace();
		}
	}

	public void summarizeRun(double[] data, double[] data2, int i) throws IOException, FileNotFoundException {
		int index = 0;
		double total[] = new double[steps.length];
		int count[] = new int[steps.length];
		
		String [] fakeArgs = Experimenter.createFakeArgs(config, i, g, e, a, params);			
		Hashtable<String, String> properties = Parse.readProperties(fakeArgs, config, ':');
		String basename = World.generateName(fakeArgs, config, properties);
		String filename = basename + "-payoff.log";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(filename));
		}
		catch(FileNotFoundException e) {
			// Falls back to the -payoff-basic.log name; if that file is also missing, the
			// exception reaches run.
			filename = basename + "-payoff-basic.log";
			reader = new BufferedReader(new FileReader(filename));
		}
		String line = reader.readLine();
		// The first line is skipped as a header.
		line = reader.readLine();				
		while(line != null) {
			String[] row = line.split("[\t,]");
			int time = Integer.parseInt(row[0]);
			double payoff = Double.parseDouble(row[1]);
			// Buckets end at each steps value, and the index moves at most one bucket per row.
			// With steps {100, 200}, times up to 100 fill bucket 0, times 101 to 200 fill bucket
			// 1, and later rows are dropped.
			if (index < steps.length && time > steps[index]) index++; 
			if (index < steps.length) {
				total[index] += payoff;
				count[index]++;
			}
			line = reader.readLine();
		}										
		reader.close();
		for(int k = 0; k < data.length; k++) {
			// A bucket with no rows gives 0/0, which is NaN.
			double mean = total[k]/count[k];
			data[k] += mean;
			data2[k] += mean * mean;
		}
	}

	void writeRecord(double[] data, double[] data2, int runs) throws IOException {
		System.out.println("Writing record a=" + a + ",e=" + e + ",g=" + g);			
		synchronized (writer) {
			writer.write(a + "\t" + e + "\t" + g);
			for(int k = 0; k < data.length; k++) {
				data[k] /= runs;
				// This is the population deviation, the square root of mean square minus squared
				// mean. For example, run means 2 and 4 give sums 6 and 20, so the mean is 3 and
				// the deviation is sqrt(10 - 9) = 1.
				data2[k] = Math.sqrt(data2[k]/runs - data[k] * data[k]);
				writer.write("\t" + data[k] + "\t" + data2[k]);
			}
			writer.newLine();
		}
		System.out.println("Done Writing record a=" + a + ",e=" + e + ",g=" + g);
	}
}
