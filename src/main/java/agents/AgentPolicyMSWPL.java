/*
 * Policy hill climber layered on a Boltzmann Q-learner. After the superclass's learn updates Q, it
 * shifts the last state's stored policy toward actions whose Q-value exceeds the state's mean,
 * then projects the policy back onto the probability simplex with floor minP. Policies live per
 * state in a TreeMap; unknown states get a uniform policy, which is stored only for non-transient
 * states. initializeQ seeds a Boltzmann policy for each state already in Q.
 */
package agents;

import java.util.Hashtable;
import java.util.TreeMap;

import network.game.StateI;

/**
 * Weighted Policy Learning (WPL) policy hill climber.
 */
public class AgentPolicyMSWPL extends AgentQLearnMSBoltz implements AgentPolicyI{

    /**
     * TreeMap keys require StateI instances to be mutually comparable.
     */
    private TreeMap<StateI, double[]> Pi;

    private double delta = 0.0001;
    double minP = 0;


    public AgentPolicyMSWPL() {
        Pi = new TreeMap<StateI, double[]>();
    }

    @Override
    public double[] getPolicy(StateI state) {
        double result[] = getPi().get(state);

        if(result == null){

            // Uniform start, e.g. 4 actions gives 0.25 each. A transient state gets a fresh array
            // on every call, so updates to it are not kept.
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

        for(int i = 0; i<policy.length; i++){

            // Each rate reads only policy[i] among the policy entries, so updating in place does
            // not affect the rates of later actions.
            double rate = computeRate(state, getDelta(), i);

            policy[i] += rate;
        }

        // After the additions the sum may drift from 1 and entries may fall below minP; limit
        // restores both.
        limit(policy);
    }

    double computeRate(StateI state, double learningRate, int action) {
        double difference = 0;
        double qV[] = getQValues(state);
        double[] policy = getPolicy(state);

        for(int i = 0; i<policy.length; i++){

            difference += qV[action]-qV[i];
        }

        // difference is Q[action] minus the mean Q. For Q=[2,0] and pi=[0.5,0.5], action 0 gives
        // 1, so deltaPolicy is 0.5 and the rate is 0.5*delta; action 1 gives -1*0.5, so the rate
        // is -0.5*delta.
        difference /= policy.length;

        double deltaPolicy = 0;

        // Rising actions are scaled by their headroom to 1 and falling ones by their distance to
        // 0, so steps shrink near either bound.
        if(difference>0){
            deltaPolicy = 1-policy[action];
        }

        else{

            deltaPolicy = policy[action]-0;
        }

        deltaPolicy = difference*deltaPolicy;

        double rate = learningRate*deltaPolicy;

        return rate;
    }

    void limit(double p[]){
        limit(p, minP);
    }

    public static void limit(double P[], double threshold){
        // project first makes the entries sum to 1; reproject then lifts entries below threshold
        // while keeping that sum.
        project(P);
        reproject(P, threshold);
    }

    /**
     * Lifts each entry below threshold up to it and removes the total lift evenly from the entries
     * above threshold, repeating until a pass finds nothing below. For example, [1.1,-0.1] with
     * threshold 0 becomes [1.0,0] in one pass.
     */
    static void reproject(double P[], double threshold){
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

    static void project(double P[]){

        double t = 0;
        for(double p: P)
            t += p;

        // Adds the same shift to every entry so the sum becomes 1, e.g. [0.6,0.6] gets t=-0.1 and
        // becomes [0.5,0.5].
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
        // The "delta" and "minP" keys override the default step size of 0.0001 and the floor of 0.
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
            // Runs after the superclass fills Q, so each Q state starts from a Boltzmann policy
            // rather than the uniform default.
            getPi().put(s, getBoltzmanPolicyMine(getQ().get(s)));
        }
    }
    @Override
    public void learn(){
        super.learn();
        // Runs after super.learn so the policy step uses the Q-values just updated for
        // getLastState's state.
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
