/*
 * Every period steps, starting at time 1, prints the time followed by each agent's policy values
 * rounded to four decimals; every agent is cast to AgentQLearnMSBoltz.
 */
package loggers;

import agents.AgentI;
import agents.AgentQLearnMSBoltz;

import java.util.Hashtable;

/**
 * Logs the policy of all player over time.
 */
public class LoggerPolicySimple extends Logger {

	int period;

	public void log() {
		if ( ( world.getTime()-1 ) % period != 0)
			return;

		print(world.getTime());

		for (AgentI agent:getWorld().getAgents()){
			double[] policy = ((AgentQLearnMSBoltz) agent).getPolicy();
			for (double p: policy) print( " " + decimal(p, 4));
		}
		println("");
	}

	@Override
	public void init(Hashtable<String,String> properties) {
		super.init(properties);
		String value = properties.get("period");
		// Without a period property the run is split into about numberOfSamples samples, and the
		// max with 1 keeps period positive when maxTime is smaller than numberOfSamples.
		if (value == null)
			period = Math.max( world.getMaxTime() / numberOfSamples, 1);
		else
			period = Integer.parseInt(value);
	}
}
