package tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class Command {
/** usage (for now, =p)
 * - java Command mv file1 file2
 * @param args
 * @throws IOException
 */
	public static void main(String[] args) throws IOException {
		// Any first argument other than "mv" does nothing; fewer than three arguments throws
		// ArrayIndexOutOfBoundsException.
		if(args[0].equals("mv")) Command.move(args[1], args[2]);
	}
	
/** move.
 * @throws IOException 
 */
	private static void move(String src, String dst) throws IOException{
		//copy first (file could be pretty long to do that..)
		// The source is opened first, so a missing source leaves the destination alone, and both
		// are closed even when a read or write fails.
		try (BufferedReader r=new BufferedReader(new FileReader(src)); BufferedWriter w=new BufferedWriter(new FileWriter(dst))) {
			// Lines are rewritten with the platform line separator, so the last line always ends
			// with one.
			for(String s=r.readLine();s!=null;s=r.readLine()){w.write(s);w.newLine();}
		}
		// The writer is closed before the source is deleted, so buffered content is flushed first.
		//then delete
		if (!new File(src).delete()) throw new IOException("Could not delete "+src);
	}
}
