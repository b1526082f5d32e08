/*
 * Q-learning agent whose Q-values come from a multilayer perceptron instead of a table. init
 * builds the network and its backpropagation rule from properties, and getQValues encodes a state
 * and runs the network forward. learn stores each transition in a short list of recent experiences
 * and replays that list repeat times, training one sample at a time toward the one-step target.
 */
package agents;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;

import network.game.NNStateI;
import network.game.StateI;
import network.game.Tuple;

import org.neuroph.core.data.DataSet;
import org.neuroph.nnet.MultiLayerPerceptron;
import org.neuroph.nnet.learning.DynamicBackPropagation;
import org.neuroph.util.random.NguyenWidrowRandomizer;

import tools.Parse;
import tools.Statistics;

public class AgentQLearnMSDeep extends AgentQLearnMS {
  private final static String LAYERS = "deep.layers";
  private final static String RATE = "deep.rate";
  private final static String HISTORY = "deep.history";
  private final static String REPEAT = "deep.repeat";
  /**
   * Neuron counts per layer from deep.layers; the first entry sets the encoded input length and
   * the last the number of Q-values.
   */
  int[] layers;
  protected MultiLayerPerceptron Q;
  double learningRate = 0.01;
  /**
   * Most recent transitions first, at most history entries.
   */
  LinkedList<Tuple> experiences;
  int history = 1;
  int repeat = 1;
  DataSet trainingData;

  @Override
  public void init(Hashtable<String,String> properties)
  {
    super.init(properties);

    experiences = new LinkedList<Tuple>();

    String value = getProperty(properties,LAYERS);

    if (value!=null) {
      layers = Parse.parseListInteger(value);
    }

    System.out.println("Initializing NN, layers: "+Arrays.toString(layers));
    LinkedList<Integer> layersList = new LinkedList<Integer>(); 
    for (int l:layers)
      layersList.add(l);
    Q = new MultiLayerPerceptron(layersList);
    Q.randomizeWeights(new NguyenWidrowRandomizer(-0.7,0.7));
    System.out.println("Initializing BP");
    value = getProperty(properties,RATE);
    if (value!=null) {
      learningRate = Double.parseDouble(value);
    }
    value = getProperty(properties,HISTORY);
    if (value!=null) {
      history = Integer.parseInt(value);
    }
    value = getProperty(properties,REPEAT);
    if (value!=null) {
      repeat=Integer.parseInt(value);
    }
    DynamicBackPropagation bp = new DynamicBackPropagation();
    // One iteration per Q.learn call, so each replayed sample makes a single weight update.
    bp.setMaxIterations(1);
    bp.setLearningRate(learningRate);
    Q.setLearningRule(bp);
    System.out.println("Done initializing");
    updateCurrentState();
    System.out.println("Done updating current");
  }

  @Override
  public double[] getQValues(StateI state) {
    double[] input = encode(state);
    Q.setInput(input);
    Q.calculate();
    double[]  result = Q.getOutput();
    return result;
  }

  private double[] encode(StateI state) {
    // States must implement NNStateI; the encoding length follows the network's input count.
    return ((NNStateI)state).encode(Q.getInputsCount());
  }
  
  
  @Override
  public void learn() {
    // collect parameters:
    StateI s = getLastState();
    StateI ss = getCurrentState();
    double r = getReward();
    int a = getSelectedAction();
    Tuple exp = Tuple.createTuple(s, a, r, ss);
    addExperience(exp);
    learnSimulate();
  }

  private void addExperience(Tuple exp) {
    experiences.addFirst(exp);
    // Dropping the oldest entry keeps the list at history entries; with the default of 1 only the
    // latest transition is replayed.
    if (experiences.size()>history)
      experiences.removeLast();

  }

  void learnSimulate() {
    // Each call makes repeat times the list size updates, newest transition first.
    for (int i = 0;i<repeat;i++) {
      for (Tuple t:experiences) {
	learn(t.s,t.ss, t.r, t.a);
      }
    }
  }

  private void learn(StateI s, StateI ss, double r, int a) {
   if (!s.isGoal()) {
      double qV = 0;
      // A goal next state adds no future value.
      if  (!ss.isGoal())
        qV = Statistics.max(getQValues(ss));

      double ideal = r+gamma*qV;

      double[] oldQV = getQValues(s);
      double[] newQV = new double[oldQV.length];
      // The targets for the other actions equal the current outputs, so only action a's output
      // carries error; with r 1, gamma 0.9 and a best next value of 2, its target is 2.8.
      System.arraycopy(oldQV, 0, newQV, 0, newQV.length);

      newQV[a] = ideal;
      // Now we do the learning
      // first we set input
      double[] input = encode(s);

      DataSet train = new DataSet(input.length,newQV.length);
      train.addRow(input,newQV);
      Q.learn(train);
    }
  }

}
