/*
 * Runs a repeated two-player game among agents placed on a network, set up from a key-value
 * configuration file. Startup goes preinit, then run. Run reads the file and builds one game per
 * agent type, the agents, the network, an optional supervisor and the loggers, then calls step up
 * to maxTime times. Each step pairs neighbours into the matching table and lets the matched agents
 * act, which stores their choices through apply in appliedActions; then the games advance and the
 * agents observe and learn. Payoff and observation queries read appliedActions together with the
 * matching or the network neighbours, so they reflect the latest round.
 */
package network.game;

import agents.AgentI;
import agents.AgentPolicyI;
import agents.Supervisor;
import agents.SupervisorI;

import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import loggers.Logger;
import loggers.LoggerI;

import network.analysis.NetworkBasic;

import tools.Parse;

public class World implements WorldI, Runnable {
	/**
	 * Splits each command-line override into key and value, as in "maxTime:500", and is also the
	 * separator handed to the properties parser.
	 */
	public final static char SEPARATOR= ':';
	/**
	 * Raw arguments stored by preinit and read by run; the first is the configuration file.
	 */
	String[] args;

	/**
	 * Identifies the world.
	 */
	private String name;

	/**
	 * Games of the world, one per agent type.
	 */
	protected Hashtable<Integer, GameI> game;
	
	/**
	 * The agents of the world.
	 */
	Vector<AgentI> agents;

	/**
	 * Number of types of agents
	 */
	int types;
	
	/**
	 * Type of agents
	 */
	Hashtable<AgentI,Integer> type;
	
	/**
	 * Network of agents.
	 */
	private NetworkBasic<AgentI> network;

	/**
	 * Determines matching between agents
	 */
	private Hashtable<AgentI, AgentI> matching;

	/**
	 * Actions in current round.
	 */
	private LinkedHashMap<AgentI, Integer> appliedActions;

	/**
	 * Seed of the random number generator.
	 */
	private int seed = 10276;

	/**
	 * The random number generator.
	 */
	Random random;

	/**
	 * The loggers.
	 */
	private List<LoggerI> loggers;

	/**
	 * Current time.
	 */
	private int time;
	
	/**
	 * The maximum time.
	 */
	private int maxTime= 2000;
	
	/**
	 * Supervises each round.
	 */
	SupervisorI supervisor;

	/**
	 * The directory in which all the properties of the world are placed.
	 */
	private String workingDirectory;

	/**
	 * Potentially, matching can be performed according to a period.
	 */
	private int period;

	/**
	 * Flag that specifies whether no matching is needed because of symmetric games (i.e., symmetric agents will observe the same).
	 */
	private boolean matchingNotNeeded;

	/**
	 * Creates empty containers and a single agent type; games, network, loggers and period are
	 * filled in by init.
	 */
	public World() {
		appliedActions= new LinkedHashMap<AgentI, Integer>();
		matching= new Hashtable<AgentI, AgentI>();
		agents= new Vector<AgentI>();
		type= new Hashtable<AgentI, Integer>();
		game= new Hashtable<Integer, GameI>();
		types= 1;
		random= new Random();
		loggers= new LinkedList<LoggerI>();
	}

	@Override
	public void apply(AgentI agent, Integer action) {
		// Records or overwrites the agent's action for the current round; payoff and observation
		// methods read it from here.
		appliedActions.put(agent, action);
	}
	
	public Random getRandom() {
		return random;
	}
	
	@Override
	public double getPayoff(AgentI agent) {
		// The agent must have called apply before this, otherwise unboxing the missing entry
		// fails.
		int agentAction= appliedActions.get(agent);
		double result= 0;
		// When matching is switched off, -1 is passed in place of a partner action.
		if (matchingNotNeeded) {
			result= this.getGame(agent).getPayoffFirst(agentAction, -1);
		} else {
			AgentI neighbor= matching.get(agent);
			// An agent left without a partner in this round earns 0.
			if (neighbor != null) {
				int neighborAction= appliedActions.get(neighbor);
				result= this.getGame(agent).getPayoffFirst(agentAction, neighborAction);
			}
		}
		return result;
	}
	
