package tools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Reads key/value properties, arrays and lists from files, arguments and strings.
 */
public class Parse {

	/**
	 * Reads every line to the end and closes the reader. A line holding the separator gives a key
	 * (the text before its first separator) and a value (the text after it), both trimmed; other
	 * lines are skipped.
	 */
	public static Hashtable<String, String> parseProperties(BufferedReader reader, char separator) throws IOException {
		Hashtable<String, String> result= new Hashtable<String, String>();
		String line= reader.readLine();
		while (line != null) {
			put(result, line, separator);
			line= reader.readLine();
		}
		reader.close();
		return result;
	}

	/**
	 * Same as parseProperties on a file, for each argument from index first on.
	 */
	public static Hashtable<String, String> parseProperties(String[] args, char separator, int first) {
		Hashtable<String, String> result= new Hashtable<String, String>();
		for (int i= first; i < args.length; i++) {
			put(result, args[i], separator);
		}
		return result;
	}

	private static void put(Hashtable<String, String> properties, String line, char separator) {
		int index= line.indexOf(separator);
		if (index >= 0) {
			properties.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
		}
	}

	/**
	 * The file's properties, with args from index 1 on laid over them.
	 */
	public static Hashtable<String, String> readProperties(String[] args, String file, char separator) throws IOException {
		Hashtable<String, String> result= parseProperties(new BufferedReader(new FileReader(file)), separator);
		result.putAll(parseProperties(args, separator, 1));
		return result;
	}

	/**
	 * Rows are split on rowSeparator, each row is trimmed and split on columnSeparator. A null
	 * value gives an empty array.
	 */
	public static double[][] parseArrayDouble(String value, String columnSeparator, String rowSeparator) {
		double[][] result= new double[0][];
		if (value != null) {
			String[] rows= value.split(rowSeparator);
			result= new double[rows.length][];
			for (int i= 0; i < rows.length; i++) {
				String[] columns= rows[i].trim().split(columnSeparator);
				result[i]= new double[columns.length];
				for (int j= 0; j < columns.length; j++) {
					result[i][j]= Double.parseDouble(columns[j]);
				}
			}
		}
		return result;
	}

	/**
	 * A comma list of integers, e.g. "2,4,2".
	 */
	public static int[] parseListInteger(String value) {
		String[] values= value.split(",");
		int[] result= new int[values.length];
		for (int i= 0; i < values.length; i++) {
			result[i]= Integer.parseInt(values[i].trim());
		}
		return result;
	}

	/**
	 * One matrix row a line, values separated by tabs.
	 */
	public static String toString(double[][] matrix) {
		StringBuffer result= new StringBuffer();
		for (double[] row : matrix) {
			for (int j= 0; j < row.length; j++) {
				if (j > 0) result.append('\t');
				result.append(row[j]);
			}
			result.append('\n');
		}
		return result.toString();
	}
}
