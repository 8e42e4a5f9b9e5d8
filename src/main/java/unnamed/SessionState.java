/*
 * Holds session values in static fields shared by all screens, such as the user id, selection
 * indexes and a stack of history entries.
 */
package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Font;

public final class SessionState {

    public static String userId;
    public static Stack historyStack2 = new Stack();
    public static int pageCounter = 0;
    public static int selectedIndex = -1;
    public static int primaryIndex;
    public static int secondaryIndex;
    public static String pendingPath;
    public static Font screenFont;
    public static String defaultValue = "0";
    public static int listStyle = 1;
    public static boolean historyStack = false;

    public String name;
    public String value;
    public String[] options;

    public static int[][] gridCells;

    static {
        // gridCells starts as one row of seven cells, all zero.
        gridCells = new int[1][7];
    }

    // 弹出栈中全部元素并以逗号连接；栈为空时返回 "-1"
    public static String stackToString() {
        if (historyStack2 == null) return "-1";
        if (historyStack2.empty()) return "-1";
        int size = historyStack2.size();
        String separator = ",";
        // Each pop removes an element, so this call empties the stack, and elements come out
        // newest first: pushes of 1, 2, 3 give "3,2,1".
        StringBuffer sb = new StringBuffer(size * 10);
        for (int i = 0; i < size; i++) {
            sb.append(historyStack2.pop());
            sb.append(separator);
        }
        // Drops the comma left after the last element.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
