/*
 * Writes an XML dynamic-network document without averaging. Init emits attribute definitions for
 * strategy and acs, plus a time-0 block listing every node and edge of the world's network. Log
 * emits a block of node attributes every period steps, starting at time 1, and finish closes the
 * root element.
 */
package loggers;

import agents.AgentACS;
import agents.AgentI;

import java.util.Hashtable;

import network.analysis.NetworkBasic;

/**
 * Creates a .sim output for rendering the evolution of the network.
 */
public class LoggerSimaSimple extends Logger {

	int period; 

	public LoggerSimaSimple() {
		period = 1;
	}
	
	@Override
	public void log() {

		// With period 5, blocks appear at times 1, 6, 11.
		if ( ( world.getTime()-1 ) % period!= 0)
			return;

		println("<change time='" + world.getTime() +  "'>");
		for (AgentI agent:getWorld().getAgents()) {
			printXML(agent);
		}
		println("</change>");


	}

	@Override
	public void init(Hashtable<String,String> properties) {
		super.init(properties);
		println( "<?xml version='1.0' encoding='UTF-8'?>\n<DynamicNetwork>" );
		println( "<!-- Nodes Attributes definition --> \n<Nodeattributes>\n" +
				"<attribute name='strategy' type='Integer'/>\n" +
				"<attribute name='acs' type='Double'/>");
		println("</Nodeattributes>");
		println( "<Edgeattributes>\n</Edgeattributes>" );

		println("<change time='0'>");
		printXML(getWorld().getNetwork());
		println("</change>");

	}


	private void printXML(NetworkBasic<AgentI> network1) {
		for (AgentI node: network1.getNodes())
			printXML(node);
		for (AgentI node: network1.getNodes()) {
			for (AgentI neighbor: network1.getNeighbors(node)) {
				printXML(node,neighbor);
			}
		}
	}

	private void printXML(AgentI node, AgentI neighbor) {
		// Edge ids come from the nodes' toString; a pair that the network lists from both ends
		// yields two edges, a-b and b-a.
		println("<edge edgeID='" + node+"-"+neighbor+"' " +
				"source='" + node + "' target='" + neighbor + "' type='add'>");
		println("</edge>");
	}


	private void printXML(AgentI node) {
		// we use the strategy in getAppliedActions!!!
		println("<node id='" + node.toString()+"'>" + 
				"\n<attributeValue name='strategy' value='" + getWorld().getAppliedActions().get(node) +"'/>");
		// Only AgentACS nodes get an acs value; other nodes carry only strategy.
		if (node instanceof AgentACS) {
			println("<attributeValue name='acs' value='" + ((AgentACS)node).acs +"'/>");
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
