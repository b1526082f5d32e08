package network.game;

import agents.AgentI;

import loggers.LoggerI;

public class WorldNetwork extends World {

	/**
	 * Starts a simulation in which every agent acts, observes and learns each round.
	 * 
	 * @param args First argument is a configuration file
	 */
	public static void main(String[] args) throws Exception {
		if (args.length >= 1) {
			World w= new WorldNetwork();
			w.preinit(args);
			w.run();
		}
	}
	
	@Override
	public void step() {
		setTime(getTime() + 1);
		
		for (AgentI agent : getAgents()) {
			agent.act();
		}

		for (AgentI agent : getAgents()) {
			agent.observe();
		}
		for (AgentI agent : getAgents()) {
			agent.learn();
		}
		for (GameI g : game.values()) {
			g.step();
		}
		if (supervisor != null) {
			supervisor.act();
			supervisor.observe();
			supervisor.learn();
		}

		for (LoggerI logger : getLoggers()) {
			logger.log();
		}
	}

}
