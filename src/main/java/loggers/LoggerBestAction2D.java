/*
 * Draws a text map of one agent's greedy policy on a 2D grid every period-th step. Each state in
 * that agent's Q table is read as a grid location, and its cell gets the first character of the
 * best action's name. The grid is made and blanked once in init and then overwritten in place, so
 * cells of unvisited states stay blank and earlier marks remain until replaced.
 */
package loggers;

import agents.AgentQLearnMS;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

import network.game.Location2DI;
import network.game.StateI;

public class LoggerBestAction2D extends Logger {
	
	static final String PERIOD_KEY = "logger.period";
	static final String AGENT_KEY = "logger.agent";
	static final String WIDTH_KEY = "logger.width";
	static final String HEIGHT_KEY = "logger.height";
	
	int period = 1;
	char [][] grid;
	int agentNumber;
	
	@Override
	public void log() {
		// Logs when time+1 is a multiple of period; for example, period 10 logs at times 9, 19 and
		// 29.
		if ((getWorld().getTime() + 1) % period == 0) {
			println(getWorld().getTime());
			AgentQLearnMS agent = (AgentQLearnMS) getWorld().getAgents().get(agentNumber);
			Iterator<StateI> stateList = agent.getQ().keySet().iterator();
			while(stateList.hasNext()) {
				StateI state = stateList.next();
				
				int bestAction = agent.getBestAction(state);
				// Every Q state must be a Location2DI. Y picks the row and X the column, so a
				// location outside the width and height given to init throws
				// ArrayIndexOutOfBoundsException.
				grid[((Location2DI)state).getY()][((Location2DI)state).getX()] = world.getActionNames(agent)[bestAction].charAt(0);					
				
			}
			for (char row[] : grid) {
				println(new String(row));
			}
			println("\n");
		}
	}
	
	@Override
	public void init(Hashtable<String, String> properties) {
		super.init(properties);
		String value = properties.get(PERIOD_KEY);
		period = Integer.parseInt(value);

		value = properties.get(AGENT_KEY);
		agentNumber = Integer.parseInt(value);

		value = properties.get(WIDTH_KEY);
		int width = Integer.parseInt(value);
		
		value = properties.get(HEIGHT_KEY);	
		int height = Integer.parseInt(value);
		
		// The grid has height rows of width characters each, filled with spaces so cells never
		// visited print blank.
		grid = new char[height][width];
		for(int i=0; i<height; i++) {
			Arrays.fill(grid[i], ' ');
		}
		
		
	}
	

}
