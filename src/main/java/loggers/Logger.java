package loggers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Hashtable;

import network.game.WorldI;

import tools.Parse;

/**
 * Base for loggers built by reflection from a property file. Subclasses implement log() and
 * usually extend init(), calling super.init() first so the output stream exists.
 */
public abstract class Logger implements LoggerI {
	
	int numberOfSamples = 5000;
	WorldI world;
	public static final String CSV_SEPARATOR = ",";
	PrintStream outputStream;
	
	
	@Override
	public void init(Hashtable<String, String> properties) {
		// numberOfSamples
		String value = properties.get("samples");
		if (value != null) {
			numberOfSamples = Integer.parseInt(value);
		}
		
		// output stream
		String output = properties.get("output");
		if (output != null) {
			try {
				// The file name is the world name, a dash, then the "output" value, so each world
				// writes its own file. This needs the world to be set before init().
				outputStream = new PrintStream(new FileOutputStream(world.getName() + '-' + output));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Falls back to standard output when no "output" key is given or the file could not be
		// opened.
		if (outputStream == null) {
			outputStream = System.out;
		}

	}
	
	public void println(Object o) {
		outputStream.println(o);
	}
	
	public void print(Object o) {
		outputStream.print(o);
	}
	
	public static Logger createLogger(WorldI world, String filename) throws IOException {
		Hashtable<String, String> properties = Parse.parseProperties(new BufferedReader(new FileReader(filename)), ':');
		return createLogger(world, properties);
		
	}
	
	private static Logger createLogger(WorldI world, Hashtable<String, String> properties) {
		Logger result = null;
		String loggerClass = properties.get("name");
		try {
			// "name" must be a fully qualified Logger subclass with a no-argument constructor; on
			// failure the stack trace is printed and null is returned.
			result = (Logger) Class.forName(loggerClass).newInstance();
			// The world is set before init() because init() reads the world name for the output
			// file.
			result.setWorld(world);
			result.init(properties);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	abstract public void log();
	
	@Override 
	public void setWorld(WorldI world) {
		this.world = world;
	}
	
	WorldI getWorld() {
		return world;
	}
	
	/**
	 * When no file was opened, this closes standard output.
	 */
	public void finish() {
		outputStream.close();
	}
	
	/**
	 * Convert the given number to a string using a given amount of digits
	 * after the decimal point.
	 * @param number The number to transform.
	 * @param decimals The number of digits desired after the decimal point.
	 * @return The string representation of the given number.
	 */
	public static String decimal(double number, int decimals) {
		String result = "";
		
		// Take the sign out
		if(number < 0){
			result = "-";
			number = -number;
		}
		// A value that floating error leaves just below a digit, such as 0.29 scaled to
		// 28.999999999999996, keeps that digit
		number += 1e-9 / Math.pow(10,decimals);
		
		// Get the number before the decimal point
		int sig = (int) number;
		result += sig + ".";
	
		// Get the decimal part of the number and multiply by 10^decimals
		String frac = "" + (int)((number - sig) * Math.pow(10,decimals));
		
		// Append as many zeros as needed
		int slack = decimals - frac.length();
		if(slack > 0){
			char[] zeros = new char[slack];
			Arrays.fill(zeros, '0');
			frac = new String(zeros) + frac;
		}
		
		// Return result
		result += frac;
		return result;
	}	


	public static void main(String[] args) {
		double x = 0.10;
		System.out.println(x + " " + decimal(x, 1));
	}
	
	/**
	 * Null by default, meaning the logger has no meta statistics.
	 */
	public String getMetaStatisticsNames() {
		return null;
	}
	
	public String getMetaStatisticsValues() {
		return null;
	}

}
