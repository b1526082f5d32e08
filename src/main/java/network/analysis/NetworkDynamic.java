/*
 * Records a graph whose node and edge attributes change over time. Nodes and edges are looked up
 * by string id in sorted maps and created on first lookup, and each keeps, per attribute, a map
 * from time to value. A value is stored only when it differs from the attribute's latest value, so
 * each history holds change points. The two attribute vectors are only stored and returned here,
 * and stay null until set.
 */
package network.analysis;

import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.Vector;

public class NetworkDynamic {

	TreeMap<String, Node> nodes = new TreeMap<String, Node>();
	TreeMap<String, Edge> edges = new TreeMap<String, Edge>();
	Vector<LinkedHashMap<String, String>> nodeAttributes;
	Vector<LinkedHashMap<String, String>> edgeAttributes;

	public TreeMap<String, Node> getNodes() {
		return nodes;
	}

	public void setNodes(TreeMap<String, Node> nodes) {
		this.nodes = nodes;
	}

	public TreeMap<String, Edge> getEdges() {
		return edges;
	}

	public void setEdges(TreeMap<String, Edge> edges) {
		this.edges = edges;
	}

	public Vector<LinkedHashMap<String, String>> getNodeAttributes() {
		return nodeAttributes;
	}

	public void setNodeAttributes(Vector<LinkedHashMap<String, String>> nodeAttributes) {
		this.nodeAttributes = nodeAttributes;
	}

	public Vector<LinkedHashMap<String, String>> getEdgeAttributes() {
		return edgeAttributes;
	}

	public void setEdgeAttributes(Vector<LinkedHashMap<String, String>> edgeAttributes) {
		this.edgeAttributes = edgeAttributes;
	}

	public class Node {
		String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		/**
		 * Attribute id to its history, sorted by time, so lastEntry is the value at the highest
		 * time, not the one added last.
		 */
		TreeMap<String, TreeMap<Integer, String>> attributes = new TreeMap<String, TreeMap<Integer, String>>();

		public void addValue(int time, String attrId, String value) {
			String oldValue = getValue(attrId);
			// The comparison is with the highest-time value: after red at time 5, adding red at
			// time 3 is skipped, while blue at time 1 is stored yet getValue still returns red; a
			// repeated time overwrites.
			if (oldValue == null || !oldValue.equals(value)) {
				getValues(attrId).put(time, value);
			}
		}

		public String getValue(String attributeId) {
			// Reading through getValues creates an empty history for an unknown attribute, which
			// then shows in toString.
			TreeMap<Integer, String> values = getValues(attributeId);
			String result = null;
			if (values.lastEntry() != null) {
				result = values.lastEntry().getValue();
			}
			return result;
		}

		public TreeMap<Integer, String> getValues(String attributeId) {
			TreeMap<Integer, String> values = attributes.get(attributeId);
			if (values == null) {
				values = new TreeMap<Integer, String>();
				attributes.put(attributeId, values);
			}
			return values;
		}

		@Override
		public String toString() {
			return "[" + id + ":" + attributes.toString() + "]";
		}
	}

	public class Edge {
		String id;
		String fromId;
		String toId;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getFromId() {
			return fromId;
		}

		public void setFromId(String fromId) {
			this.fromId = fromId;
		}

		public String getToId() {
			return toId;
		}

		public void setToId(String toId) {
			this.toId = toId;
		}

		/**
		 * The same time-keyed history as Node keeps.
		 */
		TreeMap<String, TreeMap<Integer, String>> attributes = new TreeMap<String, TreeMap<Integer, String>>();

		public void addValue(int time, String attrId, String value) {
			String oldValue = getValue(attrId);
			if (oldValue == null || !oldValue.equals(value)) {
				getValues(attrId).put(time, value);
			}
		}

		public String getValue(String attributeId) {
			TreeMap<Integer, String> values = getValues(attributeId);
			String result = null;
			if (values.lastEntry() != null) {
				result = values.lastEntry().getValue();
			}
			return result;
		}

		public TreeMap<Integer, String> getValues(String attributeId) {
			TreeMap<Integer, String> values = attributes.get(attributeId);
			if (values == null) {
				values = new TreeMap<Integer, String>();
				attributes.put(attributeId, values);
			}
			return values;
		}

		@Override
		public String toString() {
			return "[" + id + ":" + fromId + "->" + toId + attributes.toString() + "]";
		}
	}

	/**
	 * Node is an inner class, so nodes are made here and bound to this network; any id, even one
	 * never seen, yields a node.
	 */
	public Node getNode(String id) {
		Node result = nodes.get(id);
		if (result == null) {
			result = new Node();
			result.setId(id);
			nodes.put(id, result);
		}
		return result;
	}

	public Edge getEdge(String id) {
		Edge result = edges.get(id);
		if (result == null) {
			result = new Edge();
			result.setId(id);
			edges.put(id, result);
		}
		return result;
	}

	public void addEdgeAttribute(String edgeId, int time, String attributeId, String value) {
		// Creates the edge if needed; its endpoints are neither set nor checked against the node
		// map.
		getEdge(edgeId).addValue(time, attributeId, value);
	}

	public void addNodeAttribute(String nodeId, int time, String attributeId, String value) {
		getNode(nodeId).addValue(time, attributeId, value);
	}

	@Override
	public String toString() {
		return nodes.toString() + edges.toString();
	}
}
