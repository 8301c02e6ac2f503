// Stand-in for the sticker SDK's keyboard tab setting (not in the tree): which kinds of tab the
// keyboard shows, by package tab type (0 recommended, 1 recent, 2 the other packages); null shows all.
package com.ixdetec.bqmmsdk.ui.keyboard;

public final class KeyboardTabs {
    public static final int RECOMMENDED = 0;
    public static final int RECENT = 1;
    public static final int PACKAGES = 2;

    private static int[] tabs;

    private KeyboardTabs() {
    }

    public static synchronized void setTabs(int[] newTabs) {
        tabs = newTabs == null ? null : newTabs.clone();
    }

    /** Whether a package with this tab_type ("0", "1", or other) gets a tab. */
    public static synchronized boolean shows(String tabType) {
        if (tabs == null) {
            return true;
        }
        int kind = "0".equals(tabType) ? RECOMMENDED : "1".equals(tabType) ? RECENT : PACKAGES;
        for (int t : tabs) {
            if (t == kind) {
                return true;
            }
        }
        return false;
    }
}
