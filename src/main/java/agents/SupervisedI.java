/*
 * Agent that a supervisor can order to explore an action for some steps.
 */
package agents;

public interface SupervisedI extends AgentI {
  public void explore(int action, int duration);
  public int getSelectedAction();
  public int getNumOfSubordinates();
}
