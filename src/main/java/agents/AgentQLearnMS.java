/*
 * Tabular epsilon-greedy Q-learning agent that the world drives through act, observe and learn, in
 * that order. act picks an action from the Q table and applies it to the world. observe reads the
 * payoff, keeps the state acted in as lastState and fetches the new current state. learn then
 * moves Q(lastState, selectedAction) toward the reward plus gamma times the best Q value of the
 * new state. Q maps each state to one value per action, and the entry is created on first lookup.
 */
package agents;

import java.util.Hashtable;
import java.util.LinkedHashMap;

import network.game.StateHistory;
import network.game.StateI;
import network.game.WorldI;

public class AgentQLearnMS implements AgentI {
	private static final String RANDOM_Q = "random";
	protected WorldI world;
	private int selectedAction;
	/**
	 * Holds one array per state, indexed by action; arrays for transient states are never stored,
	 * so writes to them are not kept.
	 */
	protected LinkedHashMap<StateI, double[]> Q;
	private StateI currentState;
	private StateI lastState;
	private double reward = 0;
	double epsilon = 0.1;  // Epsilon exploration
	double alpha = 0.1;  // alpha in learning rule
	double gamma = 0.9;  // discount factor in Bellman's Equation
	int numOfActions;
	boolean randomQ = false;
	double randomBase, randomRange;
	/**
	 * Shared by all instances, so each constructed agent gets its own id in creation order,
	 * starting at 0.
	 */
	static int count = 0;
	private int id;
	
	public AgentQLearnMS() {
		// each agent gets the next sequential id
		setId(count);
		count++;
		setQ(new LinkedHashMap<StateI, double[]>());
	}
	
	@Override
	public String toString() {
		return ""+getId();
		
	}

	/* (non-Javadoc)
	 * @see agents.AgentI#init()
	 */
	@Override
	public void init() {
		// getQValues creates arrays of this length, so init() must run before any Q entry is made;
		// until then numOfActions is 0.
		numOfActions = world.getNumOfActions(this);
	}

	/**
	 * Get the Q values for the given state, creating the entry if it does not exist.
	 * @param state
	 */
	public double[] getQValues(StateI state) {
		return getQValues(getQ(), state);
	}
	
	/**
	 * Get the Q values for the given state from the given table, creating the entry if it does not exist.
	 * Used by the double Q agent, which keeps two sets of Q functions. 
	 * @param QV
	 * @param state
	 */
	public double[] getQValues(LinkedHashMap<StateI, double[]> QV, StateI state) {
		double[] result = QV.get(state);
		if (result == null) {
			result = new double[numOfActions];
			// With randomQ set, each new entry is drawn uniformly from [randomBase,
			// randomBase+randomRange); a transient state gets fresh random values on every lookup.
			if (randomQ)
				randomizeQ(result);
			if (!state.isTransient())
				QV.put(state, result);
		}
			
		return result;
	}

	private void randomizeQ(double[] result) {
		for (int i = 0; i < result.length; i++)
			result[i] = world.getRandom().nextDouble() * randomRange + randomBase;
	}

	double[] getQValues() {
		return getQValues(getCurrentState());
	}

	/* (non-Javadoc)
	 * @see agents.AgentI#init(java.util.Hashtable)
	 */
	@Override
	public void init(Hashtable<String, String> properties) {
		System.out.println("Init in Agent "+ getId() );
		String value = getProperty(properties, "alpha");
		if (value != null)
			alpha = Double.parseDouble(value);
		value = getProperty(properties, "epsilon");
		if (value != null)
			epsilon = Double.parseDouble(value);

		value = getProperty(properties, "gamma");
		if (value != null)
			gamma = Double.parseDouble(value);
		
		updateCurrentState();

		int type = world.getType(this);
		// getProperty appends the type again, so for type 1 the keys tried are initialQ11, then
		// initialQ1, then plain initialQ.
		value = getProperty(properties, "initialQ"+type);
		if (value == null)
			value = getProperty(properties, "initialQ" );
		if (value != null)
			initializeQ(value);
	}

	protected void updateCurrentState() {
		currentState = world.getGame(this).getCurrentState();
	}

	/**
	 * Tries key+type first, so a per-type setting such as alpha2 overrides alpha for agents of
	 * type 2.
	 */
	public String getProperty(Hashtable<String, String> properties, String key) {
		int type = world.getType(this);
		String value = properties.get(key+type);
		if (value == null)
			value = properties.get(key);
		return value;
	}

