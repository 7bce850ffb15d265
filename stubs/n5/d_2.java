package n5;

/**
 * Stand-in for material's CutCornerTreatment (the files name it n5.d_2): a corner cut off by a
 * straight line at the corner size.
 */
public class d_2 extends q2.e_2 {
    public d_2() {
    }
}
