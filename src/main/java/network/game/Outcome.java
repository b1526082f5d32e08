/*
 * Carries a reward together with the next state, as public fields.
 */
package network.game;

public class Outcome {

    public double reward;
    public StateI nextState;

}
