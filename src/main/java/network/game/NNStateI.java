package network.game;

public interface NNStateI {

    /**
     * Encodes this state as a numeric vector for the given agent.
     */
    double[] encode(int agentID);

}
