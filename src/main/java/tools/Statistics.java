package tools;

import java.util.Random;

/**
 * Helpers over arrays of values and probabilities.
 */
public class Statistics {

	public static double max(double[] values) {
		double result= Double.NEGATIVE_INFINITY;
		for (double v : values) {
			if (v > result) result= v;
		}
		return result;
	}

	/**
	 * The weights scaled to sum 1. When every weight is 0, each entry is 1/n.
	 */
	public static double[] getUniform(double[] weights) {
		double[] result= new double[weights.length];
		double total= 0;
		for (double w : weights) {
			total+= w;
		}
		for (int i= 0; i < result.length; i++) {
			if (total == 0) result[i]= 1.0 / result.length;
			else result[i]= weights[i] / total;
		}
		return result;
	}

	/**
	 * The first index whose running sum exceeds a uniform draw, or the last index if rounding
	 * leaves none.
	 */
	public static int chooseIndex(Random random, double[] p) {
		double draw= random.nextDouble();
		double total= 0;
		int result= p.length - 1;
		for (int i= 0; i < p.length; i++) {
			total+= p[i];
			if (total > draw) {
				result= i;
				break;
			}
		}
		return result;
	}
}
