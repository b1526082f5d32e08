/*
 * Dyna-Q agent: observe records each (state, action) pair with its next state and reward in a
 * model, and learn follows the normal update with N updates replayed from that model.
 */
package agents;

import java.util.Hashtable;

import network.game.Outcome;
import network.game.StateAction;

import tools.HashtableArray;

public class AgentQLearnMSBoltzDynaQ extends AgentQLearnMSBoltz {
    HashtableArray<StateAction, Outcome> model;
    int N = 50;
    
    public AgentQLearnMSBoltzDynaQ(){
        model = new HashtableArray<StateAction, Outcome>();
    }
    
    @Override
    public void init ( Hashtable<String,String> properties ) {
        super.init( properties ); // parent reads the learning properties
        // Ties the model's choice of random keys to the world's random source, so init must run
        // before plan.
        model.setRandom( world.getRandom() );  
    }
    
    @Override
    public void observe() {
        super.observe();
        StateAction key = new StateAction();
        key.state = getLastState();
        key.action = getSelectedAction();
        Outcome value = new Outcome();
        value.nextState = getCurrentState();
        value.reward = getReward();
        model.add(key, value);
    }
    
    public void plan() {
        for (int i = 0 ; i < N ; i++) {
            StateAction sa = model.getRandomKey();
            Outcome out = model.get(sa);
            // compute the sample from the reward and next state stored in the model
            double sample = computeSample(out.nextState, out.reward);
            // Uses the same blend as a real step, so each learn applies one live update (skipped
            // at goal states) plus N=50 replayed ones.
            learn(sa.state, sa.action, sample);
        }
    }
    
    @Override
    public void learn() {
        super.learn();
        plan();
    }
}
