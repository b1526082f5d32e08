/*
 * Double Q-learning over two tables, Q and QB. Action choice and policies use their mean. Each
 * learn step updates one table, chosen by a coin flip: the next action is picked from that table
 * and valued with the other.
 */
package agents;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Random;

import network.game.StateI;

public class AgentQLearnMSBoltzDoubleQ extends AgentQLearnMSBoltz {
	private LinkedHashMap<StateI, double[]> QB;

	Random random;

	public AgentQLearnMSBoltzDoubleQ() {
		setQB(new LinkedHashMap<StateI, double[]>());
	}

	@Override
	public void init(Hashtable<String, String> properties) {
		super.init(properties);
		// learn draws from this, so init must run before the first learn.
		random = world.getRandom();
	}

	@Override
	public double[] getQValues(StateI state) {
		// The inherited getBestAction and getPolicy call this one-argument lookup, so they see the
		// mean; averageQValues uses the two-argument form and does not recurse.
		return averageQValues(state);
	}

	/**
	 * The mean of the two Q tables for the given state.
	 * @param state
	 */
	private double[] averageQValues(StateI state) {
		double[] qA = getQValues(Q, state);
		double[] qB = getQValues(getQB(), state);

		double[] result = new double[qA.length];
		for (int i = 0; i < result.length; i++)
			result[i] = (qA[i] + qB[i]) / 2;
		return result;
	}

	@Override
	public void learn() {
		StateI s = getLastState();
		StateI ss = getCurrentState();
		int action = getSelectedAction();
		double r = getReward();
		// pick at random which table is updated
		boolean isA = random.nextBoolean();
		double[] Q1;
		double[] Q2;
		double[] Q12;
		if (isA) {
			Q1 = getQValues(Q, s);
			Q2 = getQValues(getQB(), ss);
			Q12 = getQValues(Q, ss);
		}
		else {
			Q1 = getQValues(getQB(), s);
			Q2 = getQValues(Q, ss);
			Q12 = getQValues(getQB(), ss);
		}
		// the following guard prevents Q(terminal state) from being updated
		if (!s.isGoal()) {
			Q1[action] = (1 - alpha)
					* Q1[action]
					+ alpha * (r + gamma * Q2[argmax(Q12)]);
		}
	}

	public LinkedHashMap<StateI, double[]> getQB() {
		return QB;
	}

	void setQB(LinkedHashMap<StateI, double[]> qB) {
		QB = qB;
	}
}
