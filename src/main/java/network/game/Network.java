/*
 * Keeps an undirected graph over arbitrary node objects as an insertion-ordered map from each node
 * to its neighbour set, with each edge stored once in each direction. init builds a clique,
 * random, scale-free, ring or grid topology, chosen by the type key of a properties file. Except
 * in the clique, a node enters the map only when it gets its first edge.
 */
package network.game;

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

public class Network<T> {

    public void init(String networkFile, Vector<T> nodes, Random random) throws IOException {

	// A null file means a full clique; a type matching none of the branches adds no edges.
	if (networkFile == null) {
	    createClique(nodes);
	} else {
	    BufferedReader reader = new BufferedReader(new FileReader(networkFile));
	    Hashtable<String, String> properties = Parse.parseProperties(reader, ':');
	    String type = properties.get("type");
	    if (type.equals("random")) {
		createRandom(properties, nodes, random);
	    } else if (type.equals("scalefree")) {

		createScalefree(properties, nodes, random);
	    } else if (type.equals("circle"))
		createCircle(properties, nodes, random);
	    else if (type.equals("grid"))
		createGrid(properties, nodes, random);
	    else if (type.equals("clique"))
		createClique(nodes);
	}
    }

    /**
     * Needs at least two nodes. It seeds edge 0-1 and then attaches each later node by a single
     * edge, so the result is a tree.
     */
    void createScalefree(Hashtable<String, String> properties,
	    Vector<T> nodes, Random random) {
	addEdge(nodes.elementAt(0), nodes.elementAt(1));
	for (int i = 2; i < nodes.size(); i++) {
	    addEdgePreferential(nodes.elementAt(i), random);
	}
    }

    void addEdgePreferential(T newNode, Random random) {
	int nodesAdded = adjacencyList.keySet().size();
	// In a tree built this way, n nodes have n-1 edges and degree sum 2(n-1). With edge 0-1 and
	// node 2 attached to 1, degrees 1, 2, 1 over a total of 4 give chances 0.25, 0.5, 0.25.
	double totalDegree = 2 * (nodesAdded - 1);
	LinkedHashMap<T, Double> probDis = new LinkedHashMap<T, Double>(
		nodesAdded);
	for (T node : adjacencyList.keySet()) {
	    probDis.put(node, adjacencyList.get(node).size() / totalDegree);
	}
	double p = random.nextDouble();
	double accumulated = 0;
	T chosenNode = null;
	for (T node : adjacencyList.keySet()) {
	    accumulated += probDis.get(node);
	    // Keeps the first node whose running sum passes p; later nodes are still visited but never
	    // chosen.
	    if (p < accumulated && chosenNode == null) {
		chosenNode = node;
	    }
	}
	addEdge(newNode, chosenNode);

    }

    void createCircle(Hashtable<String, String> properties, Vector<T> nodes, Random random) {
	// Joins each node to the next and the last back to the first; a single node gets a self-loop.
	for (int i = 0; i < nodes.size(); i++)
	    addEdge(nodes.elementAt(i), nodes.elementAt((i + 1) % nodes.size()));
    }

    void createGrid(Hashtable<String, String> properties, Vector<T> nodes, Random random) {
	String value = properties.get("rows");
	int rows = Integer.parseInt(value);
	// Integer division: 10 nodes in 3 rows give 3 columns, leaving node 9 off the grid with no
	// edges.
	int columns = nodes.size() / rows;
	value = properties.get("neighborhood");
	int neighborhood = 1;
	if (value != null) {
	    neighborhood = Integer.parseInt(value);
	}
	for (int i = 0; i < rows; i++)
	    for (int j = 0; j < columns; j++) {
		T node = getNode(nodes, rows, columns, i, j);
		// Links every cell within Manhattan distance neighborhood. Each pair is reached from both
		// cells, and the sets drop the repeat.
		for (int d = 1; d <= neighborhood; d++) {
		    for (T neighbor : getNeighbors(nodes, rows, columns, i, j,
			    d)) {
			addEdge(node, neighbor);
		    }
		}
	    }
    }

    private Collection<T> getNeighbors(Vector<T> nodes, int rows, int columns,
	    int i, int j, int d) {
	LinkedList<T> result = new LinkedList<T>();
	// Walks the four sides of the diamond at distance d, starting at (i-d, j), (i, j+d), (i+d, j)
	// and (i, j-d). Each side is d cells long, so all 4d cells appear once. For d = 1 this yields
	// (i-1,j), (i,j+1), (i+1,j) and (i,j-1).
	getNeighborsDiagonal(nodes, rows, columns, i - d, j, d, result, 1, 1);
	getNeighborsDiagonal(nodes, rows, columns, i, j + d, d, result, 1, -1);
	getNeighborsDiagonal(nodes, rows, columns, i + d, j, d, result, -1, -1);
	getNeighborsDiagonal(nodes, rows, columns, i, j - d, d, result, -1, 1);
	return result;
    }

