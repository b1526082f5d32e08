/*
 * Reads the -payoff-basic.log of each seeded run for one epsilon, alpha, speed and deviation
 * setting. It rebuilds the log name through ExperimenterMoving.createFakeArgs, so the name matches
 * the world that wrote the log. summarizeRun sums per-bucket means and squared means across runs.
 * writeRecord turns them into a mean and standard deviation and appends one row to the writer
 * shared with other extractors.
 */
package network.game;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

import tools.Parse;

public class ExtractorMoving implements Runnable {
	private double steps[];
	private int runs;
	private double e;
	private double a;
	private double s;
	private double d;
	private String config;	
	BufferedWriter writer;
	private Hashtable<String, String> params;
	
	public ExtractorMoving(double[] steps, int runs, double e, double a, double s, double d, String config, BufferedWriter writer, Hashtable<String, String> params) {
		super();
		this.steps = steps;
		this.runs = runs;		
		this.e = e;
		this.a = a;
		this.s = s;
		this.d = d;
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
		
		String [] fakeArgs = ExperimenterMoving.createFakeArgs(config, i, e, a, s, d, params);			
		Hashtable<String, String> properties = Parse.readProperties(fakeArgs, config, ':');
		String basename = World.generateName(fakeArgs, config, properties);
		String filename = basename + "-payoff-basic.log";
		// There is no fallback name here, so a missing file throws and the run is left out of
		// read.
		BufferedReader reader = new BufferedReader(new FileReader(filename));
		String line = reader.readLine();
		line = reader.readLine();				
		while(line != null) {
			String[] row = line.split("[\t,]");
			// Each row holds the time, then the payoff, separated by a tab or a comma.
			int time = Integer.parseInt(row[0]);
			double payoff = Double.parseDouble(row[1]);
			if (index < steps.length && time > steps[index]) index++; 
			if (index < steps.length) {
				total[index] += payoff;
				count[index]++;
			}
			line = reader.readLine();
		}										
		reader.close();
		// The sums change only here, after the whole file is read, so a run that fails earlier
		// adds nothing.
		for(int k = 0; k < data.length; k++) {
			double mean = total[k]/count[k];
			data[k] += mean;
			data2[k] += mean * mean;
		}
	}

	void writeRecord(double[] data, double[] data2, int runs) throws IOException {
		System.out.println("Writing record a=" + a + ",e=" + e + ",s=" + s + ",d=" + d);			
		// Locks the shared writer so that a row from another extractor cannot interleave with this
		// one.
		synchronized (writer) {
			// The column order (alpha, epsilon, speed, deviation) matches the header written by
			// ExperimenterMoving.extract.
			writer.write(a + "\t" + e + "\t" + s + "\t" + d);
			for(int k = 0; k < data.length; k++) {
				// Divides the sums in place, so the arrays hold the results afterwards; a read
				// count of 0 gives NaN.
				data[k] /= runs;
				data2[k] = Math.sqrt(data2[k]/runs - data[k] * data[k]);
				writer.write("\t" + data[k] + "\t" + data2[k]);
			}
			writer.newLine();
		}
		System.out.println("Done Writing record a=" + a + ",e=" + e + ",s=" + s + ",d=" + d);
	}
}