	/**
	 * Averages the agent's payoff against every network neighbour's latest action, not only the
	 * matched one, and returns 0 without a neighbour set; payoffs 3 and 1 against two neighbours
	 * give 2.
	 */
	public double getPayoffAverage(AgentI agent) {
		int agentAction= appliedActions.get(agent);
		double result= 0;
		if (network.getNeighbors(agent) != null) {
			for (AgentI neighbor : network.getNeighbors(agent)) {
				int neighborAction= appliedActions.get(neighbor);
				result+= this.getGame(agent).getPayoffFirst(agentAction, neighborAction);
			}
			result/= network.getNeighbors(agent).size();
		}
		return result;
	}
	
	@Override
	public double getPayoffExpected(AgentI agent) {
		// Both the agent and its neighbours must implement AgentPolicyI; each policy gives one
		// weight per action.
		double[] policy= ((AgentPolicyI)agent).getPolicy();
		double result= 0;
		if (network.getNeighbors(agent) != null) {
			for (AgentI neighbor : network.getNeighbors(agent)) {
				double[] neighborPolicy= ((AgentPolicyI)neighbor).getPolicy();
				// Averages over neighbours the expected payoff when both sides draw actions from
				// their current policies.
				result+= this.getPayoffFirst(this.getGame(agent), policy, neighborPolicy);
			}
			result/= network.getNeighbors(agent).size();
		}
		return result;
	}
	
	/****************************** Utility methods **************************************************/
	@SuppressWarnings("unused")
	public double getPayoffFirst(GameI game, double[] policyFirst, double[] policySecond) {
		// Sums p_i * q_j * payoff(i, j) over every action pair; two policies of [0.5, 0.5] give
		// the plain mean of the four payoffs.
		double result= 0;
		for (int i= 0; i < policyFirst.length; i++) {
			for (int j= 0; j < policySecond.length; j++) {
				result+= policyFirst[i]*policySecond[j]*game.getPayoffFirst(i, j);
			}
		}
		return result;
	}
	
	@SuppressWarnings("unused")
	public double getPayoffFirst(GameI game, int actionFirst, double[] policySecond) {
		// Expected payoff of one fixed action against a mixed policy; policySecond [0.25, 0.75]
		// with payoffs 4 and 0 gives 1.
		double result= 0;
		for (int j= 0; j < policySecond.length; j++) {
			result+= policySecond[j]*game.getPayoffFirst(actionFirst, j);
		}
		return result;
	}

	@Override
	public double getMaxPayoffExpected(AgentI agent) {
		double[] policy= ((AgentPolicyI)agent).getPolicy();
		// Starts at negative infinity so the first action's value always replaces it; an agent
		// with no neighbour set gets negative infinity back.
		double result= Double.NEGATIVE_INFINITY;
		if (network.getNeighbors(agent) != null) {
			// For each pure action i the payoff against all neighbours' policies is averaged, and
			// the best average is kept.
			for (int i= 0; i < policy.length; i++) {
				double average= 0;
				for (AgentI neighbor : network.getNeighbors(agent)) {
					double[] neighborPolicy= ((AgentPolicyI)neighbor).getPolicy();
					average+= this.getPayoffFirst(this.getGame(agent), i, neighborPolicy);
				}
				average/= network.getNeighbors(agent).size();
				if (average > result) result= average;
			}
		}
		return result;
	}
	
	/*************************************************** Basic methods ***************************************************************/
	public void step() {
		// Time is raised before matching, so the first call sees time 1, which match treats as the
		// start of a period.
		setTime(getTime() + 1);
		if (matchingNotNeeded==false) match();
		for (AgentI agent : getAgents()) {
			// Unmatched agents sit out the whole round: they do not act, observe or learn.
			if (isMatched(agent)) agent.act();
		}
		
		// Games advance only after every matched agent has acted and before any of them observes.
		for (GameI g : game.values()) {
			g.step();
		}

		for (AgentI agent : getAgents()) {
			if (isMatched(agent)) agent.observe();
		}
		for (AgentI agent : getAgents()) {
			if (isMatched(agent)) agent.learn();
		}

		// The supervisor runs after all agents have learned, so it sees the finished round.
		if (supervisor != null) {
			supervisor.act();
			supervisor.observe();
			supervisor.learn();
		}

		// Loggers record once per step, after the supervisor.
		for (LoggerI logger : getLoggers()) {
			logger.log();
		}
	}

