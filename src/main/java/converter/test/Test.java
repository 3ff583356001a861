/*
 * Holds a sample method that switches on a string's length over sparse case values, one of which
 * falls through; main does nothing.
 */
package converter.test;

public class Test {

    public void tableSwitch(String s) {
        int i = -1;
        switch (s.length()) {
            case 1:
                i = 1;
                break;
            case 2:
                i = 2;
                break;
            case 3:
                i = 3;
                break;
            case 4:
                i = 4;
                break;
            case 5:
                i = 5;
                break;
            // There is no break here, so a length of 40 sets i to 6, then falls into case 8 and
            // ends with i equal to 8.
            case 40:
                i = 6;
            case 8:
                i = 8;
                break;
            default:
                System.out.println("-1");
                break;
        }
    }

    public static void main(String[] args) {
    }

}
