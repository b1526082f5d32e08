/*
 * Contract through which agents, loggers and a supervisor reach a world: agents report actions
 * with apply and read back payoffs, observations and their game, while the world also exposes its
 * agents, network, time and random generator.
 */
package network.game;

import agents.AgentI;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import loggers.LoggerI;

import network.analysis.NetworkBasic;

public interface WorldI extends Runnable {
	
	/**
	 * Stores the action that later payoff and observation queries read.
	 */
	public void apply(AgentI agent, Integer action);
	
	public Random getRandom();
	
	public double getPayoff(AgentI agent);
	
	public Vector<AgentI> getAgents();
	
	public int getTime();
	
	public String getName();

	public int getNumOfActions(AgentI agent);

	public String[] getActionNames(AgentI agent);

	public GameI getGame(AgentI agent);
	
	public LinkedHashMap<AgentI,Integer> getAppliedActions();

	public NetworkBasic<AgentI> getNetwork();

	public int[] getObservation(AgentI agent);

	public boolean isMatched(AgentI agent);

	int getType(AgentI agent);

	public double getMaxPayoffExpected(AgentI agent);

	public double getPayoffExpected(AgentI agent);

	public int getMaxTime();

	public void preinit(String[] args);

	public List<LoggerI> getLoggers();

}
