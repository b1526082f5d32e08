/*
 * Writes an XML dynamic-network document. Init emits the header, the node attribute definitions
 * and a time-0 change block listing every node and edge of the world's network. Later, each log
 * that is at least period steps after lastLog emits a block of node attributes. Finish closes the
 * root element. Node policy and reward come from counters inherited from LoggerPolicyEffective,
 * which are zeroed here after each node is printed.
 */
package loggers;

import agents.AgentI;
import agents.AgentQLearnMS;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;

import network.analysis.NetworkBasic;
import network.game.StateHistory;
import network.game.StateI;

/**
 * Creates a .sim output for rendering the evolution of the network.
 */
public class LoggerSima extends LoggerPolicyEffective {

	HashSet<String> stateActions = new HashSet<String>();
	
	@Override
	public void log() {
		// updateData runs on every step, before the period check.
		updateData();

		// Prints once at least period steps have passed since lastLog, which is then set to the
		// current time.
		if (world.getTime() < lastLog + period) return;

		println("<change time='" + world.getTime() +  "'>");
		for (AgentI agent:getWorld().getAgents()) {
			printXML(agent);
			// Zeroing right after printing starts this agent's next window.
			actionCount.put(agent, 0);
			payoff.put(agent, 0.0);
		}

		println("</change>");
		lastLog = world.getTime() ;
	}


	@Override
	public void init(Hashtable<String,String> properties) {
		super.init(properties);
		println( "<?xml version='1.0' encoding='UTF-8'?>\n<DynamicNetwork>" );

		println( "<!-- Nodes Attributes definition --> \n<Nodeattributes>\n" +
				"<attribute name='policy' type='Double'/>\n" +
				"<attribute name='reward' type='Double'/>");

		// A space-separated list of state,action pairs; each gets a Q[...] attribute definition,
		// and only these pairs are printed for each node.
		String saval = properties.get("stateActions");
		if (saval != null) {
			String [] sas = saval.split(" ");
			stateActions.addAll(Arrays.asList(sas));
			for (String sa:stateActions) {
				println("<attribute name='Q[" + sa + "]' type='Double'/>");
			}
		}
		println("</Nodeattributes>");
		
		println( "<Edgeattributes>\n</Edgeattributes>" );

		println("<change time='0'>");
		printXML(getWorld().getNetwork());
		println("</change>");

	}


	private void printXML(NetworkBasic<AgentI> network1) {
		// All nodes are written before any edge.
		for (AgentI node: network1.getNodes())
			printXML(node);
		for (AgentI node: network1.getNodes()) {
			for (AgentI neighbor: network1.getNeighbors(node)) {
				printXML(node,neighbor);
			}
		}
	}

	private void printXML(AgentI node, AgentI neighbor) {
		println("<edge edgeID='" + node+"-"+neighbor+"' " +
				"source='" + node + "' target='" + neighbor + "' type='add'>");
		println("</edge>");
	}


	private void printXML(AgentI node) {
		// With 30 counted actions and a period of 50, policy is 0.6.
		double policy = 1.0 * getActionCount(node) / period;
		double reward = 1.0 * getTotalPayoff(node) / period;
		
		println("<node id='" + node.toString()+"'>" + 
				"\n<attributeValue name='policy' value='" + policy +"'/>"+
				"\n<attributeValue name='reward' value='" + reward +"'/>");

		if ( !stateActions.isEmpty() ) {
			// Q values are printed only for matched nodes, cast to AgentQLearnMS, whose state keys
			// must be StateHistory.
			if (getWorld().isMatched(node)) {
				AgentQLearnMS agent = (AgentQLearnMS) node;
				for (StateI s:agent.getQ().keySet()) {
					double[] QV = agent.getQValues( (StateHistory) s);
					for (int a=0; a<QV.length;a++){
						if (stateActions.contains(s.toString() + "," + a)){
							println("<attributeValue name='Q[" + s + "," + a + "]' value='" + QV[a] +"'/>");
						}
					}
				}
			}
		}
		
		
		println("</node>");
	}

	@Override
	public void finish() {
		// The root tag is closed before the parent's finish runs.
		println("</DynamicNetwork>");
		super.finish();
	}
}
