// Stand-in for an unidentified OAID helper's result holder (oaid, vaid, aaid, isSupport): holds nothing until set.
package b.j.a;

public class f_2 {
    /** oaid */
    public String a;
    /** vaid */
    public String b;
    /** aaid */
    public String c;
    /** isSupport */
    public boolean d;
}