    private void getNeighborsDiagonal(Vector<T> nodes, int rows, int columns,
	    int startI, int startJ, int d, LinkedList<T> result, int stepI, int stepJ) {
	for (int s = 0; s < d; s++) {
	    int nj = startJ + s * stepJ;
	    int ni = startI + s * stepI;

	    T neighbor = getNode(nodes, rows, columns, ni, nj);
	    if (neighbor != null)
		result.add(neighbor);
	}
    }

    private T getNode(Vector<T> nodes, int rows, int columns, int i, int j) {
	T result = null;
	if (i >= 0 && i < rows && j >= 0 && j < columns) {
	    // Uses a row-major index; cells outside the grid give null and nothing wraps around.
	    int index = (i * columns + j);
	    if (index < nodes.size())
		result = nodes.get(index);
	}
	return result;
    }

    void createRandom(Hashtable<String, String> properties, Vector<T> nodes,
	    Random random) {
	double density = Double.parseDouble(properties.get("density"));
	// Density 1.5 with 10 nodes asks for 15 edges. The count must not exceed n(n-1)/2, or
	// addEdgeRandom never finds a free pair.
	int numOfEdges = (int) (density * nodes.size());

	for (int i = 0; i < numOfEdges; i++)
	    addEdgeRandom(nodes, random);
    }

    void addEdgeRandom(Vector<T> nodes, Random random) {
	boolean added = false;
	while (!added) {
	    int u = random.nextInt(nodes.size());
	    int v = random.nextInt(nodes.size());
	    // Retries until the pair is distinct and not yet joined.
	    if (u != v && !adjacent(nodes.elementAt(u), nodes.elementAt(v))) {
		addEdge(nodes.elementAt(u), nodes.elementAt(v));
		added = true;
	    }
	}
    }

    void addEdge(T e1, T e2) {
	addDirectedEdge(e1, e2);
	addDirectedEdge(e2, e1);
    }

    void addDirectedEdge(T e1, T e2) {
	LinkedHashSet<T> list = adjacencyList.get(e1);
	if (list == null) {
	    list = new LinkedHashSet<T>();
	    adjacencyList.put(e1, list);
	}
	list.add(e2);
    }

    boolean adjacent(T e1, T e2) {
	boolean result = false;
	LinkedHashSet<T> list = adjacencyList.get(e1);
	if (list != null)
	    result = list.contains(e2);
	return result;
    }

    void createClique(Vector<T> agents) {
	for (int i = 0; i < agents.size(); i++) {
	    LinkedHashSet<T> neighbors = new LinkedHashSet<T>();
	    for (int j = 0; j < agents.size(); j++) {
		if (i != j)
		    neighbors.add(agents.elementAt(j));
	    }
	    adjacencyList.put(agents.elementAt(i), neighbors);
	}
    }

    /**
     * Returns the stored set itself, or null for a node not in the map.
     */
    public LinkedHashSet<T> getNeighbors(T agent) {
	return adjacencyList.get(agent);
    }

    public double[] getDegreeDistribution(int maxDegree) {
	double[] result = new double[maxDegree + 1];
	int nodes = adjacencyList.keySet().size();
	for (LinkedHashSet<T> neighbors : adjacencyList.values()) {
	    // result[k] is the share of nodes with degree k, so maxDegree must be at least the largest
	    // degree. A 9-node clique gives result[8] = 1.0.
	    result[neighbors.size()]++;
	}
	// An empty graph divides 0 by 0 and fills the array with NaN.
	for (int i = 0; i < result.length; i++)
	    result[i] /= nodes;
	return result;
    }

    @Override
    public String toString() {
	StringBuffer result = new StringBuffer();
	result.append("Edges:\n");
	for (T node : adjacencyList.keySet()) {
	    for (T neighbor : adjacencyList.get(node)) {
		result.append(node.toString() + "->" + neighbor.toString()
			+ "\n");
	    }
	}
	return result.toString();
    }

    public static void main(String[] args) throws IOException {
	Network<Integer> test = new Network<Integer>();
	Random rand = new Random();
	rand.setSeed(10276);
	int size = 9;
	Vector<Integer> nodes = generateNodes(size);
	Hashtable<String, String> properties = new Hashtable<String, String>();
	properties.put("rows", "" + 3);
	properties.put("neighborhood", "" + 2);
	// Prints every edge in both directions, then a distribution with 1.0 at index 8.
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

    LinkedHashMap<T, LinkedHashSet<T>> adjacencyList = new LinkedHashMap<T, LinkedHashSet<T>>();

    public Set<T> getNodes() {
	return adjacencyList.keySet();
    }

    @SuppressWarnings("unchecked")
    public void copy(Network other) {
	for (Object o : other.getNodes()) {
	    LinkedHashSet<T> list = new LinkedHashSet<T>();
	    adjacencyList.put((T) o, list);
	    for (Object n : other.getNeighbors(o))
		list.add((T) n);
	}
    }

    public boolean isEmpty() {
	return adjacencyList.isEmpty();
    }
}
