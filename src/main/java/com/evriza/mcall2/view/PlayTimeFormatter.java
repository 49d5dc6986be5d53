package com.evriza.mcall2.view;

import java.util.Locale;

/**
 * Formats voice lengths for display: under a minute as {@code 15"}, otherwise as {@code 1'05"}.
 */
public class PlayTimeFormatter {

    private static final PlayTimeFormatter INSTANCE = new PlayTimeFormatter();

    public static PlayTimeFormatter getInstance() {
        return INSTANCE;
    }

    /**
     * @param seconds the length in seconds as text (fractions are rounded); unreadable or negative
     *                input shows {@code 0"}
     */
    public String setPlayTime(String seconds) {
        long total;
        try {
            total = Math.max(0, Math.round(Double.parseDouble(seconds.trim())));
        } catch (RuntimeException e) {
            total = 0;
        }
        if (total < 60) {
            return total + "\"";
        }
        return String.format(Locale.US, "%d'%02d\"", total / 60, total % 60);
    }

    /** Score prices: up to 9999 as is, from 10000 in 万 with one decimal ("1.5万", "2万"). */
    public static String formatHorseScore(int score) {
        if (score < 10000) {
            return String.valueOf(score);
        }
        String text = String.format(Locale.US, "%.1f", score / 10000.0);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "万";
    }
}
