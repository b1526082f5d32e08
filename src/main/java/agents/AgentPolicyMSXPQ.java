/*
 * Policy learner on a Boltzmann Q-learner. After each Q update it blends the last state's stored
 * policy with the Boltzmann distribution of that state's current Q-values. The mix uses a
 * per-action weight that grows with the action's current probability. The result is projected onto
 * the simplex with floor minP. Policies are kept per state in a TreeMap, unseen states start
 * uniform and are stored only when not transient, and initializeQ seeds a Boltzmann policy for
 * each state already in Q.
 */
package agents;

import java.util.Hashtable;
import java.util.TreeMap;

import network.game.StateI;

public class AgentPolicyMSXPQ extends AgentQLearnMSBoltz implements AgentPolicyI {

    private TreeMap<StateI, double[]> Pi;

    private double delta = 0.0001;
    double minP = 0;


    public AgentPolicyMSXPQ() {
        Pi = new TreeMap<StateI, double[]>();
    }

    @Override
    public double[] getPolicy(StateI state) {
        double result[] = getPi().get(state);

        if(result == null){

            // Uniform default, e.g. 4 actions gives 0.25 each. A transient state gets a new array
            // on every call, so its blended policy is not kept.
            result = new double[numOfActions];
            for(int i = 0; i<result.length; i++){
                result[i] = 1.0/result.length;
            }

            if(!state.isTransient())
                getPi().put(state, result);

            return result;

        }

        return result;
    }


    void updatePolicy(StateI state) {

        double[] policy  = getPolicy(state);
        double[] values  = getQValues(state);
        // The Boltzmann distribution of the current Q-values is the target each entry is pulled
        // toward.
        double[] QLPolicy = getBoltzmanPolicyMine(values);

        for(int i = 0; i<policy.length; i++){

            // computeRate reads only policy[i] among the policy entries, and that entry has not
            // yet been overwritten, so the in-place loop stays consistent.
            double rate = computeRate(state, getDelta(), i);

            // rate weights the old probability and 1-rate the Boltzmann target. For example, rate
            // 0.9998, an old value of 0.5 and a target of 0.7 give about 0.50004.
            policy[i] = rate*policy[i] + (1-rate)*QLPolicy[i];
        }

        // A convex blend of two distributions already sums to 1, and limit then enforces the minP
        // floor.
        limit(policy);
    }

    double computeRate(StateI state, double learningRate, int action) {
        double pi = getPolicy(state)[action];
        // rate = (1-delta)^(1/pi). With delta 0.0001 and pi 0.5 this gives about 0.9998; smaller
        // pi lowers the rate and speeds the move toward the target. At pi 0, 1/pi is infinite and
        // the rate becomes 0, so the entry takes the target value outright.
        double rate = Math.pow(1-learningRate, 1/pi);
        return rate;
    }

    void limit(double p[]){
        limit(p, minP);
    }

    public void limit(double P[], double threshold){
        // Normalises the sum first, then lifts entries below the threshold.
        project(P);
        reproject(P, threshold);
    }

    /**
     * Repeats until no entry is below threshold: low entries are raised to it and the total raise
     * is taken evenly from entries above it. For example, [1.2,-0.2] at 0 becomes [1.0,0].
     */
    void reproject(double P[], double threshold){
        boolean done = false;

        while(!done){

            int n = 0;
            double excess = 0;

            for(int i = 0; i<P.length; i++){
                if(P[i]<threshold){
                    excess += threshold-P[i];
                    P[i] = threshold;
                }
                else{
                    if(P[i]>threshold)
                        n++;
                }
            }

            if(excess==0)
                done = true;

            else{
                for(int i = 0; i<P.length; i++){
                    if(P[i]>threshold){

                        P[i] -= excess/n;
                    }
                }
            }
        }
    }

    void project(double P[]){

        double t = 0;
        for(double p: P)
            t += p;

        // Adds the same shift to each entry so the total becomes 1, e.g. [0.4,0.4] gets 0.1 each.
        t = (1-t)/P.length;
        for(int i = 0; i<P.length; i++)
            P[i]+= t;
    }

    /**
     * Init with arguments. These are of the form key=value.
     *
     * @param properties
     */
    @Override
    public void init(Hashtable<String, String> properties) {
        super.init(properties);
        // The "delta" and "minP" keys override the step size of 0.0001 and the floor of 0.
        String value = getProperty(properties, "delta");
        if (value != null) {
            setDelta(Double.parseDouble(value));
        }
        value = getProperty(properties, "minP");
        if (value != null) {
            minP = Double.parseDouble(value);
        }
    }

    @Override
    void initializeQ(String value) {
        super.initializeQ(value);
        //Initialize Pi
        for(StateI s:getQ().keySet()){
            // Starts each state already in Q from its Boltzmann distribution, which matches the
            // blend target at the time of seeding.
            getPi().put(s, getBoltzmanPolicyMine(getQ().get(s)));
        }
    }

    @Override
    public void learn(){
        super.learn();
        // Must follow super.learn so the blend target is built from the updated Q-values.
        updatePolicy(getLastState());
    }
    @Override
    public TreeMap<StateI, double[]> getPi() {
        return Pi;
    }

    double getDelta() {
        return delta;
    }

    void setDelta(double delta) {
        this.delta = delta;
    }
}
