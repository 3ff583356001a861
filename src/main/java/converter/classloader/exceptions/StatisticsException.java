/*
 * Checked exception whose message lists, for one class, the counted static, dynamic and total
 * numbers of something beside the value that was expected.
 */
package converter.classloader.exceptions;

public class StatisticsException extends Exception {

	private static final long serialVersionUID = 1L;

	public StatisticsException(String counted, String className, int staticCount, int dynamicCount, int totalCount, short desiredValue) {
		super(("Somethin went wrong in counting " + counted + " in Class << " 
				+ className + ">>!\n")
				+ "Number of counted static: " + staticCount + "\nNumber of counted dynamic: " + dynamicCount 
				+ "\nNumber of counted total: " + totalCount
				+"\nNumber of desired value: " + desiredValue );
	}
	
}
