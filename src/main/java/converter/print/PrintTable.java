package converter.print;

import java.io.PrintStream;
import java.math.BigInteger;
import java.util.ArrayList;

/**
 * @param String[] names	title of columns
 * @param ArrayList<Object[]> dataObjects	one int row has to has the same length as String[] names
 * 											a row of Objects will be transformed to a line in the table
 * @param String caption	caption of the table
 * @param boolean start_counter_from_zero automaticly generates a column of numbers if true
 * 
 * @param int[] binaryColumns will be printed as binary numbers and set of 8 bits will be separate with a space
 * 
 * 
 * */

public class PrintTable {

	private String[] names;
	private ArrayList<String[]> dataString;
	private String caption;
	private boolean numbering;
	
	int numberOfCols;
	int[] colSizes;
	int colSizeNumbers = 0;
	
	//default constructor
	public PrintTable(String[] names, ArrayList<Object[]> dataObjects, String caption, boolean start_counter_from_zero){
		this.names = names;
		this.caption = caption;
		this.numbering = start_counter_from_zero;
		numberOfCols = names.length;
		this.dataString = convertObjectToString(dataObjects, new int[0]);
		colSizes = new int[numberOfCols];
	}
	
	public PrintTable(String[] names, ArrayList<Object[]> dataObjects, String caption, boolean start_counter_from_zero, int[] binaryColumns){
		this.names = names;
		this.caption = caption;
		this.numbering = start_counter_from_zero;
		numberOfCols = names.length;
		this.dataString = convertObjectToString(dataObjects, binaryColumns);
		colSizes = new int[numberOfCols];
	}
	
	// @param bianryColumn Columns set minus 1 that should be printed as binary numbers with spaces after 8 digits
	private ArrayList<String[]> convertObjectToString(ArrayList<Object []> dataObjects, int[] binaryColumns)
	{
		// Each row must have at least as many elements as there are names, and none may be null,
		// because every element is turned into a string.
		Object[] tempObjects = new Object[numberOfCols];
		ArrayList<String[]> resultList = new ArrayList<String[]>();
		Object[] obs = null; 
		String[] outputStrings;
		
		for(int i = 0; i<dataObjects.size();i++){
			
			obs = dataObjects.get(i);
			outputStrings = new String[numberOfCols];
			
			for(int j=0;j<numberOfCols;j++)
				outputStrings[j] = obs[j].toString();

			resultList.add(outputStrings);
		}
		
		// Binary columns are zero-based column indices.
		if(binaryColumns.length>0)
			resultList = convertStringToBinaryString(resultList, binaryColumns);
		
		return resultList;
	}
	
	/**
	 * Cells must be decimal integers. Each one becomes binary, is zero-padded to the longest value
	 * in its column, and is then split into groups of 8 from the left. For example, 5 and 300
	 * become "000000101" and "100101100", which print as "00000010 1 " and "10010110 0 ".
	 */
	private ArrayList<String[]> convertStringToBinaryString(ArrayList<String[]> data, int[] binaryColumns)
	{
		ArrayList<String[]> handle = data;
		String[] temp;
		
		//convert every integer to binary
		temp = new String[numberOfCols];
		
		int[] columnCounter = new int[binaryColumns.length];
		
		for(int j=0;j<columnCounter.length; j++){ 
			columnCounter[j] = 0;
			}
			
		for(int i=0; i<handle.size(); i++)
		{
			temp = handle.get(i);
			for(int j=0;j<binaryColumns.length; j++)
			{
				BigInteger a = new BigInteger(temp[binaryColumns[j]]);
				temp[binaryColumns[j]] = a.toString(2);
				if(temp[binaryColumns[j]].length()>columnCounter[j]) 
				{ 
					columnCounter[j] = temp[binaryColumns[j]].length();
				}
				
			}
			handle.set(i,  temp);
		}
			
		// an jede Column anpassen!!!
		for(int i=0; i<handle.size(); i++)
		{
			temp = handle.get(i);
			for(int j=0;j<binaryColumns.length; j++)
			{
				if(temp[binaryColumns[j]].length()<columnCounter[j]){
					int zeroAdd = columnCounter[j]-temp[binaryColumns[j]].length();
					for(int k=0;k<zeroAdd;k++){
						temp[binaryColumns[j]] = "0"+temp[binaryColumns[j]];
						}
				}
			}
			handle.set(i,  temp);
		}
			
		//leerzeichen nach 8 bits
		for(int i=0; i<handle.size(); i++)
		{
			temp = handle.get(i);
			for(int j=0;j<binaryColumns.length; j++)
			{
			  String newVal = "";
			  for(int k = 0;k<temp[binaryColumns[j]].length(); k+=8)
			  {
				  // Each group gets a trailing space, and that space counts toward the column
				  // width.
				  newVal = newVal + temp[binaryColumns[j]].substring(k, Math.min(k+8, temp[binaryColumns[j]].length()))+" ";
			  }
			  temp[binaryColumns[j]] = newVal;
			}
			handle.set(i,  temp);
		}
		
		return handle;
	}
	
