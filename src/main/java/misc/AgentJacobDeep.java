/*
 * Runs a Q-learning agent for a repeated two-player matrix game, using a Neuroph multilayer
 * perceptron to map an encoded state to one Q-value per output neuron. main connects first, which
 * reads the action count and payoff table from the server. It then builds the network and initial
 * state from the properties and loops forever. Each round act sends an epsilon-greedy action, and
 * readAndUpdate reads both players' moves, takes the reward from Payoffs, advances currentState
 * and calls learn. learn stores the transition in a bounded experience list and replays every
 * stored transition through backpropagation, one single-row training set at a time.
 */
package misc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Random;

import network.game.NNStateI;
import network.game.StateHistory;
import network.game.StateI;
import network.game.Tuple;

import org.neuroph.core.data.DataSet;
import org.neuroph.nnet.MultiLayerPerceptron;
import org.neuroph.nnet.learning.BackPropagation;
import org.neuroph.util.random.NguyenWidrowRandomizer;

import tools.Parse;
import tools.Statistics;

public class AgentJacobDeep {
	
	

	//Properties
	private static final String LAYERS = "layers";
	private static final String RATE= "rate";
	private static final String HISTORY = "history";
	private static final String REPEAT = "repeat";	
	private static final String EPSILON = "epsilon";
	private static final String GAMMA = "gamma";
	private static final String MAX_ITER = "iterations";
	
	//NN
	 int[] layers = {2, 4, 2};
	 /**
	  * Maps an encoded state to Q-values; layers gives neuron counts input first, so its first
	  * entry sizes the encoding and its last the number of Q-values per state.
	  */
	 protected MultiLayerPerceptron Q;
	 double learningRate = .01;
	 //Q-Learning
	 double gamma = .8;
	 double epsilon = .1;
	 /**
	  * Payoff of the latest round, set in readAndUpdate just before learn reads it.
	  */
	 double reward;	 
	 public double getReward() {
		return reward;
	}

	public void setReward(double reward) {
		this.reward = reward;
	}

	 //Simulation & experience replay
	 LinkedList<Tuple> experiences;
	 /**
	  * Cap on the replay memory; addExperience drops the oldest tuple once experiences grows past
	  * it.
	  */
	 int history = 20;
	 int maxIterations = 1000;
	 /**
	  * Number of full passes over the replay memory after each round.
	  */
	 int repeat = 1;	
	 DataSet trainingData;
	 StateHistory currentState;
	 
	 public StateHistory getCurrentState() {
		return currentState;
	}

	public void setCurrentState(StateHistory currentState) {
		this.currentState = currentState;
	}

	public int getSelectedAction() {
		return selectedAction;
	}

	public void setSelectedAction(int selectedAction) {
		this.selectedAction = selectedAction;
	}

	public StateHistory getLastState() {
		return lastState;
	}

	public void setLastState(StateHistory lastState) {
		this.lastState = lastState;
	}

	/**
	 * Action sent this round; learn pairs it with lastState, so act must run before readAndUpdate.
	 */
	int selectedAction;
	 StateHistory lastState;
	 Random generator;
	 //NETWORKING	
	 String HostIPAddress = "localhost";
	 /**
	  * Reward to this agent, indexed by its own action then the opponent's; getConnected fills the
	  * numActions by numActions corner.
	  */
	 public double [][]Payoffs=new double[4][4];
	 /**
	  * Replaced by the count the server sends; getRandomAction draws from zero up to it.
	  */
	 public int numActions=2;	

	
	 public Socket s;
	 public BufferedReader sin;
	 public PrintWriter sout;

	public static void main(String[] args) {
		// Connecting before init means numActions and Payoffs are set before the first round.
		AgentJacobDeep agent = new AgentJacobDeep();
		//Establish connections
		agent.getConnected(args);
		//Initialization
		agent.init(Parse.parseProperties(args, ':', 1));
		agent.run();
	}

