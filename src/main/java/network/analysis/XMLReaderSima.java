/*
 * Replays a log of timed changes into a NetworkDynamic. init reads the node attribute definitions,
 * then each next call consumes the following change block: it records the block's node attribute
 * values at the block's time and sets the endpoints of its edges. init must run first, since it
 * opens the file that next keeps reading from.
 */
package network.analysis;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Vector;

public class XMLReaderSima {
	XMLReader reader = new XMLReader();
	NetworkDynamic network = new NetworkDynamic();
	
	/**
	 * Initiate the reader and load the node attribute definitions.
	 * @param filename
	 * @throws IOException
	 */
	public void init(String filename) throws IOException{
		reader.init(filename);
		String block = reader.findBlock("Nodeattributes");
		 network.setNodeAttributes(XMLReader.findTagsComplete("attribute", block));		
	}
	
	/**
	 * Load the next set of changes and update the nodes/edges accordingly.
	 * @return true if there are more set of changes
	 * @throws IOException
	 */
	public boolean next() throws IOException{
		boolean result = true;
		String block = reader.findBlock("change");
		if (block != null){
			LinkedHashMap<String, String> attribs = XMLReader.findTag("change", block);
			int time = Integer.parseInt(attribs.get("time"));
			// A second reader over just this block lets its node and edge blocks be searched
			// without moving the file position.
			XMLReader temp = new XMLReader();
			temp.init(new StringReader(block));
			String smallblock = temp.findBlock("node");
			while (smallblock != null){
				attribs = XMLReader.findTag("node", smallblock);
				String id = attribs.get("id");
				NetworkDynamic.Node node = network.getNode(id);
				Vector<LinkedHashMap<String,String>> nodeAttrs = XMLReader.findTagsComplete("attribute", smallblock);
				for (LinkedHashMap<String, String> attribVal : nodeAttrs) {
					node.addValue(time, attribVal.get("name"), attribVal.get("value"));
				}
				
				smallblock = temp.findBlock("node");
			}

			// The node scan has read the block to its end, so the reader is reset on the same
			// block before edges are searched.
			temp.init(new StringReader(block));
			smallblock = temp.findBlock("edge");
			while (smallblock != null){
				attribs = XMLReader.findTag("edge", smallblock);
				String edgeId = attribs.get("edgeID"), source = attribs.get("source"), target = attribs.get("target");
				NetworkDynamic.Edge edge = network.getEdge(edgeId);
				// A later change for the same edge id overwrites the endpoints set by an earlier
				// one.
				edge.setFromId(source);
				edge.setToId(target);
				
				smallblock = temp.findBlock("edge");
			}
			
		} else result = false;
		return result;
	}

	public static void main(String[] args) throws IOException {
		XMLReaderSima r = new XMLReaderSima();
		String filename = "C:/Users/user/research/majority_seed-3_agentClass-AgentACS_network-random.net_agents-10-simple.log";
		r.init(filename);
		int i=0;
		while (r.next()){
			System.out.println("Processing " + i);
			i++;
		}
		System.out.println("Writing Gexf file");
		// The log name serves as the base, so the output is the log name plus ".gexf".
		WriterGephi.writeGexf(r.network, filename);
	}

}