	private void match() {
		// Rebuilds the pairing only at times 1, 1+period, 1+2*period and so on; with period 3 that
		// is times 1, 4 and 7, and the last pairs stay in force in between.
		if ((time - 1) % period != 0) { 
			return;
		}
		matching.clear();
		// Works on a copy so that removing visited agents leaves the agents list intact.
		Vector<AgentI> agentsTemp= new Vector<AgentI>(agents);
		// Agents are visited in random order. Each one not yet matched picks a random neighbour that
		// is not yet a key in matching, and both directions are stored.
		while (agentsTemp.isEmpty() == false) {
			int i= random.nextInt(agentsTemp.size());
			AgentI agent= agentsTemp.remove(i);
			LinkedHashSet<AgentI> neighbors= network.getNeighbors(agent);
			// An agent already taken as someone's neighbour keeps that partner.
			if (neighbors != null && matching.containsKey(agent) == false) {
				AgentI neighbor= sample(neighbors, matching);
				// If every neighbour already has a partner, this agent stays unmatched until the
				// next rebuild.
				if (neighbor != null) {
					matching.put(agent, neighbor);
					matching.put(neighbor, agent);
				}
			}
		}
	}

	/**
	 * Returns a uniformly chosen neighbour without a partner, or null if there is none; checking
	 * keys is enough because match stores each pair in both directions.
	 */
	private AgentI sample(LinkedHashSet<AgentI> neighbors, Hashtable<AgentI, AgentI> matching) {
		AgentI result= null;
		Vector<AgentI> validNeighbors= new Vector<AgentI>(neighbors.size());
		for (AgentI agent : neighbors) {
			if (matching.containsKey(agent) == false) {
				validNeighbors.add(agent);
			}
		}
		if (validNeighbors.isEmpty() == false) {
			int index= random.nextInt(validNeighbors.size());
			result= validNeighbors.elementAt(index);
		}
		return result;
	}

	public void preinit(String[] as) {
		// Only stores the arguments; the configuration is read when run is called.
		args= as; 
	}
	
	/**
	 * Initializes the world to the given configuration file.
	 * @param args At least the first argument is the configuration file.
	 * @throws Exception 
	 */
	private void init(String[] args) throws Exception {
		String file= args[0];
		Hashtable<String, String> properties= Parse.readProperties(args, file, SEPARATOR);
		String value= properties.get("seed");
		if (value != null) {
			// The seed is parsed as a double and truncated, so "42.9" seeds with 42; this is the
			// only place random gets a fixed seed.
			setSeed((int)Double.parseDouble(value));
		}
		value= properties.get("maxTime");
		if (value != null) {
			setMaxTime(Integer.parseInt(value));
		}
		name= generateName(args,file,properties);
		// The generated name carries every override, and a name longer than 230 characters stops
		// the setup.
		if (name.length() > 230) throw new Exception("Name too long: "+name.length()+" "+name);
		// A file without a folder part is in the working directory.
		int indexSlash= file.lastIndexOf('/');
		// Game, network, supervision and logger paths from the configuration are resolved against
		// this directory; "conf/run.txt" gives "conf/".
		workingDirectory= file.substring(0, indexSlash + 1);
		init(properties);
	}

