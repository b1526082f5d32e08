/*
 * Epsilon-greedy Q-learning whose step size shrinks when the chosen action was likely under the
 * policy.
 */
package agents;

public class AgentQLearnMSFAQ extends AgentQLearnMS {

  public void learn() {
    if (!getLastState().isGoal()) {
      double oldQV[] = getQValues(getLastState());
      double QV[] = getQValues(getCurrentState());

      double pi = epsilon/QV.length;
      if (getSelectedAction()==getBestAction(getLastState())) {
        pi += 1-epsilon;
      }
      // With epsilon 0.1, two actions and alpha 0.1, a non-greedy action (pi 0.05) gets rate 0.1
      // and the greedy one (pi 0.95) about 0.0105.
      double rate =alpha*Math.min(1, alpha/pi);
      oldQV[getSelectedAction()] = (1-rate) * oldQV[getSelectedAction()]
  	+ (rate) * (getReward()+gamma*QV[getBestAction(getCurrentState())]);
	
    }
   }


}
