// Stands for an obfuscated permission-request go-on callback (b.a.a_2).
package b.a;

public interface a_2 {
    /** proceed */
    void a();
}