	public static String generateName(String[] args, String file, Hashtable<String, String> properties) {

		// A "filebase" property, when present, replaces the file-derived start of the name.
		String result= properties.get("filebase");
		if (result == null) {
			int indexDot= Math.max(file.lastIndexOf('.'), file.length());
			result= file.substring(0, indexDot);
		}
		// Each argument after the file must contain SEPARATOR and is appended as "_key-value" with
		// colons and spaces removed; maxTime and loggers are skipped, so runs differing only in
		// those share a name.
		for (int i= 1; i < args.length; i++) {
			int loc = args[i].indexOf(SEPARATOR);
			String key= args[i].substring(0, loc);
			String val= args[i].substring(loc + 1);

			String classPrefix= "agentClass";
			if (key.equals("maxTime") || key.equals("loggers")) {
				continue;
			} else if (key.length() >= classPrefix.length() && key.substring(0, classPrefix.length()).equals(classPrefix))
				val= val.substring(val.lastIndexOf('.') + 1);
			result = result + '_' + key + "-" + val.replaceAll(":", "").replaceAll(" ", "");
 
		}
		return result;
	}

	/**
	 * Sets up the world according to the configuration options.
	 * @param properties The configuration options.
	 * @throws IOException 
	 */
	public void init(Hashtable<String, String> properties) throws IOException {

		// Types and games come first because createAgents assigns types from the type count, and
		// the network needs the finished agent list.
		generateTypes(properties);
		
		createAgents(properties);

		network= new NetworkBasic<AgentI>();
		String networkFile= properties.get("network");
		if (networkFile != null) {
			// Relies on workingDirectory having been set by init(String[]).
			networkFile= workingDirectory + networkFile;
		}
		this.network.init(networkFile, agents, random);

		String supervisionFile= properties.get("supervision");
		if (supervisionFile != null)
			supervisor= Supervisor.create(workingDirectory + supervisionFile, this);

		// The "loggers" property must be present; it is a comma-separated list, and each entry
		// becomes one logger.
		String[] loggerFiles= properties.get("loggers").split(",");
		for (String loggerFile : loggerFiles) {
			LoggerI logger= Logger.createLogger(this, workingDirectory + loggerFile);
			loggers.add(logger);
		}
		// Period defaults to 1, which rebuilds the matching every step.
		period= 1;
		String value= properties.get("period");
		if (value != null) {
			period= Integer.parseInt(value);
		}
		matchingNotNeeded= false;
		value= properties.get("matchingNotNeeded");
		if (value != null) {
			matchingNotNeeded= Boolean.parseBoolean(value);
		}
		// Time restarts at 0 so the first step runs at time 1.
		reset();
	}

	public void generateTypes(Hashtable<String, String> properties) {
		// The type count defaults to 1; type t reads key "game"+t, such as "game0", and falls back
		// to the shared "game" key.
		String value= properties.get("types");
		if (value != null) {
			types= Integer.parseInt(value);
		} else {
			types= 1;
		}

		for (int t = 0; t < types; t++) {
			String game = properties.get("game" + t);
			if (game == null) {
				game = properties.get("game");
			}
			game = workingDirectory + game;
			this.putGame(t, GameSymmetric.create(this, game, properties));
		}
	}