	void init(Hashtable<String, String> properties) {		
		experiences = new LinkedList<Tuple>();
		//initialize network
		String value = properties.get(LAYERS);
		if(value !=null)//non-default value
			layers = Parse.parseListInteger(value);
		// The Neuroph constructor takes a list, so the int array is boxed into one.
		LinkedList<Integer> layersList = new LinkedList<Integer>();
		for(int l : layers)
			layersList.add(l);
		Q = new MultiLayerPerceptron(layersList);		
		// Starting weights come from Nguyen-Widrow initialisation within -0.7 to 0.7.
		Q.randomizeWeights(new NguyenWidrowRandomizer(-.7, .7));
		System.out.println("Initializing BP");
		
		value = properties.get(RATE);
		if(value!=null)//non-default value
			learningRate = Double.parseDouble(value);
		value = properties.get(HISTORY);
		if(value!=null)//non-default value
			history = Integer.parseInt(value);
		value = properties.get(REPEAT);
		if(value!=null)//non-default value
			repeat = Integer.parseInt(value);		
		value = properties.get(MAX_ITER);
		if(value!=null)//non-default value
			maxIterations = Integer.parseInt(value);
		value = properties.get(EPSILON);
		if(value!=null)//non-default value
			epsilon = Double.parseDouble(value);
		value = properties.get(GAMMA);
		if(value!=null)//non-default value
			gamma = Double.parseDouble(value);
		BackPropagation bp = new BackPropagation();
		// BackPropagation is created after the rate property is read, so an overridden rate takes
		// effect. Each sample trains until its error is small or for maxIterations iterations, as
		// a target outside the sigmoid's range never gets a small error.
		bp.setLearningRate(learningRate);
		bp.setMaxIterations(maxIterations);
		Q.setLearningRule(bp);
		System.out.println("Done initializing");
		//create the initial state from the properties
		currentState = new StateHistory();
		// StateHistory reads its own settings from the same property table.
		currentState.init(properties);
		System.out.println("Done updating current");
		generator = new Random();
	}

	public void run(){
		int t = 0;
		// Never returns normally; the process ends when readAndUpdate exits on Done, end of stream
		// or an I/O error.
		while (true){
			act();
			readAndUpdate();
			t++;
		}
	}

	public void act(){
		setSelectedAction(getAction());
		applyAction(getSelectedAction());		
	}

	int getAction() {
		int result = -1;
		// With epsilon .1 about one round in ten picks uniformly at random; otherwise the highest
		// current Q-value wins.
		double p = generator.nextDouble();
		if(p < epsilon)
			result = getRandomAction();
		else
			result = getBestAction(currentState);
		return result;
	}

	int getRandomAction() {
		return generator.nextInt(numActions);
	}

	public int getBestAction(StateI state) {		
		double []QV = getQValues(state);
		int result = argmax(QV);
		return result;
	}

	/**
	 * Strict greater-than keeps the first index on ties: {0.2, 0.5, 0.5} gives 1, and an empty
	 * array gives 0.
	 */
	static int argmax(double[] QV) {
		int result = 0;
		for(int i = 1; i < QV.length; i++)
			if(QV[i] > QV[result])
				result = i;
		return result;
	}

	private void applyAction(int a) {
		// The action goes out as one text line; the server's reply is read by readAndUpdate.
		sout.println(a);
	}

	public void readAndUpdate(){
		try{
			String buf = sin.readLine();
			// A Done line or a closed stream ends the game: streams and socket are closed and the
			// process exits.
			if(buf == null || buf.equals("Done")){
				System.out.println("finished");
				sout.close();
				sin.close();
				s.close();
				System.exit(1);
			}
			// The server sends this agent's action first and the opponent's second, one line each;
			// a non-numeric line throws NumberFormatException, which this catch does not handle.
			int myaction=Integer.parseInt(buf);
			int otheraction=Integer.parseInt(sin.readLine());
			setReward(Payoffs[myaction][otheraction]);

			int[] obs = new int[2];
			obs[0] = myaction;obs[1] = otheraction;
			// lastState is saved before nextState replaces currentState, so learn sees the move
			// from the state the action was chosen in to the one it led to.
			setLastState(currentState);
			currentState = currentState.nextState(obs);
			//Learn
			learn();
		}catch(IOException e){System.out.println(e); System.exit(1);}
	}

