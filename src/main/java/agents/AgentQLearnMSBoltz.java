package agents;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import network.game.StateHistory;
import network.game.StateI;

/**
 * Chooses actions by sampling a policy, by default a Boltzmann policy with epsilon as temperature.
 */
public class AgentQLearnMSBoltz extends AgentQLearnMS {
	/**
	 * The factor by which epsilon is multiplied after each action
	 */
	double epsilonDel = 1.0;
	double epsilonMin = 0.0;
	double piMin = 0.0;
	
	protected LinkedHashMap<StateI, double[]> explorationPolicy;
	
	double[] pi = null;  // overall equilibrium choice -- initialized when needed
	
	public AgentQLearnMSBoltz() {
		explorationPolicy = new LinkedHashMap<StateI, double[]>();
	}
	
	@Override
	int getAction() {
		int result = -1;
		double[] policy = getPolicy();
		double p = getWorld().getRandom().nextDouble();
		double total = 0;
		// Roulette selection. The index stops at the last action, so a policy summing below 1
		// gives the remainder to it.
		while (p > total && result < policy.length-1) {
			result++;
			total += policy[result];
		}
		return result;
	}
	
	@Override
	public void init(Hashtable<String, String> properties) {
		super.init(properties);
		
		// These keys are read directly and have no type-specific override.
		String val = properties.get("epsilonDel");
		if (val != null)
			epsilonDel = Double.parseDouble( val );
		
		val = properties.get("epsilonMin");
		if (val != null)
			epsilonMin = Double.parseDouble(val);
		
        val = properties.get("explorationPolicy");
        if (val != null)
            initExplorationPolicy(val);
        
        val = properties.get("piMin");
        if (val != null)
            piMin = Double.parseDouble(val);
        
        val = properties.get("pi0");
        if (val != null) {
        	double pi0 = Double.parseDouble(val);
        	// A fixed two-action policy shared by all states; it takes precedence over every other
        	// policy.
        	pi = new double[2];
        	pi[0] = pi0;
        	pi[1] = 1 - pi0;
        }
	}
	
    private void initExplorationPolicy(String val) {
        String[] QAs = val.trim().split(" ");
        System.out.println ("\n initializing exploration policy");
        for ( int i = 0 ; i < QAs.length ; i += 2 ) {
            String[] SA = QAs[ i ].split(":");
            StateI s = StateHistory.createState( SA[0] );
            double[] pi = explorationPolicy.get(s);
            if (pi == null) {
            	// Actions not listed stay at probability 0. numOfActions must already be set.
            	pi = new double[numOfActions];
            	explorationPolicy.put(s, pi);
            }
            int a = Integer.parseInt( SA[1] );
            double v = Double.parseDouble( QAs[ i+1 ] );
            pi[a] = v;
        }
    }
	
	@Override
	public void act() {
		super.act();
		// Geometric decay after every action. 0.1 with epsilonDel 0.99 becomes 0.099, never below
		// epsilonMin.
		epsilon *= epsilonDel;
		if (epsilon < epsilonMin)
			epsilon = epsilonMin;
	}

	/**
	 * Get the policy for a particular state<br>
	 * Uses the fixed equilibrium choice if set, otherwise a stored exploration policy for the state,
	 * otherwise a Boltzmann policy computed from the Q values.
	 * @param state
	 */
	double[] getPolicy(StateI state) {
		// try to get non-Boltzmann policy
		double[] result = pi;
		if (result == null)
			result = explorationPolicy.get(state);
		if (result == null) { // no special policy was stored, must compute a Boltzmann policy
			double[] values = getQValues(state);
			result = getBoltzmanPolicyMine(values, epsilon, piMin);
		}
		// pi and explorationPolicy arrays are returned shared, so changes by the caller persist.
		return result;
	}

	static double[] getBoltzmanPolicyMine(double[] values) {
		return getBoltzmanPolicyMine (values, 1);
	}

	/**
	 * Boltzmann Policy
	 * @param eps Boltzmann epsilon parameter
	 * @param piMin policy will be at least this at every action.
	 */
	static double[] getBoltzmanPolicyMine(double[] vs, double eps, double piMin) {
		double[] result = getBoltzmanPolicyMine(vs, eps);
		AgentPolicyMSWPL.limit(result, piMin);
		return result;
	}
	
	static double[] getBoltzmanPolicyMine(double[] values, double epsilon) {
		double[] result = new double[ values.length ];
		for ( int i = 0 ; i < values.length ; i++ ) {
			// This equals exp(v_i/eps) / sum of exp(v_j/eps), using differences so large values do
			// not overflow into NaN. For {0,1} at eps 1, the result is about [0.269, 0.731].
			double sum = 1;
			for ( int j = 0 ; j < values.length ; j++ )
				if ( j != i )
					sum += Math.pow( Math.E, (values[ j ] - values[ i ]) / epsilon );
			result[ i ] = 1.0 / sum;
		}
		return result;
	}

	public double[] getPolicy() {
		return getPolicy(getCurrentState() );
	}
	
	public static void main( String args[] ) {
		double[] q = {0, 10000};
		System.out.println("Q= "+Arrays.toString(q)+" PI = "+Arrays.toString( getBoltzmanPolicyMine(q, 0.1) ));
		System.out.println("Old PI = "+
				Arrays.toString( getBoltzmanPolicyMine(q, 0.1) ) );
	}
}
