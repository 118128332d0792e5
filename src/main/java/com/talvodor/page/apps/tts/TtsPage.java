/*
 * A fixed list of four pages, each given a position that matches its declaration index.
 */
package com.talvodor.page.apps.tts;

public enum TtsPage {
    女主播(0),
    男主播(1),
    网红达人(2),
    明星驻场(3);
    private final int position;

    TtsPage(int i) {
        this.position = i;
    }

    public static TtsPage getPage(int i) {
        // Looks up by declaration order, not by the position field, so an index outside 0 to 3
        // throws ArrayIndexOutOfBoundsException; getPage(2) returns 网红达人.
        return TtsPage.values()[i];
    }

    public static String[] getPageNames() {
        TtsPage[] pages = TtsPage.values();
        String[] names = new String[pages.length];
        for (int i = 0; i < pages.length; i++) {
            names[i] = pages[i].name();
        }
        return names;
    }

    public static int size() {
        return TtsPage.values().length;
    }

    public int getPosition() {
        return position;
    }
}
