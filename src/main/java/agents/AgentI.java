/*
 * Contract the world uses to drive an agent: set its world and initialise it, then call act,
 * observe and learn each step, and read its id, reward and state.
 */
package agents;

import java.util.Hashtable;

import network.game.StateI;
import network.game.WorldI;

public interface AgentI {

    public void setWorld(WorldI world);

    void init(Hashtable<String, String> properties);

    public void init();

    public void act();

    public void observe();

    public void learn();

    public int getId();

    public double getReward();

    StateI getCurrentState();
}