	private String makeHead(boolean start_with_zero)
	{
		String out = "";
		int fullLengthOneLine=0;
		
		// The width of the row-number column is the digit count of the row count, so 120 rows give
		// 3.
		colSizeNumbers = (Integer.valueOf(dataString.size())).toString().length();
		
		for(int i=0;i<numberOfCols;i++){
			colSizes[i]= getColSize(i);
			// Each column takes its width plus 3 characters: a space, the text, a space and '|'.
			// Widths 4 and 6 give 16, so the top rule is 17 underscores.
			fullLengthOneLine += (colSizes[i]+3);
		}
		
		//_______________
		if(start_with_zero) for(int i=0;i<(colSizeNumbers+3);i++) out = out+"_";
		for(int i=0;i<(fullLengthOneLine+1);i++) out = out+"_";
		out = out+"\n";
		
		//|NAME1		  |NAME2      |
		out = out+"|";
		if(start_with_zero) {
			out=out+" #";
			for(int i=0;i<colSizeNumbers;i++) out = out+" ";
			out=out+"|";
		}
		
		for(int i=0;i<numberOfCols;i++)
		{
			out = out + " " + names[i] + " ";
			for(int j=0;j<(colSizes[i]-names[i].length());j++) out = out+" ";
			out = out+"|";
		}
		out=out+"\n";
		
		out = out +"|";
		
		//===========
		if(start_with_zero) for(int i=0;i<colSizeNumbers+3;i++) out = out+"=";
		for(int i=1;i<fullLengthOneLine;i++) out = out+"=";
		out = out+"|";
		
		return out;
	}
	
	/**
	 * Relies on colSizes and colSizeNumbers, which makeHead fills, so makeHead must run before any
	 * row.
	 */
	private String makeBody(int i, boolean start_with_zero)
	{
		String out = "";
		String[] data;
		
		out = out +"|";
		
		if(start_with_zero){
			out = out + " "+ i;
			// Pads the row number to colSizeNumbers+1 characters so the '|' lines up with the
			// header.
			for(int j=0;j < (colSizeNumbers+1-((Integer.valueOf(i)).toString().length()) );j++) out = out+" ";
			out = out+"|";
		}
		
		data = dataString.get(i);	
		
		for(int j=0;j<data.length;j++)
		{
			out = out + " " + data[j] + " ";
			for(int k=0;k<(colSizes[j]-data[j].length());k++) out = out+" ";
			out = out+"|";
		}
		
		return out;		
	}
	
	private int getColSize(int j)
	{
		String[] data;
		int max = names[j].length();
		int temp;
		data = null;
		
		for(int i=0;i<dataString.size();i++)
		{
			data = dataString.get(i);
			temp = data[j].length();
			if( max < temp) max = temp;
		}
		return max;
	}
	
	/**
	 * The stream is closed afterwards even if printing fails, so it cannot be reused; System.out
	 * stays open.
	 */
	public void print(PrintStream p)
	{
		try {
			p.println();
			p.println(caption);
			p.println(makeHead(numbering));
			for(int i=0;i<dataString.size();i++)
			{
				p.println(makeBody(i,numbering));
			}		
			p.flush();
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (p != System.out)
				p.close();
		}
	}
	
	
}
