/*
 * Trains a small neuroph multilayer perceptron (two inputs, two hidden neurons, two outputs) by
 * backpropagation on one example per iteration, and prints the network's output for that example
 * after each step.
 */
package misc;

import java.util.Arrays;

import org.neuroph.core.data.DataSet;
import org.neuroph.nnet.MultiLayerPerceptron;
import org.neuroph.nnet.learning.BackPropagation;
import org.neuroph.util.random.NguyenWidrowRandomizer;

public class Test {

	public static void main(String[] args) {

		// Rows alternate input and target: {0, 1} maps to {0.4, 1}, and {1, 0} maps to {0.2, 0}.
		double data[][] = new double[][] { { 0, 1 }, { 0.4, 1 }, { 1, 0 }, { 0.2, 0 } };

		int[] layers = new int[] { 2, 2, 2 };

		double learningRate = .01;
		int maxIter = 100;
		int in = 2;
		int out = 2;
		int examples = data.length / 2;
		MultiLayerPerceptron Q = new MultiLayerPerceptron(layers);
		Q.randomizeWeights(new NguyenWidrowRandomizer(-.7, .7));
		System.out.println("Initializing BP");
		BackPropagation bp = new BackPropagation();
		bp.setLearningRate(learningRate);
		Q.setLearningRule(bp);
		System.out.println("Done initializing");

		for (int i = 0; i < maxIter; i++) {

			DataSet train = new DataSet(in, out);
			// With two examples, even iterations train on rows 0 and 1 and odd ones on rows 2 and
			// 3.
			int example = i % examples;
			train.addRow(data[example * 2], data[example * 2 + 1]);
			System.out.println("About to train NN");
			Q.learn(train);
			System.out.println("done train NN");
			Q.setInput(data[example * 2]);
			Q.calculate();

			System.out.println(i + ":" + Arrays.toString(data[example * 2]) + " -> "
					+ Arrays.toString(data[example * 2 + 1]) + " -> " + Arrays.toString(Q.getOutput()));
		}
	}

}
