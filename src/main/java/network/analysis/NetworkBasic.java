/*
 * Builds and queries an undirected graph kept as a map from each node to its set of neighbours;
 * the insertion-ordered map and sets make iteration follow the order in which nodes and edges were
 * added. init reads a properties file and dispatches on its type key to one of the generators. The
 * generators other than createClique go through addEdge, which records both directions and adds
 * missing nodes as a side effect, so a node appears only once it gains an edge unless addNode,
 * createClique or copy put it there.
 */
package network.analysis;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import tools.Parse;

public class NetworkBasic<T> {

	/**
	 * Each undirected edge is stored twice, once in each endpoint's set, so a node's degree is the
	 * size of its set.
	 */
	LinkedHashMap<T, LinkedHashSet<T>> adjacencyList;

	public boolean isEmpty() {
		return adjacencyList.isEmpty();
	}

	public NetworkBasic() {
		adjacencyList = new LinkedHashMap<T, LinkedHashSet<T>>();
	}

	/**
	 * Create the social network from the specified network file and the agents
	 * array
	 */
	public void init(String network, Vector<T> nodes, Random random) throws IOException {

		if (network == null) {
			createClique(nodes);
		} else {
			BufferedReader reader = new BufferedReader(new FileReader(network));
			// Keys and values are split on ':'; without a type key, type is null and the equals
			// call below throws, while an unrecognised type builds nothing.
			Hashtable<String, String> properties = Parse.parseProperties(reader, ':');
			String type = properties.get("type");
			if (type.equals("random")) {
				createRandom(properties, nodes, random);
			} else if (type.equals("scalefree")) {
				createScalefree(properties, nodes, random);
			} else if (type.equals("circle")) {
				createCircle(properties, nodes, random);
			} else if (type.equals("grid")) {
				createGrid(properties, nodes, random);
			} else if (type.equals("clique")) {
				createClique(nodes);
			}
		}
	}

	/**
	 * Needs at least two nodes; every later node joins with exactly one edge, so the result is a
	 * tree.
	 */
	public void createScalefree(Hashtable<String, String> properties, Vector<T> nodes, Random random) {

		// Always 2 starting nodes
		addEdge(nodes.elementAt(0), nodes.elementAt(1));

		for (int i = 2; i < nodes.size(); i++) {
			addEdgePreferential(nodes.elementAt(i), random);
		}
	}

	void addEdgePreferential(T newNode, Random random) {

		// The new node is not in the map yet, and since each earlier node joined with one edge,
		// the graph holds nodesAdded - 1 edges and its degrees sum to twice that.
		int nodesAdded = adjacencyList.keySet().size();
		double totalDegree = 2 * (nodesAdded - 1);

		LinkedHashMap<T, Double> probDis = new LinkedHashMap<T, Double>(nodesAdded);

		for (T node : adjacencyList.keySet()) {
			probDis.put(node, adjacencyList.get(node).size() / totalDegree);
		}

		// Roulette-wheel pick by degree: with degrees 2, 1, 1 (total 4) the shares are 0.5, 0.25,
		// 0.25, so p = 0.6 passes the first bound 0.5 and picks the second node at 0.75; the null
		// check keeps the first match.
		double p = random.nextDouble();
		double accumulated = 0;
		T chosenNode = null;
		for (T node : adjacencyList.keySet()) {
			accumulated += probDis.get(node);
			if (p < accumulated && chosenNode == null) {
				chosenNode = node;
			}
		}
		addEdge(newNode, chosenNode);
	}

	void createCircle(Hashtable<String, String> properties, Vector<T> nodes, Random random) {
		for (int i = 0; i < nodes.size(); i++) {
			// The modulo closes the ring, e.g. four nodes give 0-1, 1-2, 2-3, 3-0; a single node
			// gets a self-loop.
			addEdge(nodes.elementAt(i), nodes.elementAt((i + 1) % nodes.size()));
		}
	}

