package agents;

public class AgentSupervised extends Agent implements SupervisedI {

  int actionToExplore = -1;
  int timeToExplore = -1;

  public void act() {
	// keep exploring the requested action until the exploration time runs out
	if (timeToExplore >= getWorld().getTime()) {
		selectedAction = actionToExplore;
	}
	else
	  selectedAction = getAction();
	getWorld().apply(this,selectedAction);
  }

  /* (non-Javadoc)
   * @see agents.SupervisedI#explore(int, int)
   */
  public void explore(int action, int duration) {
    actionToExplore = action;
    // Exploration covers world times up to and including now plus duration.
    timeToExplore = getWorld().getTime()+duration; 
  }



  public int getNumOfSubordinates() {
    // A plain agent counts as one; supervisors sum these counts.
    return 1;
  }

}
