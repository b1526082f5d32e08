/*
 * Policy-weighted Q-learning update that first scales the chosen action's probability by how often
 * the last state has been seen relative to all learn calls. It then raises that value to the
 * configurable boost power before turning it into the weight kept on the old value.
 */
package agents;

import java.util.Hashtable;

import network.game.StateI;

public class AgentQLearnMSBoltzRUQNS extends AgentQLearnMSBoltzRUQ {

  /**
   * Number of learn calls per last state; visits holds their sum.
   */
  Hashtable<StateI,Integer> visitCount;
  int visits;
  double boost = 1;
  public AgentQLearnMSBoltzRUQNS() {
    visitCount=new Hashtable<StateI, Integer>();
    visits = 0;
  }
  public void incrementVisitCount(StateI s) {
    visitCount.put(s,getVisitCount(s)+1);
    visits++;
  }
  public int getVisitCount(StateI s) {
    Integer count = visitCount.get(s);
    if (count==null)
      count = 0;
    return count;
  }

  public int getTotalVisitCount() {
    return visits;
  }

  public void learn() {

    double oldQV[] = getQValues(getLastState());
    double QV[] = getQValues(getCurrentState());
    int action = getSelectedAction();
    StateI state = getLastState();
    // The count is raised before it is used, so the total is at least one when dividing below.
    incrementVisitCount(state);
    double[] currentPolicy = getPolicy(state);
    double rate =currentPolicy[action];

    // scale the policy probability by the relative visit frequency of the state
    rate = rate* getVisitCount(state)/getTotalVisitCount();
    rate = Math.pow(rate, boost);
    // This is the weight kept on the old value: with alpha 0.1, probability 0.5 and a state seen 2
    // of 4 times, rate is 0.25 and 0.9^4 = 0.656 stays.
    double	inverseAlpha = Math.pow(1-alpha,1/rate);
    oldQV[getSelectedAction()] = (inverseAlpha) * oldQV[getSelectedAction()]
	+ (1-inverseAlpha) * (getReward()+gamma*QV[getBestAction(getCurrentState())]);

  }


  public void init(Hashtable<String,String> properties) {
    super.init(properties);
    String value = properties.get("boost");
    if (value!=null)
      boost = Double.parseDouble(value);

  }
}
