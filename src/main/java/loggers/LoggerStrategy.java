/*
 * Every period steps, at times 0, period and so on, prints a CSV row of the time and one integer
 * code per AgentQLearnMS agent. The code records, for each state, which of the agent's first two
 * actions has the higher Q value. Init writes the header, and the meta statistics repeat the
 * current codes.
 */
package loggers;

import agents.AgentI;
import agents.AgentQLearnMS;

import java.util.Hashtable;
import java.util.Map;

import network.game.StateI;

/**
 * Prints the strategy of AgentQLearnMS agents at each period.
 */
public class LoggerStrategy extends Logger {

	private int period; // sampling period

	public LoggerStrategy() {
		period= 1;
	}
	
	public void log() {
		if ( world.getTime()%period!=0)
			return;
		print(getWorld().getTime());
		for (AgentI agent:getWorld().getAgents()) {
			print("," + computeStrategy( ((AgentQLearnMS)agent).getQ() ));
		}
		println("");
	}

	@Override
	public void init(Hashtable<String,String> properties) {
		super.init(properties);
		// Header columns follow the agent count at init.
		int n = getWorld().getAgents().size();
		print("Time");
		for (int i = 0; i < n; i++)
			print(",Strategy_"+i);
		println("");

		String value = properties.get("period");
		if (value != null) {
			period = Integer.parseInt(value);
		}
	}

	@Override
	public String getMetaStatisticsNames() {
		String result = "";
		for (int i = 0; i < getWorld().getAgents().size(); i++) {
			result += ",Strategy_"+i;
		}
		return result;
	}
	
	@Override
	public String getMetaStatisticsValues() {
		String result = "";
		int i = 0;
		for (AgentI agent:getWorld().getAgents()) {
			if (i>0) result += ","; 
			result +=  computeStrategy( ((AgentQLearnMS)agent).getQ() ); 
			i++;
		}
		return result;
	}


	/**
	 * Each state adds one bit in the map's iteration order: 1 if action 0's Q value exceeds action
	 * 1's, else 0. Three states with action 0 ahead, behind, then ahead give binary 101, printed
	 * as 5. Beyond 32 states, the earliest bits are shifted out of the int.
	 */
	private static String computeStrategy( Map<StateI, double[]> Q) {
		int result = 0;
		for (Map.Entry<StateI, double[]> e: Q.entrySet()) {
			result = result<<1;
			if (e.getValue()[0] - e.getValue()[1] > 0)
				result |= 1;
		}
		return Integer.toString(result);
	}

}
