/*
 * Holds shared static UI settings: a phone number, color values, help text, theme rows, fonts and
 * line metrics, all read directly by other code, which can also reassign the non-final fields.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class UiConfig {
    public static String phoneNumber = "13800000000";
    public static int colorBackground = 13888509;
    public static int colorText = 5670561;
    public static int colorAccent = 27316;
    public static int colorNight = 4210752;
    public static int colorHighlight = 6761728;
    public static final String[] helpLines = {
            "*键：快速导航",
            "#键：展开或折叠",
            "1、4键：可为上下翻页",
            "2键：搜索功能",
            "3键：刷新 ",
            "数字快捷键：菜单选项"
    }; // 帮助提示

    /**
     * Three rows of seven ints each, so a theme index must stay within 0–2 and a slot index within
     * 0–6.
     */
    public static final int[][] themeColors = {
            {16750080, 16777215, 13157229, 16737792, 16751616, 14474460, -1308622848},
            {16580352, 16580559, 16252801, 16745057, 8660993, 0, -1543503873},
            {5617151, 13035263, 5273592, 380415, 16596992, 16777213, -1040187392}
    };

    /**
     * Filled once when this class initializes, so later reassignments of the AppFonts fields do
     * not reach this array.
     */
    public static Font[] fonts = {AppFonts.smallFont, AppFonts.mediumFont, AppFonts.largeFont};
    public static int[] fontSizes = {1, 2, 3};
    public static int lineHeight = 31;
    public static int lineSpacing = 30;
}