	public void createAgents(Hashtable<String, String> properties) {
		String value= properties.get("agents");
		// t cycles through the types, so with two types agents 0, 2 and 4 get type 0 and agents 1
		// and 3 get type 1.
		int t= 0;
		int n= Integer.parseInt(value);
		String defaultAgentClass= properties.get("agentClass");
		for (int i= 0; i < n; i++) {
			try {
				// A per-type "agentClass"+t overrides the default "agentClass".
				String agentClass= properties.get("agentClass" + t);
				if (agentClass == null) {
					agentClass= defaultAgentClass;
				}
				AgentI agent= (AgentI)Class.forName(agentClass).newInstance();
				type.put(agent, t);
				// t advances only after the class is instantiated, so when one agent fails the
				// next one takes its type.
				t++; 
				if (t >= types) t= 0;
				addAgent(properties, i, agent);
			} catch (InstantiationException e) {
				// Failures are only printed; the world then runs with fewer agents than requested.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void addAgent(Hashtable<String, String> properties, int i, AgentI agent) {
		// The agent is listed and given the world before its init methods run, so they can already
		// reach the world.
		agents.add(agent);
		agent.setWorld(this);
		agent.init();
		agent.init(properties);
	}
	
	/**
	 * Resets statistics
	 */
	public void reset() {
		setTime(0);		
	}
	
	/**
	 * Runs exactly steps rounds, then lets each logger finish.
	 */
	public void run(int steps) {
		System.out.println("maxTime "+steps);
		for (int i= 0; i < steps; i++) {
			step();
		}
		finish();
	}
	
	private void finish() {
		System.out.println("Done!");
		for (LoggerI logger : getLoggers()) {
			logger.finish();
		}
	}
	
	void setAppliedActions(LinkedHashMap<AgentI, Integer> appliedActions) {
		this.appliedActions= appliedActions;
	}
	
	public LinkedHashMap<AgentI,Integer> getAppliedActions(){
		return this.appliedActions;
	}
	
	public Vector<AgentI> getAgents() {
		return agents;
	}

	public void setTime(int time) {
		this.time= time;
	}
	
	public int getTime() {
		return time;
	}
	
	/**
	 * Main method to start a simulation.
	 * 
	 * @param args First argument is a configuration file
	 */
	@SuppressWarnings("deprecation")
	public static void main(String[] args) throws Exception {
		// Without a configuration file argument nothing runs.
		if (args.length >= 1) {
			World w= new World();
			w.preinit(args);
			// Calls run on the current thread instead of starting a new one.
			w.run(); // Execute as a single thread
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		try {
			// Any failure during setup or the run is printed and ends the simulation without being
			// rethrown.
			init(args);
			System.out.println("Running world " + this.getName());
			this.run(this.getMaxTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void setName(String name) {
		this.name= name;
	}

	@Override
	public String getName() {
		return this.name;
	}
	
	@Override
	public int getNumOfActions(AgentI agent) {
		// Counts the actions of the game that belongs to the agent's type.
		return this.getGame(agent).getActionNames().length;
	}

	@Override
	public String[] getActionNames(AgentI agent) {
		return this.getGame(agent).getActionNames();
	}

	void setSeed(int seed) {
		this.seed= seed;
		// Keeps the stored seed and the generator in step.
		this.random.setSeed(seed);
	}

	int getSeed() {
		return this.seed;
	}

	void setNetwork(NetworkBasic<AgentI> network) {
		this.network= network;
	}

	public NetworkBasic<AgentI> getNetwork() {
		return this.network;
	}

	void putGame(int t, GameI game) {
		this.game.put(t, game);
	}

	public GameI getGame(int t) {
		return this.game.get(t);
	}

	public int[] getObservation(AgentI agent) {
		int[] result= new int[2];
		// Slot 0 holds the agent's own latest action and slot 1 its partner's; without a partner
		// slot 1 stays 0, which cannot be told apart from action 0.
		result[0]= appliedActions.get(agent);
		AgentI matched= matching.get(agent);
		if (matched != null) {
			result[1]= appliedActions.get(matched);
		}
		return result;
	}

	private int getPeriod() {
		return period;
	}

	private void setPeriod(int period) {
		this.period= period;
	}

	@Override
	public boolean isMatched(AgentI agent) {
		// With matching switched off every agent counts as matched, so all of them take part in
		// each round.
		if (matching.containsKey(agent) || matchingNotNeeded) {
			return true;
		} else return false;
	}

	@Override
	public GameI getGame(AgentI agent) {
		// Looks up the game by the type assigned in createAgents.
		return this.getGame(type.get(agent));
	}
	
	@Override
	public int getType(AgentI agent) {
		return type.get(agent);
	}

	@Override
	public int getMaxTime() {
		return maxTime;
	}

	void setMaxTime(int maxTime) {
		this.maxTime= maxTime;
	}
	
	@Override
	public List<LoggerI> getLoggers() {
		return loggers;
	}

	void setLoggers(List<LoggerI> loggers) {
		this.loggers = loggers;
	}
	
}