	/**
	 * Create a grid assuming a Von Neuman neighborhood, nodes are interpreted
	 * row by row
	 * 
	 * @param properties
	 * @param nodes
	 * @param random
	 */
	void createGrid(Hashtable<String, String> properties, Vector<T> nodes, Random random) {
		String value = properties.get("rows");
		int rows = -1;
		if (value != null) {
			rows = Integer.parseInt(value);
		} else {
			rows = (int) Math.sqrt(nodes.size());
		}
		// Integer division: 10 nodes default to 3 rows and 3 columns, so the tenth node gets no
		// edges.
		int columns = nodes.size() / rows;
		value = properties.get("neighborhood");
		int neighborhood = 1;
		if (value != null) {
			neighborhood = Integer.parseInt(value);
		}

		// Add edges
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				T node = getNode(nodes, rows, columns, i, j);
				// Each distance d adds the 4d cells at exactly that Manhattan distance, so
				// neighbourhood 2 links an interior node to 4 + 8 = 12 others; at the border cells
				// are clipped, not wrapped.
				for (int d = 1; d <= neighborhood; d++) {
					for (T neighbor : getNeighbors(nodes, rows, columns, i, j, d)) {
						addEdge(node, neighbor);
					}
				}
			}
		}
	}

	private Collection<T> getNeighbors(Vector<T> nodes, int rows, int columns, int i, int j, int d) {
		LinkedList<T> result = new LinkedList<T>();
		// The four calls trace the sides of a diamond, each starting at a corner and taking d
		// steps toward the next corner without reaching it; for d = 1 they give the cells above,
		// right, below and left.
		getNeighborsDiagonal(nodes, rows, columns, i - d, j, d, result, 1, 1);
		getNeighborsDiagonal(nodes, rows, columns, i, j + d, d, result, 1, -1);
		getNeighborsDiagonal(nodes, rows, columns, i + d, j, d, result, -1, -1);
		getNeighborsDiagonal(nodes, rows, columns, i, j - d, d, result, -1, 1);
		return result;
	}

	private void getNeighborsDiagonal(Vector<T> nodes, int rows, int columns, int startI, int startJ, int d,
			LinkedList<T> result, int stepI, int stepJ) {
		for (int s = 0; s < d; s++) {
			int nj = startJ + s * stepJ;
			int ni = startI + s * stepI;
			T neighbor = getNode(nodes, rows, columns, ni, nj);
			if (neighbor != null) {
				result.add(neighbor);
			}
		}
	}

	/**
	 * Returns null for a cell off the grid or past the end of the node list, and callers skip it.
	 */
	private T getNode(Vector<T> nodes, int rows, int columns, int i, int j) {
		T result = null;
		if (i >= 0 && i < rows && j >= 0 && j < columns) {
			int index = i * columns + j;
			if (index < nodes.size()) {
				result = nodes.get(index);
			}
		}
		return result;
	}

	void createRandom(Hashtable<String, String> properties, Vector<T> nodes, Random random) {
		double density = Double.parseDouble(properties.get("density"));
		int minDegree = Integer.parseInt(properties.get("minDegree"));

		// E.g. density 3 and minDegree 1 over 10 nodes gives 10 first-pass draws and then 20 more
		// edges; a negative count adds none.
		int numOfEdges = (int) ((density - minDegree) * nodes.size());

		for (int u = 0; u < nodes.size(); u++) {
			for (int i = 0; i < minDegree; i++) {
				addEdgeRandom(u, nodes, random);
			}
		}
		for (int i = 0; i < numOfEdges; i++) {
			addEdgeRandom(nodes, random);
		}
	}

	/**
	 * Add an edge between 2 random agents
	 * 
	 * @param nodes
	 * @param random
	 */
	void addEdgeRandom(Vector<T> nodes, Random random) {
		boolean added = false;
		// Keeps drawing until a distinct, not yet connected pair comes up, so at least one such
		// pair must exist.
		while (!added) {
			int u = random.nextInt(nodes.size());
			int v = random.nextInt(nodes.size());
			if (u != v && !adjacent(nodes.elementAt(u), nodes.elementAt(v))) {
				addEdge(nodes.elementAt(u), nodes.elementAt(v));
				added = true;
			}
		}
	}

	/**
	 * Add an edge to a random agents
	 * 
	 * @param nodes
	 * @param random
	 */
	void addEdgeRandom(int u, Vector<T> nodes, Random random) {
		boolean added = false;
		// Draws partners for u until one is new, so u must not already be linked to every other
		// node.
		while (!added) {
			int v = random.nextInt(nodes.size());
			if (u != v && !adjacent(nodes.elementAt(u), nodes.elementAt(v))) {
				addEdge(nodes.elementAt(u), nodes.elementAt(v));
				added = true;
			}
		}
	}

	/**
	 * Add a node, without edges if it has none yet
	 * 
	 * @param node
	 */
	public void addNode(T node) {
		// An existing node keeps its edges.
		if (!adjacencyList.containsKey(node))
			adjacencyList.put(node, new LinkedHashSet<T>());
	}

	/**
	 * Add an undirected edge between two agents
	 * 
	 * @param e1
	 * @param e2
	 */
	public void addEdge(T e1, T e2) {
		addDirectedEdge(e1, e2);
		addDirectedEdge(e2, e1);
	}

	/**
	 * Add a directed edge from e1 to e2
	 * 
	 * @param e1
	 * @param e2
	 */
	void addDirectedEdge(T e1, T e2) {
		LinkedHashSet<T> list = adjacencyList.get(e1);
		if (list == null) {
			list = new LinkedHashSet<T>();
			adjacencyList.put(e1, list);
		}
		list.add(e2);
	}

	/**
	 * Check if e1 and e2 are connected
	 * 
	 * @param e1
	 * @param e2
	 * @return true if e1 and e2 are connected
	 */
	boolean adjacent(T e1, T e2) {
		boolean result = false;
		LinkedHashSet<T> list = adjacencyList.get(e1);
		if (list != null) {
			result = list.contains(e2);
		}
		return result;
	}

	/**
	 * Create fully connected social network
	 * 
	 * @param agents
	 */
	void createClique(Vector<T> agents) {
		for (int i = 0; i < agents.size(); i++) {
			LinkedHashSet<T> neighbors = new LinkedHashSet<T>();
			for (int j = 0; j < agents.size(); j++) {
				if (i != j)
					neighbors.add(agents.elementAt(j));
			}
			// put replaces any set these agents already had, dropping their earlier edges.
			adjacencyList.put(agents.elementAt(i), neighbors);
		}
	}

	/**
	 * Get the neighbors of an agent
	 * 
	 * @param agent
	 * @return the set of neighbors of the specified agent
	 */
	public LinkedHashSet<T> getNeighbors(T agent) {
		// Returns the stored set itself, or null for a node not in the graph.
		return adjacencyList.get(agent);
	}

	public double[] getDegreeDistribution(int maxDegree) {
		double result[] = new double[maxDegree + 1];
		int nodes = adjacencyList.keySet().size();
		for (LinkedHashSet<T> neighbors : adjacencyList.values()) {
			// A degree above maxDegree indexes past the array and throws, and on an empty graph
			// each share is 0 / 0, NaN; for main's nine-node clique, index 8 is 1.0 and every
			// other entry is 0.
			result[neighbors.size()]++;
		}
		for (int i = 0; i < result.length; i++) {
			result[i] /= nodes;
		}
		return result;
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("Edges:\n");
		for (T node : adjacencyList.keySet()) {
			for (T neighbor : adjacencyList.get(node)) {
				// Each undirected edge is listed twice, once from each end.
				result.append(node.toString() + "->" + neighbor.toString() + "\n");
			}
		}
		return result.toString();
	}

	public static void main(String args[]) throws IOException {

		NetworkBasic<Integer> test = new NetworkBasic<Integer>();

		Random rand = new Random();
		rand.setSeed(10276L);

		int size = 9;
		Vector<Integer> nodes = generateNodes(size);

		Hashtable<String, String> properties = new Hashtable<String, String>();
		properties.put("rows", "3");
		properties.put("neighborhood", "2");

		test.createClique(nodes);

		System.out.println(test);

		System.out.println(Arrays.toString(test.getDegreeDistribution(10)));

	}

	static Vector<Integer> generateNodes(int size) {
		Vector<Integer> nodes = new Vector<Integer>();
		for (int i = 0; i < size; i++) {
			nodes.add(i);
		}
		return nodes;
	}

	public Set<T> getNodes() {
		return adjacencyList.keySet();
	}

	public void copy(NetworkBasic network) {
		// Builds a fresh neighbour set per node while sharing the node objects; entries for nodes
		// already present here are replaced, others are kept.
		for (Object o : network.getNodes()) {
			LinkedHashSet<T> list = new LinkedHashSet<T>();
			adjacencyList.put((T) o, list);
			for (Object n : network.getNeighbors(o)) {
				list.add((T) n);
			}
		}
	}

}
