/*
 * Agent type for supervisors; it adds nothing beyond the agent interface.
 */
package agents;

public interface SupervisorI extends AgentI {

  
}
