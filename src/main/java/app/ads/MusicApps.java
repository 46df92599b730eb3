/*
 * Holds a fixed table of 23 music app entries and a click debounce. Each entry pairs a number, a
 * display label, a package-style id string and a drawable resource. Several labels repeat, so the
 * id string is what tells those entries apart. isDoubleClick keeps its last time in a static
 * field, so every caller shares one one-second window.
 */
package app.ads;

import com.midaza.bassbooster.R;

public class MusicApps {
    /**
     * Index i holds the entry numbered i + 1, so entry 5 sits at index 4.
     */
    public static g3.MusicAppInfo[] musicApps = new g3.MusicAppInfo[]{
            new g3.MusicAppInfo(1, "Youtube Music", "com.google.android.apps.youtube.music", R.drawable.music_1),
            new g3.MusicAppInfo(2, "Spotify", "com.spotify.music", R.drawable.music_2),
            new g3.MusicAppInfo(3, "Amazon Music", "com.amazon.mp3", R.drawable.music_3),
            new g3.MusicAppInfo(4, "Deezer", "deezer.android.app", R.drawable.music_4),
            new g3.MusicAppInfo(5, "Music Player", "com.jrtstudio.music", R.drawable.music_5),
            new g3.MusicAppInfo(6, "Samsung Music", "com.sec.android.app.music", R.drawable.music_6),
            new g3.MusicAppInfo(7, "Mi Music", "com.miui.player", R.drawable.music_7),
            new g3.MusicAppInfo(8, "Play Music", "musicplayer.hdvideoplayer.backgroundmusic", R.drawable.music_8),
            new g3.MusicAppInfo(9, "Music Player", "media.music.musicplayer", R.drawable.music_9),
            new g3.MusicAppInfo(10, "Musixmatch music", "com.musixmatch.android.lyrify", R.drawable.music_10),
            new g3.MusicAppInfo(11, "Music Player", "com.tbig.playerprotrial", R.drawable.music_11),
            new g3.MusicAppInfo(12, "Poweramp Music", "com.maxmpz.audioplayer", R.drawable.music_12),
            new g3.MusicAppInfo(13, "Music", "com.sonyericsson.music", R.drawable.music_13),
            new g3.MusicAppInfo(14, "Sony | Music Center", "com.sony.songpal", R.drawable.music_14),
            new g3.MusicAppInfo(15, "NhacCuaTui", "ht.nct", R.drawable.music_15),
            new g3.MusicAppInfo(16, "SoundCloud", "com.soundcloud.android", R.drawable.music_16),
            new g3.MusicAppInfo(17, "Music Player", "com.gspro.music.mp3player", R.drawable.music_17),
            new g3.MusicAppInfo(18, "Mp3 Player", "media.music.musicplayer.mp3player", R.drawable.music_18),
            new g3.MusicAppInfo(19, "Lark Player", "com.dywx.larkplayer", R.drawable.music_19),
            new g3.MusicAppInfo(20, "Hash Player", "com.hashmusic.musicplayer", R.drawable.music_20),
            new g3.MusicAppInfo(21, "Music Player", "com.musicplayer.playermusic", R.drawable.music_21),
            new g3.MusicAppInfo(22, "Zing MP3", "com.zing.mp3", R.drawable.music_22),
            new g3.MusicAppInfo(23, "Music Player", "com.shaiban.audioplayer.mplayer", R.drawable.music_23)
    };
    /**
     * Starts at 0, so the first call passes. Only accepted calls update this field.
     */
    public static long lastClickTime;

    // True when called again within one second of the last accepted call.
    public static boolean isDoubleClick() {
        // Example: after a call accepted at 10,000 ms, a call at 10,600 ms gives 600 and returns
        // true without moving the window. A call at 11,200 ms gives 1,200, returns false and
        // records 11,200.
        long time = System.currentTimeMillis();

        if (time - lastClickTime < 1000) {
           return true;
        }

        lastClickTime = time;
        return false;
    }
}
