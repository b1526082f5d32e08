/*
 * Q-learning whose step is alpha times min(1, alpha/pi), where pi is the taken action's current
 * policy probability.
 */
package agents;

public class AgentQLearnMSBoltzFAQ extends AgentQLearnMSBoltz {
    @Override
    public void learn() {
        if (!getLastState().isGoal()) {
            double[] oldQV = getQValues(getLastState());
	        double[] policy = getPolicy(getLastState() );

	        double qV = 0;
	        if ( !getCurrentState().isGoal() )
	            qV = getQValues( getCurrentState() ) [getBestAction(getCurrentState())];
	        double rate = alpha;
	        // With alpha 0.1, pi 0.5 gives a step of 0.02, any pi at or below 0.1 gives 0.1, and
	        // pi 0 keeps alpha.
	        if (policy[getSelectedAction()] > 0)
	        	rate *= Math.min(1, alpha / policy[getSelectedAction()]); 
	        			
	        oldQV[ getSelectedAction() ] = oldQV[ getSelectedAction() ] 
	                + rate * ( getReward() + gamma * qV 
	                		- oldQV[ getSelectedAction() ]);	        	
        }
    }
}
