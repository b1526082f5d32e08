package agents;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import network.analysis.NetworkBasic;

/**
 * Builds a supervisor hierarchy over a network by depth-first traversal from a randomly chosen
 * root.
 */
public class Cluster {

  public Supervisor cluster(NetworkBasic<SupervisedI> supervisorNetwork,
      Random r, NetworkBasic<SupervisedI> agentsOfNetwork) {
    Supervisor result = null;
    // An empty network gives null.
    if (!agentsOfNetwork.isEmpty()) {
      // Only nodes reachable from the root are placed under the result.
      SupervisedI root = chooseRoot(r, agentsOfNetwork);
      result = (Supervisor) traverseDepth(supervisorNetwork, root,
					  agentsOfNetwork, new LinkedHashSet<SupervisedI>());
      // A root without child supervisors is in no edge, so it is added on its own.
      supervisorNetwork.addNode(result);
    }
    return result;
  }

  /**
   * Creates supervisors for node and its subordinates in the network, linking
   * supervisors of subordinates with the supervisor of node, and so on.
   * @param supervisorNetwork - network that receives the links between supervisors
   * @param node - root of the network that is to be traversed
   * @param subordinatesNetwork - network of all nodes that will fall under node
   * @param visited - the protection measure, so nodes are visited only once
   * @return the supervising node that supervises node, or if node has no children, then node is returned
   */
  private SupervisedI traverseDepth(NetworkBasic<SupervisedI> supervisorNetwork,
      SupervisedI node,
      NetworkBasic<SupervisedI> subordinatesNetwork,
      LinkedHashSet<SupervisedI> visited) {
    // Marked before neighbours are collected, so a node never becomes its own subordinate and
    // cycles end.
    visited.add(node);
    SupervisedI result = node;
    LinkedHashSet<SupervisedI> neighbors = subordinatesNetwork.getNeighbors(node);
    LinkedList<SupervisedI> subordinates = new LinkedList<SupervisedI>();
    // collect all subordinates
    for (SupervisedI neighbor:neighbors) {
      if (!visited.contains(neighbor)) {
	subordinates.add(neighbor);
      }
    }
    // Now if there were any subordinates, create supervisor, link to node, and traverse to subordinates
    if (!subordinates.isEmpty()) {
      Supervisor supervisor = new Supervisor();
      supervisor.supervisedAgents.add(node);
      SupervisedI sub;
      for (SupervisedI subordinate:subordinates) {
	// Checked again because a deeper traversal may already have taken this neighbour.
	if (!visited.contains(subordinate)) {
	  sub =traverseDepth(supervisorNetwork, subordinate, subordinatesNetwork, visited);
	  // A returned supervisor means the subordinate had its own subtree and is linked as a child
	  // supervisor. A leaf is supervised directly.
	  if (sub!=subordinate)
	    supervisorNetwork.addEdge(supervisor, (Supervisor) sub);
	  else
	    supervisor.supervisedAgents.add(sub);
	}
      }
      result = supervisor;
    }
    return result;
  }

  private SupervisedI chooseRoot(Random random,
      NetworkBasic<SupervisedI> agentsOfNetwork) {
    Set<SupervisedI> nodes = agentsOfNetwork.getNodes();
    int p = random.nextInt(nodes.size());
    SupervisedI result = null;
    Iterator<SupervisedI> iterator = nodes.iterator();
    // Advances p+1 times to take the node at position p in iteration order.
    for (int i=0;i<=p;i++) {
      result = iterator.next();
    }
    return result;
  }

  public static void main(String[] args) {
    int size = 100;
    Vector<SupervisedI> nodes = createAgents(size);
    NetworkBasic<SupervisedI> base = new NetworkBasic<SupervisedI>();

    Random random = new Random();
    random.setSeed(2);
    Hashtable<String,String> properties = new Hashtable<String,String>();
    base.createScalefree(properties, nodes, random);
    System.out.println(base);

    Cluster clus = new Cluster();

    NetworkBasic<SupervisedI> sups = new NetworkBasic<SupervisedI>();
    Supervisor root = clus.cluster(sups,random, base);
    System.out.println("Root-1: "+root+"\nsupervisor network -1: "+sups);

    NetworkBasic<SupervisedI> sups2 = new NetworkBasic<SupervisedI>();
    // Clusters the supervisor network from the first pass to form a second level.
    Supervisor root2 = clus.cluster(sups2,random, sups);
    System.out.println("Root-2: "+root2+"\nsupervisor network -2: "+sups2);
  }

  static Vector<SupervisedI> createAgents(int size) {
    Vector<SupervisedI> result = new Vector<SupervisedI>(size);
    for (int i=0;i<size;i++) {
      result.add(new AgentSupervised());
    }
    return result;
  }

}
