/*
 * Base agent that plays a uniformly random action each step, hands it to its world, and stores the
 * world's payoff as its reward. setWorld must be called before act or observe, because both reach
 * the world. act must run before observe so that the payoff belongs to the action just applied.
 * Subclasses change behaviour by overriding getAction and learn.
 */
package agents;

import java.util.Hashtable;

import network.game.StateI;
import network.game.WorldI;

public class Agent implements AgentI {
    private WorldI world;
    int selectedAction;
    /**
     * Shared by all instances: each constructor takes the current value as its id and then
     * increments it, so ids follow creation order starting at 0.
     */
    static int count = 0;
    private int id;
    private double reward;

    public Agent() {
        setId(count);
        count++;

    }

    public String toString(){
        return ""+getId();
    }

    public void init() {

    }

    /**
     * Init with arguments. These are of the form key=value.
     *
     * @param properties
     */
    public void init(Hashtable<String, String> properties) {
    }

    /**
     * Set/change the world.
     *
     * @param world
     */
    public void setWorld(WorldI world) {
        this.world = world;

    }

    public void act() {
        selectedAction = getAction();
        getWorld().apply(this, selectedAction);
    }

    int getAction(){
        int result = getRandomAction();
        return result;
    }

    int getRandomAction(){
        // Returns a value in [0, n), where n is the world's action count for this agent, drawn
        // from the world's random source.
        return getWorld().getRandom().nextInt(world.getNumOfActions(this));
    }

    public void observe() {
        setReward(getWorld().getPayoff(this));
    }

    public void learn() {
    }

    WorldI getWorld() {
        return world;
    }


    public int getSelectedAction() {
        return selectedAction;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public double getReward() {
        return reward;
    }

    public void setReward(double reward) {
        this.reward = reward;
    }

    public StateI getCurrentState(){
        return null;
    }

}
