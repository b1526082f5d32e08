/*
 * Prints a fixed string with its comma replaced by a hyphen.
 */
package tools;

public class Test {
	public static void main(String[] args) {
		// replaceAll reads its first argument as a regex, where a comma matches itself.
		System.out.println("lds,lklk".replaceAll(",", "-"));
	}
}
