/*
 * Repeated-update Q-learning: the taken action's value moves as if the plain update were applied
 * 1/pi times, where pi is its current policy probability.
 */
package agents;

import java.util.Hashtable;

import network.game.StateI;

public class AgentQLearnMSBoltzRUQ extends AgentQLearnMSBoltz {
    @Override
    public void learn() {
        if (!getLastState() .isGoal() ) {
            double[] oldQV = getQValues(getLastState() );
            double qV = 0;
            if ( !getCurrentState().isGoal() )
                qV = getQValues( getCurrentState() ) [getBestAction(getCurrentState())];
            int action = getSelectedAction();
            StateI state = getLastState();
            double rate = getPi(state, action);   		
            double inverseAlpha = 0;
            if (rate > 0)
                inverseAlpha = Math.pow(1-alpha, 1/rate);
            oldQV[ getSelectedAction() ] = 
                    inverseAlpha * oldQV[ getSelectedAction() ] 
                            + ( 1 - inverseAlpha )  * ( getReward() + gamma * qV );	        	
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
