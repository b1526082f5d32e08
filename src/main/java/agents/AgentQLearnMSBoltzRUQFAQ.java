/*
 * Q-learning update whose step size depends on the probability the current policy gives the chosen
 * action. It writes the result into the array returned for the last state.
 */
package agents;

import network.game.StateI;

public class AgentQLearnMSBoltzRUQFAQ extends AgentQLearnMSBoltzRUQ {

  @Override
  public void learn() {
    double oldQV[] = getQValues(getLastState());
    double QV[] = getQValues(getCurrentState());

    int action = getSelectedAction();
    StateI state = getLastState();
    double[] currentPolicy = getPolicy(state);
    double rate =currentPolicy[action];
    // With alpha 0.1 and a policy probability of 0.5 this is (1-0.9^2)*0.1 = 0.019.
    double	inverseAlpha = (1-Math.pow(1-alpha,1/rate))*alpha;
    oldQV[getSelectedAction()] = (1-inverseAlpha) * oldQV[getSelectedAction()]
	+ (inverseAlpha) * (getReward()+gamma*QV[getBestAction(getCurrentState())]);

  }
}
