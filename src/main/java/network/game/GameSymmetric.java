/*
 * Holds a two-player matrix game read from properties. The first player's payoff is looked up by
 * both actions, and the policy overloads average that lookup. A static factory reads a game file,
 * lets global properties override its keys and picks the class from gameType. Each step turns the
 * agents' applied actions into the next history state.
 */
package network.game;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

import tools.Parse;

public class GameSymmetric implements GameI {

    double[][] payoffFirst;
    String name;
    String[] actionNames;
    World world;
    StateHistory currentState;

    void setName(String name) {
	this.name = name;
    }

    String getName() {
	return name;
    }

    void setActionNames(String[] actionNames) {
	this.actionNames = actionNames;
    }

    @Override
    public String[] getActionNames() {
	return actionNames;
    }

    @Override
    public void init(World w, Hashtable<String, String> properties) {
	world = w;
	init(properties);
    }

    /**
     * Absent keys leave their fields unchanged, but the history state is rebuilt on every call.
     */
    protected void init(Hashtable<String, String> properties) {
	setName(properties.get("name"));
	String value = properties.get("actions");
	if (value != null)
	    setActionNames(value.split(","));
	value = properties.get("payoffFirst");
	if (value != null) {
	    setPayoffFirst(Parse.parseArrayDouble(value, " ", ";"));
	}

	currentState = new StateHistory();
	currentState.init(properties);
    }

    void setPayoffFirst(double[][] payoffFirst) {
	this.payoffFirst = payoffFirst;
    }

    double[][] getPayoffFirst() {
	return payoffFirst;
    }

    public static GameI create(World w, String gameFile,
	    Hashtable<String, String> propertiesGlobal) {
	GameI result = null;
	try {
	    Hashtable<String, String> properties = Parse.parseProperties(
		    new BufferedReader(new FileReader(gameFile)), ':');
	    // putAll replaces file values with global ones wherever both have the key.
	    properties.putAll(propertiesGlobal);
	    String type = properties.get("gameType");
	    if (type != null && type.equals("moving"))
		result = new GameFakeMoving();
	    else if (type != null && type.equals("switching"))
		result = new GameFakeSwitching();
	    else if (type != null && type.equals("taxi"))
		result = new GameTaxi();
	    else if (type != null) {
		try {
		    // Any other gameType is taken as a class name and built through its no-argument
		    // constructor.
		    result = (GameI) Class.forName(type).newInstance();
		} catch (InstantiationException e) {
		    e.printStackTrace();
		} catch (IllegalAccessException e) {
		    e.printStackTrace();
		} catch (ClassNotFoundException e) {
		    e.printStackTrace();
		}
	    } else
		result = new GameSymmetric();
	    result.init(w, properties);
	} catch (IOException e) {
	    e.printStackTrace();
	}
	return result;
    }
    @Override
    public void step() {
	// Joint action in world agent order: obs[i] is the action applied by the i-th agent.
	int[] obs = new int[world.agents.size()];
	for (int i = 0; i < obs.length; i++) {
	    obs[i] = world.getAppliedActions().get(world.getAgents().elementAt(i));
	}
	currentState = currentState.nextState(obs);
    }
    @Override
    public double getPayoffFirst(int actionFirst, int actionSecond) {
	return payoffFirst[actionFirst][actionSecond];
    }
    /**
     * Computes the expected payoff as the sum of p[i]*q[j]*A[i][j]. With A the 2x2 identity and
     * both policies (0.5, 0.5), it gives 0.5. Each term goes through the overridable two-action
     * method, so a subclass's version runs once per pair.
     */
    public double getPayoffFirst(double[] policyFirst, double[] policySecond) {
	double result = 0;
	for (int i = 0; i < policyFirst.length; i++) {
	    for (int j = 0; j < policySecond.length; j++) {
		result += policyFirst[i] * policySecond[j] * getPayoffFirst(i, j);
	    }
	}
	return result;
    }

    public double getPayoffFirst(int actionFirst, double[] policySecond) {
	double result = 0;
	for (int j = 0; j < policySecond.length; j++) {
	    result += policySecond[j] * getPayoffFirst(actionFirst, j);
	}
	return result;
    }
    @Override
    public StateI getCurrentState() {
	return currentState;
    }
}
