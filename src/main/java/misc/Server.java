/*
 * Referees a repeated two-player matrix game over sockets. It loads both players' payoffs from
 * games/<name>.txt, then waits for player one on port 3000 and after that player two on port 3001,
 * and sends each player its own payoff table. It then plays a fixed number of rounds, logging each
 * round to a file under newResults and printing average payoffs at the end. The matrix, action
 * count, names and streams are static fields shared by these steps, so the matrix must be read
 * before connecting, and connections must exist before run.
 */
package misc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

class Server {

	/**
	 * Indexed [player][player one's action][player two's action]; sized for at most four actions
	 * per player.
	 */
	public static double M[][][] = new double[2][4][4];
	public static int numActions = 2;
	public static PrintWriter out1;
	public static PrintWriter out2;
	public static BufferedReader in1;
	public static BufferedReader in2;
	public static String name1, name2;

	public static void main(String[] args) {
		readPayoffMatrixFromFile(args[0]);
		System.out.println("Done reading game");
		getConnected();
		System.out.println("Done getting connected");
		// The second argument is the number of rounds; the sample index 0 only ends up in the
		// results file name.
		run(args[0], Integer.parseInt(args[1]), 0);
		try {
			out1.close();
			out2.close();
			in1.close();
			in2.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static void run(String game, int iters, int samp) {

		double sum[] = new double[2];
		// For game pd and players a and b this yields newResults/pd_a_b_activities_0.txt.
		String filenombre = "newResults/" + game + "_" + name1 + "_" + name2 + "_activities_" + samp + ".txt";

		System.out.println(filenombre);
		try {
			File resultsDir = new File("newResults").getCanonicalFile();
			File resultsFile = new File(filenombre).getCanonicalFile();
			// Player names come straight from the sockets, so a name that resolves outside
			// newResults (one holding ../, say) raises FileNotFoundException, which the catch
			// below handles, and no rounds are played.
			if (!resultsFile.toPath().startsWith(resultsDir.toPath())) {
				throw new FileNotFoundException(filenombre);
			}
			// Each round is flushed as it is written, so a player that drops out mid-game loses none.
			PrintWriter writer = new PrintWriter(new FileWriter(filenombre), true);

			sum[1] = sum[0] = 0;

			for (int i = 0; i < iters; i++) {
				// Blocks until each player sends a line, reading player one first; a line that is
				// not an integer throws NumberFormatException, which this catch does not handle.
				int a1 = Integer.parseInt(in1.readLine());
				int a2 = Integer.parseInt(in2.readLine());
				// Each player receives its own action first and then its opponent's.
				String moves1 = "" + a1 + "\r\n" + a2 + "\r\n";
				String moves2 = "" + a2 + "\r\n" + a1 + "\r\n";
				String result = "" + a1 + "\t" + a2 + "\t" + M[0][a1][a2] + "\t" + M[1][a1][a2];
				System.out.println(result);
				writer.println(result);
				for (int j = 0; j < 2; j++) {
					sum[j] += M[j][a1][a2];
				}
				out1.print(moves1);
				out1.flush();
				out2.print(moves2);
				out2.flush();

			}

			out1.println("Done");
			out2.println("Done");

			writer.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Divides by the requested round count even if an I/O error cut the game short; with zero
		// rounds both averages print as NaN.
		System.out.println("\nAverages: " + (sum[0] / iters) + ", " + (sum[1] / iters) + "\n");

	}

	public static void getConnected() {

		try {
			ServerSocket serverSocket1 = new ServerSocket(3000);
			Socket clientSocket1 = serverSocket1.accept();
			out1 = new PrintWriter(clientSocket1.getOutputStream(), true);
			in1 = new BufferedReader(new InputStreamReader(clientSocket1.getInputStream()));
			name1 = in1.readLine();
			System.out.println(name1);
			// The table is the action count on one line, followed by numActions squared payoffs
			// grouped by the receiving player's own action.
			String pm1 = "" + numActions + "\r\n";

			for (int i = 0; i < numActions; i++) {
				for (int j = 0; j < numActions; j++) {
					pm1 += M[0][i][j] + "\n";
				}
			}
			System.out.println(pm1);
			out1.print(pm1);
			out1.flush();

			ServerSocket serverSocket2 = new ServerSocket(3001);
			Socket clientSocket2 = serverSocket2.accept();
			out2 = new PrintWriter(clientSocket2.getOutputStream(), true);
			in2 = new BufferedReader(new InputStreamReader(clientSocket2.getInputStream()));
			name2 = in2.readLine();
			System.out.println(name2);
			String pm2 = "" + numActions + "\r\n";

			for (int i = 0; i < numActions; i++) {
				for (int j = 0; j < numActions; j++) {
					// Swapping the indices groups player two's payoffs by its own action too; with
					// two actions the order is M[1][0][0], M[1][1][0], M[1][0][1], M[1][1][1].
					pm2 += M[1][j][i] + "\n";
				}
			}
			System.out.println(pm2);
			out2.print(pm2);
			out2.flush();

		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}

	}

	/**
	 * Skips two header lines and takes the action count from the third, then reads one line per
	 * cell in row-major order, each with two tab-separated payoffs.
	 */
	public static void readPayoffMatrixFromFile(String gameName) {
		String filenombre = "games/" + gameName + ".txt";
		try {
			BufferedReader br = new BufferedReader(new FileReader(filenombre));
			String buf;
			try {
				buf = br.readLine();
				buf = br.readLine();
				buf = br.readLine();
				numActions = Integer.parseInt(buf);
				System.out.println("numAction: " + numActions);
				for (int i = 0; i < numActions; i++) {
					for (int j = 0; j < numActions; j++) {
						buf = br.readLine();
						System.out.println(buf);
						StringTokenizer st = new StringTokenizer(buf, "\t");
						// A line without enough values ends the read early, leaving the remaining
						// cells at their prior values and skipping the printout below; the finally
						// still closes the file.
						if (!st.hasMoreTokens())
							return;
						// The first value on a line belongs to player two (index 1), the second to
						// player one.
						M[1][i][j] = Double.parseDouble(st.nextToken());
						if (!st.hasMoreTokens())
							return;
						M[0][i][j] = Double.parseDouble(st.nextToken());
					}
				}
			} finally {
				br.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < numActions; i++) {
			for (int j = 0; j < numActions; j++) {
				System.out.print("(" + M[0][i][j] + ", " + M[1][i][j] + ")      ");
			}
			System.out.println();
		}

	}

}
