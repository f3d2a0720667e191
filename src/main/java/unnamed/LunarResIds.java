/*
 * Holds integer resource id constants, some set in static initializer blocks instead of at
 * declaration.
 */
package unnamed;

public final class LunarResIds {
    public static final int cn_num;

    static {
        cn_num = 2131492867;
    }

    public static final int date_week = 2131492872;
    public static final int lifeinfo_array = 2131492873;
    public static final int lunar_animal = 2131492866;
    public static final int lunar_branch = 2131492865;
    public static final int lunar_date_prefix;
    public static final int lunar_monthname;

    static {
        lunar_date_prefix = 2131492868;
        lunar_monthname = 2131492869;
        // lunar_principle and lunar_sectional are assigned here, above their declarations; Java
        // allows this because a simple assignment target may be a forward reference.
        lunar_principle = 2131492870;
        lunar_sectional = 2131492871;
    }

    public static final int lunar_principle;
    public static final int lunar_sectional;
    public static final int lunar_stem = 2131492864;
}
