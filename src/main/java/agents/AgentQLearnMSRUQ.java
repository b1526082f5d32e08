/*
 * Q-learning whose step for the chosen action is 1-(1-alpha)^(1/pi), where pi is the action's
 * epsilon-greedy probability; this matches 1/pi repeated plain updates.
 */
package agents;

import network.game.StateI;

public class AgentQLearnMSRUQ extends AgentQLearnMS {

  @Override
  public void learn() {
    if (!getLastState().isGoal()) {


      double oldQV[] = getQValues(getLastState());

      double qV=0;
      if (! getCurrentState().isGoal())
	qV = getQValues(getCurrentState())[getBestAction(getCurrentState())];


      double pi = getPi(getLastState(),getSelectedAction());
      // With alpha 0.1 and pi 0.5 the rate is 1-0.81 = 0.19; a pi of zero makes the exponent
      // infinite and the rate 1.
      double rate = 1-Math.pow(1-alpha, 1/pi);
      oldQV[getSelectedAction()] = oldQV[getSelectedAction()]+
      		(rate)*
	(getReward()+gamma*qV-oldQV[getSelectedAction()]);
    }
  }

  /**
   * Probability of choosing action a in state s under the epsilon-greedy policy.
   */
  double getPi(StateI s, int a) {
    double[] QV = getQValues(s);
    double pi = epsilon/QV.length;
    if (a==argmax(QV)) {
      pi += 1-epsilon;
    }
    return pi;
  }
  
  public static void main(String[] a) {
    System.out.println(Math.pow(1.001, Double.POSITIVE_INFINITY));
  }


}
