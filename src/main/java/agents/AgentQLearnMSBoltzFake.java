/*
 * Keeps the most recent sample for each state and action, computed in observe. Each learn call
 * reapplies every stored sample to Q, not only the one just seen.
 */
package agents;

import java.util.TreeMap;

import network.game.StateI;

public class AgentQLearnMSBoltzFake extends AgentQLearnMSBoltz {

	private TreeMap <StateI,double[]> latestSample;

	public AgentQLearnMSBoltzFake() {
		setLatestSample(new TreeMap<StateI,double[]>());
	}

	@Override
	public void learn() {
		// Use all the action-state pairs visited in the history so far to perform the learning
		for ( StateI s : latestSample.keySet() ) 
			for ( int a = 0 ; a < numOfActions ; a++ )	
				// Actions never taken in s hold no sample.
				if ( !Double.isNaN(getLatestSample(s)[a]) )
					super.learn( s, a, getLatestSample(s)[a] );
	}

	@Override
	public void observe() {
		super.observe();
		StateI s = getLastState();
		int a = getSelectedAction();
		double l = computeSample();
		// Computed after super.observe, so it uses the new state and payoff; a transient last
		// state gets a fresh array here, so its sample is not kept.
		getLatestSample(s)[a] = l;
	}

	public double[] getLatestSample(StateI state) {
		double[] result = getLatestSample().get(state);
		if (result == null) {
			result = new double[numOfActions];
			for (int i = 0; i < result.length; i++)
				result[i] = Double.NaN;
			if (!state.isTransient())
				getLatestSample().put(state, result);
			return result;
		}
		else 
			return result;
	}

	TreeMap<StateI,double[]> getLatestSample() {
		return latestSample;
	}

	void setLatestSample(TreeMap<StateI,double[]> latestSample) {
		this.latestSample = latestSample;
	}
}
