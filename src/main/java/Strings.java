/**
 * Maps text keys to display strings by a linear scan of a key/value table. A missing key comes
 * back unchanged and a null key gives null. A found key always returns the same String object from
 * the table, which MenuScreen relies on when it compares labels with ==.
 */
public final class Strings
{
    /**
     * Each row is key then text; the scan stops at the first match, so a later row with a repeated
     * key is never returned. Distinct keys may share text, as pos and pos_mult do.
     */
    private static final String[][] table = {
            { "about", "About" },
            { "about_text",
                "Yetisports\nPart 7\n(c) 2004 Jan Example\n\n" +
                "J2ME Version: Sam Example\n\n" +
                "All Rights Reserved.\n" +
                "Example Studio\n\n" + "www.game.example" },
            { "about_txt", "About" },
            { "back", "Back" },
            { "continue", "Continue" },
            { "enter_nick", "Nick:" },
            { "highscores", "Highscores" },
            { "how_to_play", "Instructions" },
            { "how_to_play_text",
                "CONTROL\nPress the LEFT / RIGHT keys to control Yeti." +
                " Keep the FIRE button pressed whilst in air to collect " +
                "style points.\n\nAIM\nCollect as much points as you can " +
                "during the race and aim for the first place.\n\nHINT\n" +
                "Longer lasting styles are awarded with more points, but" +
                " watch out for a good landing.\n\n" +
                "www.game.example" },
            { "new_game", "New Game" },
            { "new_highscore", "Highscore!" },
            { "ok", "OK" },
            { "options", "Options" },
            { "pingus", "Pingus: " },
            { "pos_mult", "Pos.: " },
            { "pos", "Pos.: " },
            { "sound_off", "Music Off" },
            { "sound_on", "Music on" },
            { "start", "Start" },
            { "style", "Style: " },
            { "total", "TOTAL: " },
            { "quit", "Quit" },
            { "yeti", "Yeti" },
            { "ys_title", "Yetisports Part 7" },
            { "ys_url", "www.game.example" }
        };

    public static final String lookup(String key) {
        String value = null;

        if (key == null) {
            return null;
        }

        for (int i = 0; i < table.length; i++) {
            if (key.equals(table[i][0])) {
                value = table[i][1];

                break;
            }
        }

        if (value == null) {
            // Falling back to the key shows the raw key on screen instead of failing.
            value = key;
        }

        return value;
    }
}
