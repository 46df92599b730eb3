/*
 * Holds one preset as plain values. The id stays 0 until PresetDatabase sets it from the row after
 * reading; before that, the object has not come from the database.
 */
package app.model;

/**
 * One equalizer preset: its row id, its name and five values, the first of which is the level.
 */
public class BandSettings {
    /**
     * The row id, assigned only through setId.
     */
    private int id;
    private String name;
    private int level;
    private int value2;
    private int value3;
    private int value4;
    private int value5;

    public BandSettings(String name, int level, int value2, int value3, int value4, int value5) {
        this.name = name;
        this.level = level;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Level is the only value besides id that can change after construction.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public int getValue2() {
        return value2;
    }

    public int getValue3() {
        return value3;
    }

    public int getValue4() {
        return value4;
    }

    public int getValue5() {
        return value5;
    }
}
