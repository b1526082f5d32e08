/*
 * Gives access to an agent's per-state policy table and to its current policy.
 */
package agents;

import java.util.TreeMap;

import network.game.StateI;

public interface AgentPolicyI {
    TreeMap<StateI, double[]> getPi();

    public double[] getPolicy();
}