	public double [] getQValues(StateI state) {		
		double result[]=null;
		double input[] = encode(state);		
		// setInput, calculate and getOutput must run in this order.
		Q.setInput(input);
		Q.calculate();
		result = Q.getOutput();	
		return result;		
	}

	private double[] encode(StateI state) {		
		// Every state passed in must implement NNStateI; the encoding is sized to the network's
		// input count.
		return ((NNStateI)state).encode(Q.getInputsCount());
	}

	public void learn() {
		StateI s = getLastState();
		StateI ss = getCurrentState();
		double r = getReward();
		int a = getSelectedAction();		
		// The tuple holds the pre-move state, the action, the payoff and the post-move state.
		Tuple exp = Tuple.createTuple(s,a,r,ss);
		addExperience(exp);
		learnSimulate();
	}

	private void addExperience(Tuple exp) {
		experiences.addFirst(exp);
		// With history 20, the 21st experience pushes out the oldest.
		if(experiences.size()>history)
			experiences.removeLast();		
	}

	void learnSimulate() {
		// Replays newest first; each tuple is a separate Q.learn call, so later tuples in a pass
		// see weights already moved by earlier ones.
		for(int i = 0; i < repeat; i++)
			for(Tuple t : experiences){
				learn(t.s,t.ss,t.r,t.a);
				System.out.print(t);
				System.out.println();
			}
	}

	private void learn(StateI s, StateI ss, double r, int a) {		
		// A transition out of a goal state trains nothing; a goal successor adds no future value.
		if(!s.isGoal()){ 	
			double qV = 0;
			if(!ss.isGoal())
				qV = Statistics.max(getQValues(ss));
			// Example: reward 3, gamma .8 and best next Q-value 0.5 give a target of 3.4.
			double ideal = r + gamma*qV;
			double [] oldQV = getQValues(s);		
			double newQV[] = new double[oldQV.length];
			// Copying the current outputs sets every other action's target to its prediction, so
			// only action a's output carries error.
			System.arraycopy(oldQV, 0, newQV, 0, newQV.length);
			newQV[a] = ideal;		
			double input[] = encode(s);
			DataSet train = new DataSet(input.length,newQV.length);		
			train.addRow(input, newQV);
			System.out.println("About to learn NN");
			Q.learn(train);
			System.out.print("\t"+Arrays.toString(input)
					+"\t"+Arrays.toString(oldQV)
					+"\t"+Arrays.toString(newQV)+" "+computeRMSE(oldQV,newQV)+"\t");
		}
	}

		
	/**
	 * Only index a differs, so this is |old[a] - target| / sqrt(n): with two actions, 0.4 against
	 * 3.4 gives sqrt(9/2), about 2.12.
	 */
	private double computeRMSE(double[] oldQV, double[] newQV) {
		double result = 0.0;
		for(int i = 0; i < oldQV.length; i++){
			double error = oldQV[i]-newQV[i];
			result+=(error *error);
		}
		return Math.sqrt(result/oldQV.length);
	}
	
	

	public void getConnected(String []args){

		try{

			int port=3000;

			// Any first argument other than row connects to 3001.
			if(args[0].equals("row"))
				port=3000;
			else
				port=3001;

			System.out.println("Port "+port);
			s = new Socket(HostIPAddress,port);

			sout= new PrintWriter(s.getOutputStream(),true);

			sin=new BufferedReader(new InputStreamReader(s.getInputStream()));

			// The server receives the agent's name, then sends the action count and numActions
			// squared payoff lines in row order.
			sout.println("DeepQ");
			sout.flush();

			String data=sin.readLine();
			System.out.println(data);

			numActions=Integer.parseInt(data);

			for(int i=0;i<numActions;i++){
				for(int j=0;j<numActions;j++){
					Payoffs[i][j]=Double.parseDouble(sin.readLine());
				}
			}
			System.out.println(Parse.toString(Payoffs));					

		}			
		catch (IOException e) {
			System.out.println(e); System.exit(1);	}	
	}	

}
