package dev.bratera.lumevalecamera;

import java.text.Normalizer;
import java.util.Locale;

/** Matches a search query against a setting's label, aliases and help. */
public final class SettingsSearch {
    private SettingsSearch() {}

    /**
     * Below 0 means no match; otherwise lower is better, since the screens sort ascending. Case
     * and accents are ignored, so "distancia" finds "Distância". An empty query matches with 0.
     * The whole query in the label ranks 0 at its start and 1 elsewhere, then 2 in the aliases
     * and 3 in the help. Failing that, every word must occur somewhere and the weakest field any
     * word needs gives 4 (label), 5 (aliases) or 6 (help).
     */
    public static int rank(String query, String label, String help, String aliases) {
        String q = plain(query), l = plain(label), a = plain(aliases), h = plain(help);
        if (q.isEmpty() || l.startsWith(q)) return 0;
        if (l.contains(q)) return 1;
        if (a.contains(q)) return 2;
        if (h.contains(q)) return 3;
        int rank = 4;
        for (String word : q.split(" ")) {
            int found = l.contains(word) ? 4 : a.contains(word) ? 5 : h.contains(word) ? 6 : -1;
            if (found < 0) return -1;
            rank = Math.max(rank, found);
        }
        return rank;
    }

    /** Lowercase, without accents, with runs of spaces collapsed and the ends trimmed. */
    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).replaceAll("\\s+", " ").strip();
    }
}
