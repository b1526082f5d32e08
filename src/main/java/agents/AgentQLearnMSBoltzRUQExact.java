/*
 * Applies the plain Q update (int)(1/pi) times in a loop, where pi is the taken action's current
 * policy probability.
 */
package agents;

import java.util.Hashtable;

import network.game.StateI;

public class AgentQLearnMSBoltzRUQExact extends AgentQLearnMSBoltz {
	@Override
	public void learn() {
		if (!getLastState() .isGoal() ) {
			double[] oldQV = getQValues(getLastState() );
			int action = getSelectedAction();
			StateI state = getLastState();
			double pi = getPi(state, action);
			double r = getReward();
			// repeat the plain Q update about 1/pi times
			if (pi > 0) 
				for (int i = 0; i < (int) (1/pi); i++) {
					double qV = 0;
					if ( !getCurrentState().isGoal() )
						qV = getQValues( getCurrentState() ) [getBestAction(getCurrentState())];
					oldQV[ getSelectedAction() ] = (1-alpha) * oldQV[ getSelectedAction() ] 
							+ alpha  * ( r  + gamma * qV );	 
				}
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
	/**
	 * Prints 5+5/9 and its int cast, showing truncation to 5 as in the loop count.
	 */
	public static void main(String[] args) {
		double f= 5 + 5./9.;
		System.out.println("f="+f+"\t i="+((int) f));
	}
}
