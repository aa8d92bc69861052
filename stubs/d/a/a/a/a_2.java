// Stands for an obfuscated highlight guide's listeners (d.a.a.a.a_2).
package d.a.a.a;

public class a_2 {
    /** Ready: the activity is laid out, steps can be added and shown. */
    public interface b_2 {
        void a();
    }

    /** The highlighted view was tapped. */
    public interface a_3 {
        void a();
    }
}
