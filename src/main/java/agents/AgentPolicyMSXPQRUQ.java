package agents;

import java.util.Hashtable;
import java.util.TreeMap;

import network.game.StateI;

/**
 * Keeps an explicit per-state policy Pi that is moved toward the Boltzmann policy of the Q values
 * after every learning step. Actions, and the rates used by the inherited RUQ update, are drawn
 * from this table.
 */
public class AgentPolicyMSXPQRUQ extends AgentQLearnMSBoltzRUQ
		implements AgentPolicyI {
	
	private TreeMap<StateI ,double[]> Pi;
	private double delta = 0.0001;
	double minP = 0;
	
	public AgentPolicyMSXPQRUQ(){
		Pi = new TreeMap<StateI, double[]>();
	}
	
	/* (non-Javadoc)
	 * @see agents.AgentPolicyI#getPolicy(network.game.StateI)
	 */
	@Override
	public double[] getPolicy(StateI state) {
		// The stored array itself is returned, so updatePolicy changes the table in place.
		double[] result = getPi().get(state);
		if (result == null) {
			result = new double[numOfActions];
			for (int i = 0; i < result.length; i++)
				result[i] = 1.0/result.length;
			// Transient states get a fresh uniform policy on every call, and it is never stored.
			if (!state.isTransient())
				getPi().put(state, result);
			return result;
		}
		else
			return result;
	}
	
	void updatePolicy(StateI state) {
		double[] policy = getPolicy(state);
		double[] values = getQValues(state);
		// also get the policy for Q learning
		double[] QLPolicy = getBoltzmanPolicyMine(values);
		// move P(a) towards QLP(a) with a rate that depends on P(a)
		for (int i = 0; i < policy.length; i++) {
			// The rate is read from policy[i] before this iteration overwrites it.
			double rate = computeRate(state, getDelta(), i);
			policy[i] = rate*policy[i] + (1-rate)* QLPolicy[i];
		}
		
		// Each action has its own rate, so the mix no longer sums to 1; limit restores the sum and
		// the floor.
		limit(policy);
	}

	double computeRate(StateI state, double learningRate, int action) {
		double pi = getPolicy(state)[action];
		// Gives (1-delta)^(1/pi). With delta 0.0001, pi 0.5 gives about 0.9998 and pi 0.01 about
		// 0.990, so rarely played actions move faster. When pi is 0, 1/pi is infinite and the rate
		// is 0.
		double rate = Math.pow(1-learningRate, 1/pi);	
		return rate;
	}

	void limit(double[] p) {
		limit(p, minP);
	}
	
	/**
	 * Projects P onto the probability simplex and then re-projects if P is 
	 * still below the threshold. Projection is assumed to 
	 * be a helpful operation. 
	 * @param P
	 * @param threshold
	 */
	public void limit(double[] P, double threshold) {
		// Projection can leave entries below the threshold, or negative, so reproject must come
		// after it.
		project(P);
		reproject(P, threshold);
	}

	void reproject(double[] P, double threshold) {
		boolean done = false;
		while (!done) {
			int n = 0;  // the number of P(a) > threshold
			double excess = 0; // total amount added to raise P up to the threshold
			for (int i = 0; i < P.length; i++) {
				// Raising entries adds mass; it is taken back evenly from the entries strictly
				// above the threshold. That can push them below it, hence the outer loop.
				if (P[i] < threshold) {
					// below minimum
					excess += threshold - P[i];
					P[i] = threshold;
				}
				else if (P[i] > threshold) {
					// above minimum
					n++;
				}
			}
			if (excess == 0)
				done = true;
			else {
				// spread the excess evenly over the entries above the threshold
				for (int i = 0; i < P.length; i++) {
					if (P[i] > threshold) {
						// With threshold 0.1, [0.05, 0.3, 0.65] gives excess 0.05 and n 2, which
						// yields [0.1, 0.275, 0.625]. The sum is kept.
						P[i] += -excess/n;
					}
				}
			}
		}
	}

	void project(double[] P) {
		double t = 0;
		for(double p : P) t += p;
		// This is an equal shift that makes the sum 1. [0.2, 0.5] has t = 0.15 and gives [0.35,
		// 0.65].
		t = (1-t) / P.length;
		for(int i = 0 ; i <P.length ; i++) P[i] = P[i]+t;
	}
	
	@Override
	public void init(Hashtable<String, String> properties) {
		super.init(properties);
		String value = getProperty(properties, "delta" );
		if (value != null)
			setDelta(Double.parseDouble(value));
		value = getProperty(properties, "minP");
		if (value != null)
			minP = Double.parseDouble(value);
	}
	
	@Override
	void initializeQ(String value) {
		super.initializeQ(value);
		// Only states already present in Q get a seeded policy (temperature 1). Other states start
		// uniform.
		for (StateI s : getQ().keySet()) {
			getPi().put(s, 
					getBoltzmanPolicyMine(getQ().get(s)) );
		}
	}
	
	@Override
	public void learn() {
		super.learn();
		// Q is updated first, so the policy move uses the new values. The policy moved is that of
		// the state acted in, whose Q values changed.
		updatePolicy (getLastState() );
	}


	@Override
	public TreeMap<StateI ,double[]> getPi() {
		return Pi;
	}

	double getDelta() {
		return delta;
	}

	void setDelta(double delta) {
		this.delta = delta;
	}

}
