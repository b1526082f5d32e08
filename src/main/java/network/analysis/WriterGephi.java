/*
 * Exports a NetworkDynamic as one GEXF XML file or as a pair of semicolon-separated sheets. Both
 * outputs are built from the same reads: the node attribute definitions, then the nodes with their
 * timed values, then the edges. Attribute names are collected first, so each node's values are
 * written in definition order and only for defined attributes. Each method takes a base name, adds
 * its own suffix and closes its writers after the last line.
 */
package network.analysis;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class WriterGephi {

	/**
	 * Write the network to a GEXF file. Note that a base name must be given, not
	 * the whole filename; the ".gexf" extension is appended.
	 * 
	 * @param network
	 * @param filename
	 * @throws FileNotFoundException
	 */
	public static void writeGexf(NetworkDynamic network, String filename) throws FileNotFoundException {
		// A base name "net" gives "net.gexf", and the PrintWriter overwrites any existing file of
		// that name.
		filename += ".gexf";
		PrintWriter writer = new PrintWriter(filename);
		writer.println("<gexf xmlns=\"http://www.gexf.net/1.1draft\" \nxmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
						+ "\nxsi:schemaLocation=\"http://www.gexf.net/1.1draft/gexf.xsd\" \nversion=\"1.1\"> \n"
						+ "<graph mode=\"dynamic\" defaultedgetype=\"directed\">");
		writer.println("<attributes class=\"node\" mode=\"dynamic\">");

		// Keeps the definition order so the node loop below writes values under the same ids
		// declared here.
		LinkedList<String> attributes = new LinkedList<String>();
		for (LinkedHashMap<String, String> attrib : network.getNodeAttributes()) {
			String name = attrib.get("name"), type = attrib.get("type");
			writer.println("<attribute id=\"" + name + "\" title=\"" + name + "\" type=\"" + type + "\"/>");
			attributes.add(name);
		}

		writer.println("</attributes>");
		writer.println("<nodes>");
		for (NetworkDynamic.Node n : network.getNodes().values()) {
			System.out.println("Writing node " + n.getId());
			writer.println("<node id=\"" + n.getId() + "\">");
			writer.println("<attvalues>");
			for (String name : attributes) {
				// Each entry maps a time to the value that holds from then on, and only a start is
				// written, so {3:"a", 7:"b"} gives two attvalues starting at 3 and 7.
				for (Map.Entry<Integer, String> value : n.getValues(name).entrySet())
					writer.println("<attvalue for=\"" + name + "\" value=\"" + value.getValue() + "\" start=\""
							+ value.getKey() + "\"/>");
			}
			writer.println("</attvalues>");
			writer.println("</node>");
		}

		writer.println("</nodes>");
		System.out.println("Writing edges");
		writer.println("<edges>");
		// Edges carry only source and target here, and the edge id is not written.
		for (NetworkDynamic.Edge e : network.getEdges().values())
			writer.println("<edge source=\"" + e.getFromId() + "\" target=\"" + e.getToId() + "\" />");
		writer.println("</edges>");
		writer.println("</graph>");
		writer.println("</gexf>");
		writer.close();
	}

	/**
	 * Write the network to two CSV sheets, one for the nodes ("-V.csv") and one
	 * for the edges ("-E.csv"). Note that a base name must be given, not the
	 * whole filename.
	 * 
	 * @param network
	 * @param filename
	 * @throws FileNotFoundException
	 */
	public static void writeSheets(NetworkDynamic network, String filename) throws FileNotFoundException {
		// Base "net" gives "net-V.csv" and "net-E.csv"; the edge sheet is finished and closed
		// before the node sheet is opened.
		String fileNodes = filename + "-V.csv", fileEdges = filename + "-E.csv";
		PrintWriter writerE = new PrintWriter(fileEdges);
		writerE.println("Source;Target;Label");
		
		for (NetworkDynamic.Edge e : network.getEdges().values())
			writerE.println(e.getFromId() + ";" + e.getToId() +";" + e.getId());
		writerE.close();
		
		PrintWriter writerV = new PrintWriter(fileNodes);
		writerV.print("Id");
		LinkedList<String> attributes = new LinkedList<String>();
		for (LinkedHashMap<String, String> attrib : network.getNodeAttributes()) {
			String name = attrib.get("name");
			writerV.print(";" + name);
			attributes.add(name);
		}
		writerV.println();
		for (NetworkDynamic.Node n : network.getNodes().values()) {
			writerV.print(n.getId());
			for (String name : attributes) {
				// Each cell is a quoted list of [time,time,value] triples with doubled quotes
				// around the value, so {3:"a", 7:"b"} gives "<[3.0,3.0,""a""], [7.0,7.0,""b""]>"
				// and an empty map gives "<>".
				writerV.print(";\"<");
				boolean first = true;
				for (Map.Entry<Integer, String> value : n.getValues(name).entrySet()){
					// The flag puts the comma separator only between entries.
					if (!first)
						writerV.print(", ");
					else
						first=false;
					writerV.print("[" + value.getKey() + ".0," + value.getKey() + ".0,\"\"" + value.getValue() + "\"\"]" );
				}
				writerV.print(">\"");
			}
			writerV.println();
		}
		writerV.close();
	}
}
