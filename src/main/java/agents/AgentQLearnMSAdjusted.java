/*
 * Q-learning variant whose step size is alpha divided by the taken action's probability under
 * epsilon-greedy play; it exits the program when rate or alpha is zero or NaN.
 */
package agents;

public class AgentQLearnMSAdjusted extends AgentQLearnMS {

	@Override
	public void learn() {
		double[] oldQV = getQValues(getLastState() );
		double[] QV = getQValues ( getCurrentState() );
		
		// With epsilon 0.1 and two actions, rate is 0.95 for the greedy action, giving a step of
		// about 0.105 with alpha 0.1. Otherwise it is 0.05, raised to alpha, giving a step of 1
		// that replaces the old value.
		double rate = epsilon / QV.length;
		if (getSelectedAction() == getBestAction(getLastState() ))
			rate += 1 - epsilon;
		if (rate < alpha)  // rate cannot be lower than alpha
			rate = alpha;
		// some assertion checking
		if (Double.isNaN(rate) || rate == 0) {
			System.out.println("FATAL ERROR, rate="+rate+" at "+getWorld().getTime());
			System.exit(1);
		}
		if (Double.isNaN(alpha) || alpha == 0) {
			System.out.println("FATAL ERROR, alpha="+alpha+" at "+getWorld().getTime());
			System.exit(1);
		}
		System.out.println("\n oldQV[ getSelectedAction() ] ="+oldQV[getSelectedAction()]+
				"\t QV[ getBestAction( getCurrentState() ) ] ="+QV[getBestAction(getCurrentState())] );
		// new Q 
		oldQV[getSelectedAction()] = (1-alpha/rate) * oldQV[getSelectedAction()] 
			+ (alpha/rate) * ( getReward() + gamma * QV[ getBestAction( getCurrentState() ) ] );
		if (Double.isNaN(oldQV[getSelectedAction()])) {
			System.out.println("FATAL ERROR, oldQV[ getSelectedAction() ] is NAN!");
			System.exit(1);			
		}
	}
}
