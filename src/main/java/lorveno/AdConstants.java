/*
 * Two string tags: one for mediation and one for miscellaneous types.
 */
package lorveno;

public class AdConstants {
    public static final String MEDIATION_TYPE = "mediation";
    public static final String MISC_TYPE = "misc";
}