	void initializeQ(String value) {
		// Expects pairs separated by single spaces, 'state:action value', so '<state>:1 0.5' sets
		// Q(state)[1]=0.5, or else 'random base range'; an odd token count throws on the missing
		// value.
		String[] QAs = value.trim().split(" ");
		if (!QAs[0].equals(RANDOM_Q)) {
			System.out.println("\n initializing Q for "+QAs.length+" QA pairs ");
			for (int i = 0; i < QAs.length; i += 2) {
				String[] SA = QAs[i].split(":");
				StateI s = StateHistory.createState(SA[0]);
				int a = Integer.parseInt(SA[1]);
				double v = Double.parseDouble(QAs[i + 1]);
				getQValues(s)[a] = v;
				System.out.print("\t"+s+":"+a+" "+v);
			}
			System.out.println();
		}
		else {
			randomQ = true;
			randomBase = Double.parseDouble(QAs[1]);
			randomRange = Double.parseDouble(QAs[2]);
		}
	}

	/* (non-Javadoc)
	 * @see agents.AgentI#setWorld(network.game.WorldI)
	 */
	@Override
	public void setWorld(WorldI world) {
		this.world = world;
	}

	/* (non-Javadoc)
	 * @see agents.AgentI#act()
	 */
	@Override
	public void act() {
		setSelectedAction( getAction() );
		getWorld().apply(this, getSelectedAction() );
	}

	int getAction() {
		int result = -1;
		
		double p = getWorld().getRandom().nextDouble();
		// With epsilon 0.1, about one step in ten picks uniformly over all actions, and that pick
		// can still be the greedy one.
		if (p < epsilon) 
			result = getRandomAction();
		else 
			result = getBestAction(getCurrentState());
		
		return result;
	}

	int getRandomAction() {
		return getWorld().getRandom().nextInt(numOfActions);
	}

	public int getBestAction(StateI state) {
		double[] QV = getQValues(state);
		int result = argmax(QV);
		return result;
	}

	/**
	 * The strict > keeps the lowest index on ties, so a new all-zero entry picks action 0.
	 */
	static int argmax(double[] QV) {
		int result = 0;
		for (int i = 1; i < QV.length; i++)
			if (QV[i] > QV[result])
				result = i;

		return result;
	}

	/* (non-Javadoc)
	 * @see agents.AgentI#observe()
	 */
	@Override
	public void observe() {
		setReward(getWorld().getPayoff(this));
		// Must run before updateCurrentState, so that learn still sees the state acted in.
		setLastState(getCurrentState());
		updateCurrentState();
	}

	/* (non-Javadoc)
	 * @see agents.AgentI#learn()
	 */
	@Override
	public void learn() {
		StateI state = getLastState();
		int action = getSelectedAction();
		// sample
		double sample =  computeSample();
		// the following guard prevents Q(terminal state) from being updated 
		if (!state .isGoal()) 
			learn(state, action, sample);			
	}

	/**
	 * Exponential average toward the sample: with alpha 0.1, an old value of 0 and a sample of
	 * 2.8, the entry becomes 0.28.
	 */
	void learn(StateI state, int action, double sample) {
		double[] oldQV = getQValues(state);
		oldQV[action] = (1-alpha) * oldQV[action] 
				+ alpha * sample;
	}

	double computeSample() {
		return computeSample(getCurrentState(), getReward());
	}

	/**
	 * Bootstraps from the greedy value of ss: reward 1, gamma 0.9 and a best Q of 2 give a sample
	 * of 2.8.
	 */
	double computeSample(StateI ss, double reward) {
		double qV = 0;
		if (!ss.isGoal())
			qV = getQValues(ss)[getBestAction(ss)]; 
		// if goal, then qV = 0 since no action can be taken from a goal state
		double sample = reward + gamma * qV;
		return sample;
	}

	WorldI getWorld() {
		return world;
	}

	public int getSelectedAction() {
		return selectedAction;
	}

	public LinkedHashMap<StateI, double[]> getQ() {
		return Q;
	}

	void setQ(LinkedHashMap<StateI, double[]> q) {
		Q = q;
	}

	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	void setSelectedAction(int selectedAction) {
		this.selectedAction = selectedAction;
	}

	@Override
	public StateI getCurrentState() {
		return currentState;
	}

	void setCurrentState(StateI currentState) {
		this.currentState = currentState;
	}

	public StateI getLastState() {
		return lastState;
	}

	void setLastState(StateI lastState) {
		this.lastState = lastState;
	}
	
	@Override
	public double getReward() {
		return reward;
	}

	public void setReward(double reward) {
		this.reward = reward;
	}
}
