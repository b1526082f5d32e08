/*
 * Q-learning whose step size grows as the taken action's probability under the current policy
 * falls.
 */
package agents;

import java.util.Hashtable;

import network.game.StateI;

public class AgentQLearnMSBoltzAlphaPi extends AgentQLearnMSBoltz {
	@Override
	public void learn() {
		if (!getLastState() .isGoal() ) {
			double[] oldQV = getQValues(getLastState() );
			double qV = 0;
			if ( !getCurrentState().isGoal() )
				qV = getQValues( getCurrentState() ) [getBestAction(getCurrentState())];
			int action = getSelectedAction();
			StateI state = getLastState();
			double pi = getPi(state, action);
			// rate runs from alpha at pi=1 to 1 at pi=0; pi 0.5 with alpha 0.1 gives 0.55.
			double rate = 1 - pi + pi * alpha;	        	
			oldQV[ getSelectedAction() ] = (1-rate) * oldQV[ getSelectedAction() ] 
					+ rate * ( getReward() + gamma * qV );	

		}
	}

	double getPi(StateI state, int action) {
		double[] currentPolicy = getPolicy(state);
		double rate = currentPolicy [action];			
		return rate;
	}

	@Override
	public void init(Hashtable<String, String> properties) {
		super.init(properties);
	}
}
