package de.quamerex.repeaterreader;

/**
 * One line of the reflector DB: a reflector (isREF) or a talk group (isTG) with its number.
 */
public class ReflectorTG {

    private String id;
    private String num;
    private String name;
    private boolean isREF;
    private boolean isTG;

    public ReflectorTG(String id, String num, String name, boolean isREF, boolean isTG) {
        this.id = id;
        this.num = num;
        this.name = name;
        this.isREF = isREF;
        this.isTG = isTG;
    }

    public String getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public boolean isTG() {
        return isTG;
    }

}
