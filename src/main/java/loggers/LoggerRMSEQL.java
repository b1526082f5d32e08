package loggers;

import agents.AgentI;
import agents.AgentQLearnMS;

import java.util.Hashtable;

import network.game.GameI;

/**
 * Logs the RMSE between Q values and the real payoff structure of the game.
 */
public class LoggerRMSEQL extends Logger {

	private int period;

	// Q valor of the game
	private double[] Q;

	private boolean headerPrinted = false;

	double rmse;
	double rmseAvg;
	int count = 0;

	double alpha;

	public LoggerRMSEQL() {
		period = 1;
		rmse = 0; 
		rmseAvg = 0;
		count = 0;
	}
	
	public void log() {
		// Q is updated on every call, before the period check, so it follows the payoff at every
		// step and not just at sampled ones.
		updateQ();

		if ( (getWorld().getTime() + 1) % period != 0)  return;

		if (!headerPrinted) {
			// header 
			print("time");
			for (AgentI agent:getWorld().getAgents()) {
				for (int i=0; i<Q.length; i++)
					print("," + agent.getId() + ":" + i); 
			}
			println("");
			headerPrinted = true;
		}


		if (!headerPrinted) return;

		count++;

		print(getWorld().getTime());

		for (AgentI agent:getWorld().getAgents()) {

			AgentQLearnMS aL = (AgentQLearnMS) agent;

			// The agent's Q values for its current state must have at least Q.length entries.
			double[] aQ = aL.getQValues(aL.getCurrentState());

			double temp = 0;
			for (int i=0; i<Q.length; i++) {
				double dQ = Q[i]-aQ[i];
				dQ *= dQ;
				print("," + decimal(dQ,2));
				temp += dQ;
			}

			// Per-agent value is sqrt(sum of squares / 2); e.g. squared errors 0.5 and 1.5 give
			// sqrt(1.0) = 1.0.
			rmseAvg += Math.sqrt(temp / 2);
			rmse += temp;

		}
		println("");
	}

	/**
	 * It computes an approximation of the game Q that fits the structure of the payoff matrix.
	 */
	private void updateQ() {
		AgentI agent = world.getAgents().firstElement();
		// the game of the first agent in the list is used
		GameI game = world.getGame(agent);
		for (int i=0; i<Q.length; i++) {
			double r = game.getPayoffFirst(i, -1);
			// Exponential moving average; with alpha 0.1, Q starting at 0 and r = 1, Q goes 0.1,
			// then 0.19.
			Q[i] = (1-alpha)*Q[i] + alpha * r;
		}
	}

	@Override
	public String getMetaStatisticsNames() {	
		String result =  "RMSE,RMSE_AVG";
		return result;		
	}

	@Override
	public String getMetaStatisticsValues() {
		// count counts sampled steps; if no step was sampled, both values are NaN from 0/0.
		String result = (Math.sqrt(rmse / count  / 2) + "," + (rmseAvg / count)) ;
		return result;		
	}

	@Override
	public void init(Hashtable<String,String> properties) {
		super.init(properties);
		String value = properties.get("period");
		if ( value != null) {
			period = Integer.parseInt(value);
		}

		value = properties.get("numOfActions");
		// numOfActions is required; it sets the length of Q and the number of columns per agent.
		Q = new double[Integer.parseInt(value)];

		value = properties.get("alpha");
		alpha = Double.parseDouble(value);

	}
}
