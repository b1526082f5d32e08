/*
 * Replaces the policy probability used by the inherited update with a per-state running estimate.
 * Each getPi call pulls that estimate toward the queried action at rate theta.
 */
package agents;

import java.util.Hashtable;

import network.game.StateI;

public class AgentQLearnMSBoltzRUQNew extends AgentQLearnMSBoltzRUQ {

  Hashtable<StateI,double[]> effectivePi;

  double theta = 0.01;
  final static String KEY_THETA = "ruqNew.theta";

  @Override
  double getPi(StateI s, int a) {
    double[] pi = effectivePi.get(s);
    // The first call for a state puts all weight on a; after that, with theta 0.01, a call for b
    // gives b 0.01 and leaves a at 0.99.
    if (pi!=null) {

      for (int aa=0;aa<pi.length;aa++) {
	if (aa==a)
	  pi[a] = 1*theta+pi[a]*(1-theta);
	else {
	  pi[aa] = pi[aa]*(1-theta);
	}
      }
    } else {
      int n=getWorld().getNumOfActions(this);
      pi = new double[n];
      pi[a]=1;
      effectivePi.put(s,pi);
    }
    double result = pi[a];
    return result;
  }

  @Override
  public void init(Hashtable<String, String> properties) {
    super.init(properties);
    String value = properties.get(KEY_THETA);
    if (value!=null)
      theta =Double.parseDouble(value);
    effectivePi = new Hashtable<StateI,double[]>();
  }

}
