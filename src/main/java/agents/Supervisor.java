/*
 * Supervisor agents arranged in a tree over the world's agents. create uses Cluster to build
 * levels-1 layers of supervisors and puts one top supervisor over the last layer. act, learn and
 * getSelectedAction then recurse down the tree. Each supervisor keeps a moving average of its
 * subordinates' summed actions, and at one step of every observe-plus-explore cycle it may order
 * all agents in the world to explore one action.
 */
package agents;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedList;

import network.analysis.NetworkBasic;
import network.game.StateI;
import network.game.World;
import network.game.WorldI;

import tools.Parse;

public class Supervisor implements SupervisorI,SupervisedI {

  private final static double THRESHOLD = 0.25;
  int actionToExplore;
  int timeToExplore;
  WorldI world;
  int timeToObserve;
  /**
   * -1 means the count is not yet computed; it is cached on first use, so subordinates added later
   * are not included.
   */
  int numOfSubordinates = -1;
  LinkedList<SupervisedI> supervisedAgents;
  int selectedAction;
  double selectedActionAverage = 0.5;
  double alpha = 0.1;
  private int forbidden = -1;
  /**
   * Shared counter; each new supervisor takes the next value as its id.
   */
  static int count = 1000000;
  int id;

  /**
   * Lists the agents this supervisor supervises
   */
  public String toString() {
    String result = "[ ";
    for (SupervisedI sub:supervisedAgents)
      result+=" "+sub;
    result+="]";
    return result;
  }

  public Supervisor() {
    supervisedAgents = new LinkedList<SupervisedI>();
    count++;
    id =count;
  }

  public static Supervisor create(String supervisionFile, World world) throws FileNotFoundException, IOException {
    Supervisor result = null;
    Hashtable<String,String> properties = Parse.parseProperties(new BufferedReader(new FileReader(supervisionFile)),':');
    int topTimeToExplore = Integer.parseInt(properties.get("timeToExplore"));
    int topTimeToObserve = Integer.parseInt(properties.get("timeToObserve"));
    String value = properties.get("levels");
    int levels = Integer.parseInt(value);
    NetworkBasic<SupervisedI> network1 = new NetworkBasic<SupervisedI>();
    network1.copy(world.getNetwork());
    Cluster clus = new Cluster();
    // Each round's supervisors get times divided by levels-level: with levels 3 and timeToObserve
    // 100 they get 33 and then 50, and the top keeps 100.
    for (int level =0;level<levels-1;level++){
      NetworkBasic<SupervisedI> sups = new NetworkBasic<SupervisedI>();
      clus.cluster(sups,world.getRandom(), network1);
      for (SupervisedI sup: sups.getNodes()) {
	((Supervisor)sup).timeToObserve = topTimeToObserve/(levels-level);
	((Supervisor)sup).timeToExplore= topTimeToExplore/(levels-level);
	((Supervisor)sup).setWorld(world);
      }
      // The next round clusters the supervisors just created.
      network1 = sups;
    }
    result = new Supervisor();
    result.supervisedAgents.addAll(network1.getNodes());
    result.timeToExplore = topTimeToExplore;
    result.timeToObserve = topTimeToObserve;
    result.setWorld(world);
    return result;
  }

  private static SupervisorI createSupervisor (
      World world, SupervisorI result,Hashtable<String,String> properties) {
    String supervisorClass = properties.get("supervisorClass");
    if (supervisorClass==null)
      supervisorClass="network.game.Supervisor";
    try {
      // If instantiation fails, the exception is printed and the result argument is returned as
      // passed.
      result = (SupervisorI)Class.forName(supervisorClass).newInstance();
      result.setWorld(world);
      result.init(properties);
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Explore action during time
   * @param action action we want to explore
   * @param duration time steps for which we are exploring
   */
  public void explore(int action, int duration) {
    for (AgentI supervised:world.getAgents())
      ((SupervisedI)supervised).explore(action, duration);
    // act starts no new exploration until this time has passed.
    forbidden = world.getTime()+duration;
  }

  public void init(Hashtable<String,String> properties) {
    timeToExplore = Integer.parseInt(properties.get("timeToExplore"));
    timeToObserve = Integer.parseInt(properties.get("timeToObserve"));
  }

  public void setWorld(WorldI world) {
    this.world = world;
  }

  public void act() {
    for (SupervisedI sub:supervisedAgents) {
      sub.act();
    }
    if (world.getTime()>forbidden) {
      // With timeToObserve 10 and timeToExplore 5 the check fires at times 10, 25, 40 and so on.
      int time = world.getTime()%(timeToObserve+timeToExplore);
      if (time==timeToObserve) {
	actionToExplore = chooseAction();
	if (actionToExplore>=0){
	  for (AgentI supervised:world.getAgents())
	    ((SupervisedI)supervised).explore(actionToExplore, timeToExplore);
	  return ;
	}
      }
    }
  }

  private int chooseAction() {
    int result=-1;
    // When actions are 0 and 1 this is the share choosing 1. With 20 subordinates and an average
    // of 8 it is 0.4, which lies between the thresholds and yields action 0; 5 or fewer
    // subordinates always yield -1.
    double ratio = selectedActionAverage/getNumOfSubordinates();
    if (getNumOfSubordinates()>5 && ratio>THRESHOLD && ratio<(1-THRESHOLD))
    {
      if (ratio<0.5)
	result =0;
      else 
	result =1;
      System.out.println("["+world.getTime()+"] Coordinator "+this+" found subconvention, where "+ratio+ " of agents choose action 1"
	+"\n agents asked to explore action "+result);
    }
    return result;
  }

  public void observe() {
    // Refreshes selectedAction, which learn then folds into the average, so observe must run
    // before learn.
    getSelectedAction();
  }

  public void learn() {
    // Starts at 0.5 and moves alpha (0.1) of the way toward the latest sum on each call.
    selectedActionAverage = (1-alpha)*selectedActionAverage+alpha*selectedAction;
    for (SupervisedI sub:supervisedAgents) {
      sub.learn();
    }
  }

  /* (non-Javadoc)
   * @see agents.SupervisedI#getSelectedAction()
   */
  @Override
  public int getSelectedAction() {
    // Recursive sum over all subordinates.
    selectedAction = 0;
    for (SupervisedI agent:supervisedAgents) {
      selectedAction+= agent.getSelectedAction();
    }
    return selectedAction;
  }



  /* (non-Javadoc)
   * @see agents.SupervisedI#getNumOfSubordinates()
   */
  @Override
  public int getNumOfSubordinates() {
    if (numOfSubordinates <0) {
      numOfSubordinates=0;
      for (SupervisedI sub:supervisedAgents) {
	numOfSubordinates +=sub.getNumOfSubordinates();
      }
    }
    return numOfSubordinates;
  }

  public int getId() {
    return 0;
  }
  public void init() {
    
  }

  @Override
  public double getReward() {
    return 0;
  }

  @Override
  public StateI getCurrentState() {
    return null;
  }


}
