/*
 * Gradient-style variant of the FAQ weighted policy learner: only computeRate differs, and
 * storage, projection and the learn order come from the parent.
 */
package agents;

import java.util.Hashtable;

import network.game.StateI;

public class AgentPolicyMSPGAFAQ extends AgentPolicyMSWPLFAQ{

    private double derivative = 3;

    @Override
    double computeRate(StateI state, double learningRate, int action) {
        // difference is Q[action] minus the policy-weighted mean Q. For example, Q=[2,0],
        // pi=[0.5,0.5] and action 1 give -1, which becomes -2 after dividing by 0.5, then
        // -2-3*2*0.5 = -5.
        double difference = 0;
        double qV[] = getQValues(state);
        double[] policy = getPolicy(state);

        for(int i = 0; i<policy.length; i++){
            difference += policy[i]*(qV[action]-qV[i]);

        }

        double deltaPolicy = difference;
        // Skipping the division at pi[action]=1 avoids a zero denominator.
        if(policy[action]<1)
            deltaPolicy /= (1-policy[action]);

        // The penalty grows with the step's magnitude and the action's current probability, so it
        // always pushes the change downward.
        deltaPolicy -= getDerivative()*Math.abs(deltaPolicy)*policy[action];

        double result = learningRate*deltaPolicy;

        return result;
    }

    @Override
    public void init(Hashtable<String, String> properties) {
        super.init(properties);
        // The optional "derivative" key overrides the default of 3.
        String value = getProperty(properties, "derivative");
        if (value != null)
            setDerivative(Double.parseDouble(value));
    }

    double getDerivative() {
        return derivative;
    }

    void setDerivative(double derivative) {
        this.derivative = derivative;
    }
}
